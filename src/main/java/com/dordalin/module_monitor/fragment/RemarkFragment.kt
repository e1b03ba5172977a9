/*
 * Shows a paged list of remarks for one well, loading pages through RemarkViewModel and showing
 * them in an EmptyLayout that switches between loading, empty, error and content states.
 * initEvents reads the well from the arguments, wires the adapter and pull-to-refresh, subscribes
 * to a bus event and then requests the first page, while observe() merges each returned page into
 * the adapter. pageNum is shared state: refresh resets it to 1, load-more increments it, and
 * onError steps it back so a failed page can be asked for again. Tapping a row opens the detail
 * screen, and the add button opens the add screen, first querying categories when none are cached.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.RemarkAdapter
import com.dordalin.module_monitor.bean.RemarkBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.RemarkViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils

/**
 * 页面描述：备注列表
 */
class RemarkFragment : BaseVMFragment<RemarkViewModel>() {

    private var mAdapter: RemarkAdapter? = null
    private var wellBean: WellBean? = null
    /**
     * Page to request next; the value 1 means the list is replaced rather than appended, both for
     * requestData's loading state and in the remarkList observer.
     */
    private var pageNum = 1

    companion object {
        /**
         * Argument keys shared with the detail and add screens; WELL_BEAN carries this well to
         * every screen opened from here.
         */
        const val WELL_BEAN = "well_bean"
        const val REMARK_BEAN = "remark_bean"

    }

    override fun initEvents() {
        // A missing argument, or one that is not a WellBean, leaves wellBean null, and requestData
        // then queries with an empty id.
        wellBean = arguments?.getSerializable(WELL_BEAN) as? WellBean
        view?.findViewById<TitleBarView>(R.id.titleBar)?.run {
            setTitleBarView()
        }
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            mAdapter = RemarkAdapter(mutableListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                        val node = adapter.data[position] as RemarkBean?
                        val bundle = Bundle().apply {
                            putSerializable(WELL_BEAN,wellBean)
                        }
                        // The bundle is already built at this point; a null row just returns
                        // without opening anything.
                        if (node == null) {
                            return@setOnItemClickListener
                        }
                        bundle.putSerializable(REMARK_BEAN, node)
                        CommonActivity.startNewFragment(
                            activity,
                            RemarkDetailsFragment::class.java,
                            bundle)
                }
            }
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
                    // If this page fails, onError decrements pageNum again, so the next pull asks
                    // for the same page.
                    pageNum++
                    requestData()
                }
            })
        }

        // A non-empty message is matched against row ids and that row is dropped locally without
        // reloading, e.g. removing the only row leaves size 0 and shows the empty state; an empty
        // message triggers a full auto-refresh instead.
        Bus.observe<String>("refresh_remark_list", this) {
            if(!StringUtils.isEmpty(it)){
                val index = mAdapter?.data?.indexOfFirst { bean-> bean.id==it } ?:-1
                // An id that is not among the loaded rows is ignored.
                if(index != -1){
                    mAdapter?.data?.removeAt(index)
                    mAdapter?.notifyItemRemoved(index)
                    if((mAdapter?.data?.size ?: 0) ==0){
                        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                            showEmpty()
                        }
                    }else{
                        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                            showView()
                        }
                    }
                }
            }else{
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    pullToRefreshView?.autoRefresh()
                }
            }
        }
        setOnClickListener(R.id.ivAdd)
        requestData()
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.ivAdd ->{
                if(MonitorConstants.remarkCategoryList.size != 0){
                    CommonActivity.startNewFragment(
                        activity,
                        AddRemarkFragment::class.java,
                        Bundle().apply {
                            putSerializable(WELL_BEAN,wellBean)
                        })
                }else{
                    mViewModel.queryCategory()
                }
            }
        }
    }

    private fun requestData(){
        // The loading placeholder shows only for a first page on an empty list, so a refresh over
        // existing rows keeps them visible.
        if (pageNum == 1) {
            if (mAdapter?.data?.size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    showLoading()
                }
            }
        }
        mViewModel.queryRemark(pageNum,wellBean?.id?:"")
    }

    private fun TitleBarView.setTitleBarView(){
        // Types other than "3" and "4" get a plain title, and "4" adds the well name; for "3" no
        // title is set here.
        if(wellBean?.type!="3"&&wellBean?.type!="4"){
            setTitleText("备注")
        }else if(wellBean?.type=="4"){
            setTitleText("${wellBean?.name}(井备注)")
        }
    }

    override fun observe() {
        mViewModel.remarkList.observe(this, Observer { list->
            if (pageNum == 1) {
                // Page 1 replaces the rows, and later pages append to them.
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(list)
            var size = mAdapter?.data?.size ?:0
            if (size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    showEmpty()
                }
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    showView()
                }
            }
            size = mAdapter?.data?.size ?:0
            // Compares the last page's size against 20: a page of fewer than 20 rows turns
            // load-more off.
            if(list.size < 20){
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    pullToRefreshView?.setNoMoreData(true)
                }
            }else{
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    pullToRefreshView?.setNoMoreData(false)
                }
            }
        })

        // queryCategory is called from the add button when MonitorConstants.remarkCategoryList is
        // empty, so this opens the add screen once categories arrive.
        mViewModel.categoryList.observe(this,Observer{
            CommonActivity.startNewFragment(
                activity,
                AddRemarkFragment::class.java,
                Bundle().apply {
                    putSerializable(WELL_BEAN,wellBean)
                })
        })
    }

    override fun getLayoutResId(): Int = R.layout.m_remark_fragment
    override fun viewModelClass() = RemarkViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Undoes the increment from onRefreshLoadMore, e.g. a failing page 3 sets pageNum back to
        // 2, so the next load-more asks for 3 again.
        if (pageNum > 1) {
            pageNum--
        }
        if (errorState == RemarkViewModel.QUERY_REMARK_FAILED) {
            // A failure with nothing loaded shows the error view, whose click calls requestData
            // again; with rows present the rows stay and only a toast appears.
            if ((mAdapter?.data!=null && mAdapter?.data?.size == 0)) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
                    showError(errorMsg)
                }
            } else {
                errorMsg.toastFailedMiddle()
            }
            // Ends the refresh or load-more spinner, for remark query failures only.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }
}
