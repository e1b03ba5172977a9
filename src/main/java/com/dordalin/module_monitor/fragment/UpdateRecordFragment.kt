/*
 * Shows a paged list of update records for one project. The project is passed through newInstance
 * as a serialized ProBean in the arguments. initEvents reads that project, sets up the adapter and
 * pull-to-refresh, and listens on the Bus for a refresh event. Each request sends the project id
 * and pageNum to the view model. Its results either replace or extend the adapter's data,
 * depending on the page, and onError undoes the page step.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.UpdateRecordAdapter
import com.dordalin.module_monitor.vm.UpdateRecordViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_pro_update_record.*

class UpdateRecordFragment : BaseVMFragment<UpdateRecordViewModel>() {

    private var proBean: ProBean? = null
    // One-based page counter. A refresh resets it to 1, a load-more increments it before
    // requesting, and a failed query steps it back.
    private var pageNum = 1
    private var mAdapter: UpdateRecordAdapter? = null

    companion object {
        const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean): UpdateRecordFragment {
            return UpdateRecordFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PRO_BEAN, proBean)
                }
            }
        }
    }

    override fun initEvents() {
        // The project id used by requestData comes from this value. If it is missing, an empty id
        // is sent.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        emptyLayout?.run {
            val adapter = UpdateRecordAdapter(arrayListOf())
            adapter.setOnItemClickListener { adapter, _, position ->

            }
            mAdapter = adapter
            setAdapter(adapter)
            setMode(1)
            setErrorClickListener {
                requestData()
            }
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
        // Any String posted under this key makes the refresh view start a refresh by itself.
        Bus.observe<String>("refresh_appeal_deal_list", this) {
            emptyLayout?.apply {
                pullToRefreshView?.autoRefresh()
            }
        }
        tvProName?.apply {
            text = proBean?.projectName ?: ""
        }
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // The full loading view appears only for a first page with nothing shown yet. A refresh
        // over existing items keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        mViewModel.proLogs(proBean?.id ?: "", pageNum)
    }

    override fun observe() {
        mViewModel.updateRecordList.observe(this) {
            // Page 1 clears the old items so a refresh replaces them; later pages are appended.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // A page shorter than 20 is taken as the last one. For example, a page of 12 turns
            // load-more off, while a page of exactly 20 keeps it on.
            if (it.size < 20) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(
                    true
                )
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == UpdateRecordViewModel.QUERY_LIST_FAILED) {
            // Undoes the load-more increment so the next pull-up asks for the same page. For
            // example, if page 3 fails, pageNum returns to 2 and the next attempt requests page 3
            // again.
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

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_update_record
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<UpdateRecordViewModel> {
        return UpdateRecordViewModel::class.java
    }

}
