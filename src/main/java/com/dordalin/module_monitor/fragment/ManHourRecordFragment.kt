/*
 * Shows a paged list of man-hour records for one project, passed in as a serializable ProBean.
 * initEvents reads the project, builds the adapter, and wires the EmptyLayout refresh callbacks,
 * which set pageNum before calling requestData. The view model's manHourRecordList LiveData feeds
 * observe, which replaces the list on page 1 or appends to it on later pages. observe then
 * switches between the empty and content states and decides whether load-more stays enabled.
 * onError falls back to a full error page or a toast, depending on whether any rows are already
 * shown.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ManHourRecordAdapter
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.vm.ManHourRecordViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/**
 * @des 工时记录
 */
class ManHourRecordFragment :BaseVMFragment<ManHourRecordViewModel>(){

    companion object{
        private const val PRO_BEAN = "pro_bean"
        /**
         * The project travels as a Serializable argument under PRO_BEAN, and initEvents reads it
         * back with the same key.
         */
        @JvmStatic fun newInstance(proBean: ProBean): ManHourRecordFragment = ManHourRecordFragment().apply {
            val args = Bundle()
            args.putSerializable(PRO_BEAN,proBean)
            arguments = args
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_man_hour_record

    /**
     * The page is 1-based and shared by the refresh callbacks and observe; page 1 means the next
     * result replaces the list instead of appending to it.
     */
    private var pageNum = 1

    private var mAdapter: ManHourRecordAdapter?=null

    private var proBean: ProBean? = null


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initEvents() {
        // The safe cast gives null when the argument is absent, so the name shown below falls back
        // to "--".
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        view?.findViewById<TextView>(R.id.tvProName)?.apply {
            text = proBean?.projectName?:"--"
        }

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
            mAdapter = ManHourRecordAdapter(arrayListOf())
            mAdapter?.apply {
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as ManHourRecordBean
                }
            }
            setAdapter(mAdapter)
            setMode(1)
            setErrorClickListener { requestData() }
            setOnRefreshListener(object: MaterialRefreshListener{
                override fun onRefresh() {
                    // A pull-down restarts at page 1 so that observe clears the old rows before
                    // adding new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page advances before the request; for example, after pages 1 and 2 have
                    // loaded, a load-more asks for page 3.
                    pageNum++
                    requestData()
                }
            })
        }

        // autoRefresh goes through onRefresh above, so this bus event reloads from page 1.
        Bus.observe<String>("refresh_appeal_deal_list", this){
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                pullToRefreshView?.autoRefresh()
            }
        }

        setOnClickListener(R.id.tvManHourFill)
    }

    override fun lazyLoadData() {
        requestData()
    }
    private fun requestData(){
        // The full loading state appears only for a first page with no rows yet; a pull-to-refresh
        // over existing rows keeps them visible.
        if(pageNum == 1 && mAdapter?.data?.size == 0){
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                showLoading()
            }
        }
    }

    override fun observe() {
        mViewModel.manHourRecordList.observe(this){ list ->
            if(pageNum == 1){ mAdapter?.data?.clear() }
            mAdapter?.addData(list)
            // The empty state is checked after the append, so a later page that returns nothing
            // still shows content.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                    showEmpty()
                }
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                    showView()
                }
            }
            //完成刷新
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                onRefreshComplete()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                pullToRefreshView?.setNoMoreData(true)
            }
            // A page shorter than 20 is treated as the last one: 13 rows disables load-more, while
            // exactly 20 keeps it on.
            if (list.size < 20) {
                //屏蔽自动加载更多
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                    pullToRefreshView?.setNoMoreData(true)
                }
            } else {
                //开启自动加载更多
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                    pullToRefreshView?.setNoMoreData(false)
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tvManHourFill ->{
            }

        }

    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only errorState 0 changes the UI. With no rows, the error page appears, and its click
        // retries through requestData; otherwise the list stays and the message is toasted.
        when(errorState){
            0 ->{
                when {
                    (mAdapter?.data?.size ?: 0) == 0 -> {
                        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                            showError(errorMsg)
                        }
                        return
                    }
                    else -> {
                        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply{
                            showView()
                        }
                        errorMsg.toastFailedMiddle()
                        return
                    }
                }
            }

            else ->{ return}
        }
    }

    override fun viewModelClass(): Class<ManHourRecordViewModel> = ManHourRecordViewModel::class.java

}
