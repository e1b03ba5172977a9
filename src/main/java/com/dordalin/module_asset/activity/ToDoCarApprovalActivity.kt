/*
 * Shows a paged to-do approval list in a refreshable layout. Pull-to-refresh, load-more, error
 * retry and the "refresh_to_do_approval" bus event each set pageNum and call requestData, which
 * asks the view model for that page. onError handles only errorState 1: it rolls pageNum back and
 * picks an error view or a toast based on how many rows are already shown.
 */
package com.dordalin.module_asset.activity

import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.InventoryTaskAdapter
import com.dordalin.module_asset.vm.TODOApprovalViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.u_activity_to_do_car_approval.*

/**
 * @description <code>{@link ToDoCarApprovalActivity} 车经济待办</code>
 */
class ToDoCarApprovalActivity : BaseVmActivity<TODOApprovalViewModel>() {
    // Null unless emptyLayout exists, so the item listener at the later step is attached only in
    // that case.
    private var mAdapter: InventoryTaskAdapter? = null

    // One-based page index, shared by the refresh listener, the bus handler and onError.
    private var pageNum: Int = 1
    override fun getLayoutResId(): Int = R.layout.u_activity_to_do_car_approval

    override fun initEvents() {
        emptyLayout?.let {
            mAdapter = InventoryTaskAdapter(arrayListOf())
            it.adapter = mAdapter
            it.setErrorClickListener {
                requestData()
            }
            it.mode = 1
            it.onRefreshListener = object : MaterialRefreshListener {

                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advanced before the request; onError undoes it when the page fails.
                    pageNum++
                    requestData()
                }
            }
        }
        mAdapter?.setOnItemClickListener { _, _, _ ->
        }

        // Reloads from page 1 when this event is posted elsewhere.
        Bus.observe<String>("refresh_to_do_approval", this) {
            pageNum = 1
            requestData()
        }
        requestData()
    }

    private fun requestData() {
        // The loading view appears only for a first-page request while the list is empty.
        if (pageNum == 1) {
            if (mAdapter != null && mAdapter!!.data != null && mAdapter!!.data.size == 0) {
                emptyLayout?.showLoading()
            }
        }
        mViewModel.toDoList(pageNum)
    }

    override fun observe() {

        mViewModel.bean.observe(this) {
        }

    }

    override fun onError(errorState: Int, errorMsg: String) {
        // pageNum never drops below 1. With no rows, the error view replaces the list; otherwise
        // the rows stay and a toast shows the message. Refresh indicators stop in both cases.
        if (errorState == 1) {
            if (pageNum > 1) pageNum--
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                emptyLayout?.showView()
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun viewModelClass(): Class<TODOApprovalViewModel> {
        return TODOApprovalViewModel::class.java
    }
}
