/*
 * Shows a paged list of meal records from MealRecordViewModel, using the same refresh, load-more
 * and empty-view flow as the date list. initEvents attaches the adapter and sets callbacks that
 * change pageNum before each requestData call. The mealRecordList observer merges each result into
 * the adapter. onError either shows the error layout or shows a toast, depending on whether any
 * rows are already loaded. Tapping a row does nothing.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MealRecordAdapter
import com.dordalin.module_monitor.vm.MealRecordViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_meal_record_fragment.*

class MealRecordFragment : BaseVMFragment<MealRecordViewModel>() {
    private var mAdapter: MealRecordAdapter? = null
    // Public, so code outside this class can set the page that the next requestData fetches.
    var pageNum = 1

    override fun initEvents() {
        emptyLayout?.let {
            mAdapter = MealRecordAdapter(arrayListOf()).apply {
                // A listener is registered but its body is empty, so tapping a row has no effect.
                setOnItemClickListener { adapter, view, position ->

                }
            }
            it.setAdapter(mAdapter!!)
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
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
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_meal_record_fragment
    }

    override fun viewModelClass(): Class<MealRecordViewModel> {
        return MealRecordViewModel::class.java
    }

    override fun lazyLoadData() {
        requestData()
    }
    fun requestData(){
        // The loading view appears only for page 1 when no rows are shown yet.
        if (pageNum == 1 && mAdapter?.data?.size == 0){
            emptyLayout?.showLoading()
        }
        mViewModel.mealRecord(pageNum)
    }
    override fun observe(){
        mViewModel.mealRecordList.observe(this){
            // Page 1 replaces the old rows, and every later page is appended to them.
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0){
                emptyLayout?.showEmpty()
            }else{
                emptyLayout?.showView()
            }
            // Fewer than 20 rows means this was the last page. For example, 20 rows leave
            // load-more on and 5 rows turn it off.
            if (it.size < 20){
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            }else{
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            MealRecordViewModel.QUERY_FAILED ->{
                // When the list is empty the error layout is shown and pageNum is kept, so tapping
                // it retries that same page.
                if (mAdapter?.data?.size == 0){
                    emptyLayout?.showError(errorMsg)
                }else{
                    // With rows on screen, a failed load-more lowers pageNum again so the next
                    // load-more asks for the same page.
                    if (pageNum > 1) pageNum--
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }
}
