/*
 * Shows the user's own list in an EmptyLayout with pull-to-refresh and load-more, asking the view
 * model for one page at a time by pageNum. Refresh, the error view's retry and the
 * "refresh_my_car_approval" bus event all go back to page 1, while load-more moves to the next
 * page. onError undoes a failed page step and picks either a toast or a full error view.
 */
package com.dordalin.module_asset.activity

import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.InventoryTaskAdapter
import com.dordalin.module_asset.vm.MyCarRequestViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class MyCarRequestActivity : BaseVmActivity<MyCarRequestViewModel>() {

    /**
     * A 1-based page number sent to queryOwnList. The refresh, load-more and bus handlers change
     * it, and onError moves it back after a failure.
     */
    private var pageNum = 1

    private var mAdapter: InventoryTaskAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_my_car_request
    }

    override fun initEvents() {

        val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)

        if (emptyLayout != null) {
            mAdapter = InventoryTaskAdapter(ArrayList())
            emptyLayout.setAdapter(mAdapter)
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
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
        Bus.observe<String>("refresh_my_car_approval", this) {
            pageNum = 1
            requestData()
        }
        requestData()
    }

    /**
     * The full-screen loading state shows only for page 1 while the adapter is still empty, so a
     * refresh over existing rows keeps them visible.
     */
    private fun requestData() {
        if (pageNum == 1) {
            if (mAdapter?.data?.size == 0) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.queryOwnList(pageNum)
    }

    override fun observe() {
        mViewModel.bean.observe(this,{

        })
    }

    /**
     * For errorState 1, a failed load-more is undone so the next try asks for the same page. At
     * pageNum 3 it drops to 2, and the next load-more asks for 3 again. If rows are on screen, the
     * list stays and a toast appears; if there are none, the error view replaces the list.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == 1) {
            if (pageNum > 1) pageNum--
            if (mAdapter?.data?.size ?: 0 > 0) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
            }
            // Ends the refresh or load-more indicator in both branches.
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun viewModelClass(): Class<MyCarRequestViewModel> =
        MyCarRequestViewModel::class.java
}
