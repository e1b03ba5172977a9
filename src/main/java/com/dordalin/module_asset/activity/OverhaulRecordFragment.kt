/*
 * Shows a paged list of repair records for one asset, loaded through the view model and shown in
 * an empty-state layout with pull-to-refresh. initEvents reads the arguments, wires refresh,
 * load-more, item taps and a bus event, then makes the first request. Every request goes through
 * requestData, which sends the current pageNum to the view model. Results come back in observe,
 * which replaces the list for page 1 and appends for any other page, while onError undoes a page
 * advance. pageNum is shared by the listeners and both callbacks, so it is set before each request
 * and read again when the answer arrives.
 */
package com.dordalin.module_asset.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.OverhaulRecordAdapter
import com.dordalin.module_asset.bean.OverhaulRecordBean
import com.dordalin.module_asset.vm.OverhaulRecordViewModel
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.u_fragment_overhaul_record.*

/**
 * 报修记录
 */
class OverhaulRecordFragment : BaseVMFragment<OverhaulRecordViewModel>() {
    // Created in initEvents together with the layout; stays null if emptyLayout is missing, and
    // then every adapter step below does nothing.
    private var mAdapter: OverhaulRecordAdapter? = null
    // Its id filters the query; when absent, an empty id is sent instead.
    private var assetBean: AssetBean? = null
    private var nodeType: String = "1"
    // One-based page of the last request; raised by load-more and lowered again in onError when
    // that load fails.
    private var pageNum = 1

    companion object {
        private const val ASSET_BEAN = "asset_bean"
        private const val NODE_TYPE = "node_type"
        /**
         * The asset is stored only when given, so reading it back yields null; the node type is
         * always stored, even when it is empty.
         */
        @JvmStatic
        fun newInstance(assetBean: AssetBean? = null, nodeType: String = ""): OverhaulRecordFragment {
            val fragment = OverhaulRecordFragment()
            val bundle = Bundle()
            if (assetBean != null){
                bundle.putSerializable(ASSET_BEAN, assetBean)
            }
            bundle.putString(NODE_TYPE, nodeType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.u_fragment_overhaul_record

    override fun viewModelClass(): Class<OverhaulRecordViewModel> =
        OverhaulRecordViewModel::class.java

    override fun initEvents() {
        assetBean = arguments?.getSerializable(ASSET_BEAN) as? AssetBean
        // The "1" fallback applies only when the key is missing; newInstance always writes the
        // key, so calling it without a node type sends an empty string rather than "1".
        nodeType = arguments?.getString(NODE_TYPE, "1") ?: "1"
        emptyLayout?.apply {
            mAdapter = OverhaulRecordAdapter(arrayListOf())
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            })
        }
        mAdapter?.apply {
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as? OverhaulRecordBean ?: return@setOnItemClickListener
                // reserve3 must hold a comma-separated list, and only its first part is used as
                // the process id, e.g. "a1,b2" gives procInsId=a1.
                if (!StringUtils.isEmpty(bean.reserve3) && bean.reserve3.contains(",")) {
                    val url = (HttpConstants.h5_base_url
                            + "flowDetail?"
                            + "processed=false"
                            + "&procInsId="
                            + bean.reserve3.split(",")[0]
                            + "&procInsType=INS_ASSET_OVERHAUL&system=10&userToken="
                            + UserInfoStore.getToken()
                            + "&category=")
                    // Only the part before "&userToken=" is logged, so the token appended to the
                    // URL is not written to the log.
                    LogUtils.e("------overhaul record  url = ${url.substringBefore("&userToken=")} ----------")
                    WebActivity.jump(mContext?: return@setOnItemClickListener, url, "资产维修")
                }
            }
            // Only taps on tvDealOverhaul react; they open the same page as an item tap, but with
            // the return-repair process type and title.
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tvDealOverhaul) {
                    val bean = adapter.data[position] as? OverhaulRecordBean ?: return@setOnItemChildClickListener
                    if (!StringUtils.isEmpty(bean.reserve3) && bean.reserve3.contains(",")) {
                        val url = (HttpConstants.h5_base_url
                                + "flowDetail?"
                                + "processed=false"
                                + "&procInsId="
                                + bean.reserve3.split(",")[0]
                                + "&procInsType=INS_ASSET_OVERHAUL_BACK&system=10&userToken="
                                + UserInfoStore.getToken()
                                + "&category=")
                        LogUtils.e("------overhaul record back url = ${url.substringBefore("&userToken=")} ----------")
                        WebActivity.jump(mContext?: return@setOnItemChildClickListener, url, "资产返修")
                    }
                }
            }
        }
        // Any post on this event reloads from the first page, so the list picks up changes made
        // elsewhere.
        Bus.liveEventBus<String>("refresh_approve_list")
            .observe(this, Observer {
                pageNum = 1
                requestData()
            })
        requestData()
    }

    private fun requestData() {
        // The full loading screen appears only for a first page with nothing shown; a refresh over
        // existing rows keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.isEmpty() == true) {
            emptyLayout?.showLoading()
        }
        mViewModel.queryOverhaulRecord(pageNum, assetBean?.id ?: "", nodeType)
    }

    override fun observe() {
        mViewModel.recordList.observe(this) {
            // Page 1 replaces the rows and later pages append, so a refresh never duplicates old
            // rows.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            // With no rows after merging, the empty screen is shown, even if earlier pages had
            // loaded.
            if (mAdapter?.data?.size ?: 0 == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // Load-more turns off when the page just received has fewer than 20 rows.
            if (it.size < AppConstants.PAGE_SIZE) {
                this.emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                this.emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            0 -> {
                // Rolling back lets the next load-more ask for the same page again: a failed page
                // 3 sets pageNum to 2, and the next load-more asks for 3. Only error state 0 is
                // handled.
                if (pageNum > 1) pageNum -= 1
                // The error screen is shown only when there are no rows; otherwise the rows stay
                // and the message appears as a toast.
                if (mAdapter?.data?.isEmpty()==true) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
