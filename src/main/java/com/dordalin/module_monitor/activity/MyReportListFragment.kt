/*
 * Shows the user's report list inside an EmptyLayout and loads it in pages through
 * MyReportListViewModel. initEvents builds the adapter, wires the refresh, load-more and retry
 * actions, subscribes to a bus event, and then requests the first page. observe merges each
 * emitted list into the adapter and switches the layout between its empty and content states.
 * onError shows a full error screen only when no rows are loaded yet; otherwise it keeps the rows
 * and shows a toast.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ReportAdapter
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.vm.MyReportListViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/**
 * @Description: 我的举报列表
 */
class MyReportListFragment : BaseVMFragment<MyReportListViewModel>() {

    private var mAdapter: ReportAdapter? = null
    /**
     * Decides how observe treats each emission: page 1 replaces the adapter's rows, and higher
     * pages are appended.
     */
    private var pageNum = 1 //开始页码

    override fun viewModelClass() = MyReportListViewModel::class.java

    override fun getLayoutResId() = R.layout.main_fragment_my_report_list

    override fun initEvents() {

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = ReportAdapter(mutableListOf()).apply {
                // Opens the details screen for the clicked EmailBean; if mContext is null, the
                // click is ignored.
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as EmailBean
                    ReportDetailsActivity.jump(
                        mContext ?: return@setOnItemClickListener, bean
                    )

                }
            }
            setAdapter(mAdapter)
            setMode(1)
            setErrorClickListener { requestData() }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh resets to page 1 so the next result replaces the list, while
                    // load-more increments the page so results are appended.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            })
        }
        //注册
        LiveEventBus.get("refresh_report_list", String::class.java).observe(this) {
            // A post on "refresh_report_list" triggers autoRefresh, which runs through onRefresh
            // and reloads from page 1.
            refreshList()
        }


        //请求数据
        requestData()

    }

    fun refreshList() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
    }


    /**
     * 请求数据
     *
     */
    private fun requestData() {
        // The full-screen loading state appears only for a first-page request with an empty
        // adapter, so a refresh over existing rows keeps them visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) view?.findViewById<EmptyLayout>(R.id.emptyLayout)
            ?.showLoading()
        mViewModel.reportList()
    }

    override fun observe() {
        mViewModel.emailList.observe(this) {
            // For example, after load-more sets pageNum to 2, ten emitted items are added below
            // the existing rows; with pageNum 1 they replace them.
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)

            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }


            //不知道是否无下一页了 所以无法判断
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }
    }


    override fun onError(errorState: Int, errorMsg: String) {
        // Only QUERY_LIST_FAILED is handled here; other error states leave the layout unchanged.
        if (errorState == MyReportListViewModel.QUERY_LIST_FAILED) {
            //请求 数据错误
            if ((mAdapter?.data?.size ?: 0) == 0) {
                //还没有数据的情况
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                //recyclerview有数据
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
            // Stops the refresh indicator whichever branch ran, so a failed pull does not keep
            // spinning.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }


    companion object {

        /**
         * Lets Java callers use newInstance without going through Companion; the attached Bundle
         * carries no arguments.
         */
        @JvmStatic
        fun newInstance(

        ): MyReportListFragment {
            val fragment = MyReportListFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
