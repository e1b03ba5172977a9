/*
 * Shows the copy-to-me list in an EmptyLayout backed by InventoryTaskAdapter, loading it page by
 * page through CopyToMeViewModel.copyList. pageNum is the shared cursor: pull-to-refresh and the
 * refresh_to_do_approval bus event reset it to 1, load-more advances it, and onError steps it back
 * when a page fails.
 */
package com.dordalin.module_asset.activity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.InventoryTaskAdapter
import com.dordalin.module_asset.vm.CopyToMeViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/**
 * 抄送我的
 */
class CopyToMeActivity : BaseVmActivity<CopyToMeViewModel>() {
    private var pageNum = 1
    private var mAdapter: InventoryTaskAdapter? = null
    override fun initEvents() {
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = InventoryTaskAdapter(arrayListOf())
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
                    pageNum++
                    requestData()
                }
            })
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
        }
        Bus.observe<String>("refresh_to_do_approval", this) {
            pageNum = 1
            requestData()
        }
        requestData()
    }

    private fun requestData() {
        // The full-screen loading view appears only for a first-page load while the list is still
        // empty; refreshes over existing rows keep them visible.
        if (pageNum == 1 && mAdapter != null && mAdapter?.data != null && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.copyList(pageNum)
    }

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_copy_to_me
    }

    override fun viewModelClass(): Class<CopyToMeViewModel> {
        return CopyToMeViewModel::class.java
    }

    override fun observe() {
        mViewModel.bean.observe(this) {

        }
    }


    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            1 -> {
                // Stepping back makes the next load-more ask for the failed page again; for
                // example, a failure on page 3 leaves pageNum at 2. With no rows the error view is
                // shown, and tapping it retries; with rows they stay visible and the message is
                // toasted.
                if (pageNum > 1) pageNum--
                if (mAdapter?.data?.size ?: 0 == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
                // Stops the refresh or load-more indicator in both branches.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }
}
