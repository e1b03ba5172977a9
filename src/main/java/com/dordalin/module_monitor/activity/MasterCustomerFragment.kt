/*
 * Shows one project's customers as a paged list inside a pull-to-refresh EmptyLayout. newInstance
 * stores the ProBean in the arguments, and initEvents reads it back, builds the adapter and ties
 * refresh, load-more and error taps to requestData. requestData asks the view model for page
 * pageNum, and observe merges each page it gets back. pageNum is shared between request and
 * observer, so it must be set before requestData runs.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MasterCustomerAdapter
import com.dordalin.module_monitor.bean.MasterCustomerBean
import com.dordalin.module_monitor.vm.MasterCustomerViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class MasterCustomerFragment :
    BaseVMFragment<MasterCustomerViewModel>() {
    companion object {
        /**
         * Argument key that newInstance writes and initEvents reads back.
         */
        const val PRO_BEAN = "pro_bean"

        /**
         * @param proBean 项目信息
         */
        @JvmStatic
        fun newInstance(
            proBean: ProBean
        ): MasterCustomerFragment {
            val fragment = MasterCustomerFragment()
            val bundle = Bundle()
            bundle.putSerializable(PRO_BEAN, proBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 项目信息
     */
    private var proBean: ProBean? = null
    private var mAdapter: MasterCustomerAdapter? = null
    /**
     * 1-based page number; at 1 the next result replaces the list instead of being appended.
     */
    private var pageNum = 1

    override fun getLayoutResId(): Int {
        return R.layout.main_master_customer_fragment
    }

    override fun initEvents() {
        // A missing or non-ProBean argument leaves proBean null, and requestData then sends no
        // request.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            mAdapter = MasterCustomerAdapter(ArrayList<MasterCustomerBean>())
            setAdapter(mAdapter)
            setMode(1)
            setErrorClickListener { requestData() }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Refresh restarts at page 1 so the observer clears the old rows.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Asks for the next page, for example page 2 after the first load, whose rows
                    // are appended.
                    pageNum++
                    requestData()
                }
            })
        }

        setOnClickListener(R.id.tvConfirm)
        requestData()
    }

    override fun observe() {
        mViewModel.list.observe(this) { list ->
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(list)
            // The empty view appears only when no rows remain after the merge, so an empty later
            // page keeps the existing rows.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.getPullToRefreshView()
                ?.setNoMoreData(true)
            // A page shorter than 20 counts as the last one: 13 items turns load-more off, while
            // 20 keeps it on.
            if (list.size < 20) {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.getPullToRefreshView()
                    ?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.getPullToRefreshView()
                    ?.setNoMoreData(false)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun viewModelClass(): Class<MasterCustomerViewModel> {
        return MasterCustomerViewModel::class.java
    }

    /**
     * 分页请求客户数据
     */
    private fun requestData() {
        // The loading state shows only for a first page over an empty list, so a refresh keeps the
        // shown rows visible.
        if (pageNum == 1 && mAdapter?.data?.isEmpty() == true) {
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        }
        proBean?.let { mViewModel.masterCustomer(it, pageNum) }
    }

}
