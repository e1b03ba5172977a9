/*
 * Shows the paged list of assets for one inventory task passed in through the arguments bundle.
 * The list lives in an EmptyLayout, and each refresh, load-more or error retry calls requestData,
 * which asks the view model for the page in pageNum. Results return through the assetList
 * LiveData, which either replaces or extends the adapter's data. When the task status is "1", the
 * tvInventory button is shown and starts a barcode scan. A non-empty scan result is sent to
 * scanAsset, and the matching asset that comes back through assetBean opens
 * InventoryUploadActivity. A "refresh_inventory_list" bus event reloads the list.
 */
package com.dordalin.module_asset.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.AssetInventoryDetailsActivity
import com.dordalin.module_asset.activity.InventoryUploadActivity
import com.dordalin.module_asset.adapter.InventoryAssetAdapter
import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_asset.vm.InventoryAssetListViewModel
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_zxing.android.IntentIntegrator
import com.drarerix.lib_zxing.utils.ScanUtils

/**
 * 描述：待盘点资产列表
 */
class InventoryAssetListFragment : BaseVMFragment<InventoryAssetListViewModel>() {

    /**
     * Task read from the arguments in initEvents; when it is null, requestData and the scan result
     * handler return without a request.
     */
    private var bean: InventoryTaskBean? = null
    private var mAdapter: InventoryAssetAdapter? = null
    /**
     * The page index starts at 1: pull-to-refresh resets it to 1, load-more raises it, and a
     * failed load-more lowers it again in onError.
     */
    private var pageNum = 1

    companion object {
        const val INVENTORY_BEAN = "inventory_bean"

        @JvmStatic
        fun newInstance(bean: InventoryTaskBean) =
            InventoryAssetListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(INVENTORY_BEAN, bean)
                }
            }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_inventory_asset_list

    override fun initEvents() {
        bean = arguments?.getSerializable(INVENTORY_BEAN) as? InventoryTaskBean
        // Only status "1" shows the fragment-level scan button; any other status, or a null task,
        // hides it.
        if (bean?.status == "1") {
            view?.findViewById<TextView>(R.id.tvInventory)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tvInventory)?.visibility = View.GONE
        }

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            val adapter = InventoryAssetAdapter(arrayListOf())
            // The adapter gets the same status, with "-1" used when the task is null.
            adapter.setStatus(bean?.status ?: "-1")
            adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
                val item = baseQuickAdapter.data[position] as AssetBean
                // Child clicks are matched by the view id inside the item layout, so the item's
                // own tvInventory opens the upload screen for that row directly, without a scan.
                when (view.id) {
                    R.id.tvInventory -> {
                        mContext?.let { InventoryUploadActivity.jump(it,item) }
                    }
                    R.id.tvInventoryDetails->{
                        mContext?.let { AssetInventoryDetailsActivity.jump(it,item) }
                    }
                }
            }
            mAdapter = adapter
            setAdapter(mAdapter!!)
            setMode(1)
            setErrorClickListener { requestData() }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }

        Bus.observe<String>("refresh_inventory_list", this){
            refreshList()
        }
        requestData()
        // Routes clicks on the fragment's tvInventory to onSingleClick; the view is hidden unless
        // the status is "1".
        setOnClickListener(R.id.tvInventory)
    }

    private fun requestData() {
        // The full loading state is shown only for a first-page load into an empty list, so
        // refreshing an already filled list keeps the rows on screen.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.assetList(bean?:return,pageNum)
    }

    override fun observe() {
        mViewModel.apply {
            assetList.observe(this@InventoryAssetListFragment, Observer {
                it ?: return@Observer
                // On page 1 the old rows are cleared before new ones are added; later pages are
                // appended, so page 3 of 20 rows takes the list from 40 to 60.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)

                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                // A page shorter than PAGE_SIZE is taken as the last one and turns off further
                // load-more; a full page turns it back on.
                if (it.size < AppConstants.PAGE_SIZE) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
                }else{
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
                }
            })

            // Delivers the asset matched by scanAsset, which opens the upload screen for it.
            assetBean.observe(this@InventoryAssetListFragment, Observer {
                it ?: return@Observer
                mContext?.let { mContext -> InventoryUploadActivity.jump(mContext,it) }
            })
        }
    }

    /**
     * Error state 0 is a list load failure and state 1 is shown as a dialog; other states are
     * ignored.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            0 -> {
                // Undoes the load-more increment so the next attempt asks for the same page again,
                // e.g. a failed request for page 3 leaves pageNum at 2.
                if (pageNum > 1) {
                    pageNum--
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                // With no rows yet, the error replaces the list and its retry click calls
                // requestData; with rows present, the list stays and the message is only toasted.
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
            }
            1 -> showTipDialog(errorMsg)
        }

    }

    override fun viewModelClass(): Class<InventoryAssetListViewModel> = InventoryAssetListViewModel::class.java

    private fun refreshList() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvInventory -> {
                (mContext as? Activity)?.let { ScanUtils.scan(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        scanResult?.let {
            // An empty scan shows a dialog saying nothing was recognised instead of calling the
            // view model.
            if (StringUtils.isEmpty(scanResult.contents)) {
                showTipDialog("未识别到内容")
            } else {
                // The scanned text goes as the third argument with null in the second; the result
                // arrives through assetBean or onError.
                mViewModel.scanAsset(bean?:return,null,scanResult.contents)
            }
        }
    }

    /**
     * The cancel button is hidden and confirming only closes the dialog; with no context nothing
     * is shown.
     */
    private fun showTipDialog(errorMsg: String) {
        CommonDialogUtils.showConfirmDialog(
            mContext ?: return, "提示", errorMsg,
            isHideCancel = true,
            onConfirm = {

            })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
