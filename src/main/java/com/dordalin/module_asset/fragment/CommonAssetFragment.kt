/*
 * Shows a paged list of asset records inside an empty-state layout with pull-to-refresh, loading
 * pages through CommonDeviceViewModel and merging them into an AssetAdapter. The newInstance
 * factories store entranceType, deviceState and maintainType as arguments. initEvents reads those
 * arguments, sets up the layout, wires the row buttons to the transfer and state-change flows, and
 * loads data either at once or later in lazyLoadData. requestData sends a query built from
 * pageNum, entranceType and deviceState. observe merges the returned page into the adapter, and
 * onError and onSuccess report results. pageNum is shared by all of these, so it must be set
 * before requestData runs.
 */
package com.dordalin.module_asset.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.AssetOverhaulEditActivity
import com.dordalin.module_asset.adapter.AssetAdapter
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_asset.vm.CommonDeviceViewModel
import com.dordalin.module_asset.widget.StateChangeRequestDialog
import com.dordalin.module_asset.widget.TransferRequestDialog
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.common_asset_fragment.*

class CommonAssetFragment : BaseVMFragment<CommonDeviceViewModel>() {
    // 1-based page index. Refresh resets it to 1 and load-more increments it before requesting.
    // onError decrements it when a later page fails, so the next load-more asks for the same page
    // again; for example, a failed page 3 drops it to 2, and the retry requests 3.
    var pageNum = 1


    private var entranceType = 0
    private var mAdapter: AssetAdapter? = null
    // The default -2 matches none of the deviceState branches in requestData, so for entrance
    // types 1, 3 and 4 an unset state sends no request.
    private var deviceState = -2
    private var maintainType = -1

    override fun getLayoutResId(): Int {
        return R.layout.common_asset_fragment
    }

    override fun initEvents() {
        // The two- and one-argument newInstance overloads leave some keys unset, so these
        // fallbacks apply: deviceState -2, entranceType -2 and maintainType -1.
        deviceState = arguments?.getInt(DEVICE_STATE, -2) ?: -2
        entranceType = arguments?.getInt(ENTRANCE_TYPE, -2) ?: -2
        maintainType = arguments?.getInt(MAINTAIN_TYPE, -1) ?: -1

        // The adapter is created only when the layout view exists; if it does not, mAdapter stays
        // null and every later use is skipped through the safe calls.
        emptyLayout?.let {
            val adapter = AssetAdapter(ArrayList())
            mAdapter = adapter
            it.setAdapter(adapter)
            it.setErrorClickListener {
                requestData()
            }
            // Entrance types 1, 3 and 4 get mode 1 and every other type gets mode 3; the same
            // group also gets the deferred loading rule below.
            if (entranceType == 1 || entranceType == 3 || entranceType == 4) {
                it.setMode(1)
            } else {
                it.setMode(3)
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Back to the first page so that observe clears the old rows before adding the
                    // new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advanced before the request; onError undoes this if the page fails to load.
                    pageNum++
                    requestData()
                }
            })
        }

        mAdapter?.let {
            // Row button clicks read the AssetBean at the clicked position and dispatch on the
            // view id.
            it.setOnItemChildClickListener { adapter, view, position ->
                val contact = adapter.data[position] as AssetBean

                when (view.id) {
                    R.id.tvAssetTransfer -> {
                        // In entrance type 3 the transfer button does nothing.
                        if (entranceType != 3) {
                            //资产调拨
                            showTransferConfirmDialog(contact)
                        }
                    }
                    R.id.tvStateChange -> {
                        // In entrance type 4 the state button opens the overhaul edit screen for
                        // the row instead of a dialog; it needs a non-null context.
                        if (entranceType == 4) {
                            mContext?.let {
                                AssetOverhaulEditActivity.jump(
                                    it, contact, null
                                )
                            }
                        } else {
                            //资产状态变更
                            showStateDialog(contact)
                        }
                    }
                }
            }

            it.setOnItemClickListener { adapter, _, position ->
                val contact = adapter.data[position] as AssetBean
            }

        }

        //监听刷新事件
        LiveEventBus.get("refresh_device_list", String::class.java).observe(this, Observer {
            // Any post on "refresh_device_list" triggers autoRefresh on the pull view. The
            // observer is bound to this fragment's lifecycle.
            emptyLayout?.run {
                pullToRefreshView?.run {
                    autoRefresh()
                }
            }

        })

        // Entrance types 1, 3 and 4 load here only when deviceState is -1; with any other state
        // they wait for lazyLoadData. Type 0 always loads here. Other types load on neither path.
        if ((entranceType == 1 || entranceType == 3 || entranceType == 4) && deviceState == -1) {
            requestData()
        }

        if (entranceType == 0) {
            requestData()
        }

    }

    fun requestData() {
        val currentName = ""

        when (entranceType) {
            0 -> {
                if (StringUtils.isEmpty(currentName)) {

                    // The loading view is shown only for a first page over an empty list, so a
                    // refresh that starts with rows on screen keeps them visible.
                    if (pageNum == 1 && mAdapter?.data?.size == 0) {
                        emptyLayout?.showLoading()
                    }
                    mViewModel.searchQuery(
                        pageNum,
                        currentName,
                        entranceType
                    )
                } else {

                    if (pageNum == 1 && mAdapter?.data?.size == 0) {
                        emptyLayout?.showLoading()
                    }
                    mViewModel.searchLike(
                        pageNum,
                        currentName, "",
                        entranceType
                    )
                }
            }

            // For these entrance types deviceState selects the filter. A value of -1 sends an
            // empty state string, and a listed state sends its number as text (2 becomes "2"). Any
            // other value sends nothing.
            1, 3, 4 -> {
                when (deviceState) {
                    -1 -> {
                        if (StringUtils.isEmpty(currentName)) {
                            if (pageNum == 1 && mAdapter?.data?.size == 0) {
                                emptyLayout?.showLoading()
                            }

                            mViewModel.searchQuery(
                                pageNum,
                                "",
                                entranceType
                            )
                        } else {
                            if (pageNum == 1 && mAdapter?.data?.size == 0) {
                                emptyLayout?.showLoading()
                            }

                            mViewModel.searchLike(
                                pageNum,
                                "",
                                "",
                                entranceType
                            )
                        }
                    }
                    0, 1, 2, 3, 4, 99 -> {
                        if (StringUtils.isEmpty(currentName)) {
                            if (pageNum == 1 && mAdapter?.data?.size == 0) {
                                emptyLayout?.showLoading()
                            }

                            mViewModel.searchQuery(
                                pageNum,
                                deviceState.toString(),
                                entranceType
                            )
                        } else {
                            if (pageNum == 1 && mAdapter?.data?.size == 0) {
                                emptyLayout?.showLoading()
                            }

                            mViewModel.searchLike(
                                pageNum,
                                "",
                                deviceState.toString(),
                                entranceType
                            )
                        }
                    }
                }

            }
        }


    }


    override fun viewModelClass(): Class<CommonDeviceViewModel> = CommonDeviceViewModel::class.java


    override fun observe() {

        // Each emission is one page of results. Page 1 replaces the adapter's rows and later pages
        // are appended, so pageNum must still hold the requested page when the result arrives.
        mViewModel.deviceList.observe(this) {
            val currentName = ""
            //搜索条件为空  或者 根据类型搜索
            if (entranceType == 0) {
                if (StringUtils.isEmpty(currentName)) {
                    if (pageNum == 1) {
                        mAdapter?.data?.clear()
                    }
                    mAdapter?.addData(it.results)
                } else {
                    if (pageNum == 1) {
                        mAdapter?.data?.clear()
                    }
                    mAdapter?.addData(it.results)
                }
            } else {
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it.results)
            }
            // The check runs after the merge, so an empty first page shows the empty view, while
            // an empty later page keeps the rows already shown.
            if (mAdapter?.data?.size ?: 0 == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()

            // Load-more is disabled once the loaded rows reach the server total. For example, with
            // a total of 45 and pages of 20, pages 1 and 2 give 40 rows and keep it on, and page 3
            // brings 45 and turns it off.
            if ((mAdapter?.data?.size ?: 0) >= it.total) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }

        }
    }

    // Only error state 0 is handled. With no rows, the error view is shown and its click listener
    // retries requestData. With rows, the list stays visible, the page is rolled back, the refresh
    // indicator stops and the message is shown as a toast.
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            0 -> {
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    if (pageNum > 1) {
                        pageNum--
                    }
                    emptyLayout?.onRefreshComplete()
                    errorMsg.toastFailedMiddle()
                }

            }
        }
    }

    // State 1 confirms a submitted transfer request and state 2 confirms a submitted state-change
    // request; the view model decides which state is reported.
    override fun onSuccess(successState: Int, successMsg: String) {
        super.onSuccess(successState, successMsg)
        when (successState) {
            1 -> {
                "资产调拨申请成功，请等待审批".toastSuccessMiddle()
            }

            2 -> {
                "资产状态变更申请成功，请等待审批".toastSuccessMiddle()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showStateDialog(bean: AssetBean) {
    }

    private fun showTransferConfirmDialog(bean: AssetBean) {

        // On confirm, the request is sent under the current user's nickname with the project id
        // and responsible user id chosen in the dialog.
        TransferRequestDialog(bean, object : DialogOperationCallback {
            override fun onClickPositiveBtn(proBean: ProBean, liableUserId: String, remarks: String) {
                // "0" marks a transfer. A transfer has no target state, so assetsStatus2 is empty.
                mViewModel.deviceTransferOrStateChange(
                    bean.id,
                    UserInfoStore.nickName,
                    "0",
                    remarks,
                    "",
                    proBean.id,
                    liableUserId
                )
            }
        }).show(childFragmentManager, false)
    }

    // Sends a state-change request with type "1", using the chosen dictionary entry's dictValue as
    // the target state and the dialog's name and reason texts.
    private fun showRequestDialog(bean: AssetBean, choosedStateBean: DataDictBean) {
        StateChangeRequestDialog(bean, choosedStateBean, object : DialogOperationCallback {
            override fun onClickPositiveBtn(reasonText: String, nameText: String) {
                //1 资产状态变更 0 资产调拨
                mViewModel.deviceTransferOrStateChange(
                    bean.id,
                    nameText,
                    "1",
                    reasonText,
                    choosedStateBean.dictValue
                )
            }
        }).show(childFragmentManager, false)
    }

    // Covers exactly the cases that initEvents defers: entrance types 1, 3 and 4 with a
    // deviceState other than -1.
    override fun lazyLoadData() {
        if ((entranceType == 1 || entranceType == 3 || entranceType == 4) && deviceState != -1) {
            requestData()
        }
    }


    companion object {
        private const val DEVICE_STATE = "device_state"
        private const val ENTRANCE_TYPE = "entrance_type"
        private const val MAINTAIN_TYPE = "maintain_type"


        /**
         * Stores all three values. The shorter overloads below omit keys, so initEvents falls back
         * to its defaults for the missing ones.
         */
        @JvmStatic
        fun newInstance(entranceType: Int, deviceState: Int, maintainType: Int) =
            CommonAssetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ENTRANCE_TYPE, entranceType)
                    putInt(DEVICE_STATE, deviceState)
                    putInt(MAINTAIN_TYPE, maintainType)
                }
            }

        /**
         * Omits maintainType, which is then read as -1.
         */
        @JvmStatic
        fun newInstance(entranceType: Int, deviceState: Int) =
            CommonAssetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ENTRANCE_TYPE, entranceType)
                    putInt(DEVICE_STATE, deviceState)
                }
            }

        /**
         * Omits deviceState and maintainType, which are then read as -2 and -1, so entrance types
         * 1, 3 and 4 created here never request data.
         */
        @JvmStatic
        fun newInstance(entranceType: Int) =
            CommonAssetFragment().apply {
                arguments = Bundle().apply {
                    putInt(ENTRANCE_TYPE, entranceType)
                }
            }

    }


}
