/*
 * Shows a paged list of meal records grouped by date, loaded through MealManageViewModel.
 * initEvents puts a DateAdapter into emptyLayout and registers refresh and load-more callbacks
 * that set pageNum and call requestData. Results come back through the mealDateList observer,
 * which replaces or appends rows and picks the empty or list view. Failures come back through
 * onError. pageNum is the state these paths share: refresh sets it to 1, load-more raises it
 * before the request, and a failed load-more lowers it again.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AllUserMealRecordActivity
import com.dordalin.module_monitor.adapter.DateAdapter
import com.dordalin.module_monitor.bean.MealDateBean
import com.dordalin.module_monitor.vm.MealManageViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_meal_manage_fragment.*

class MealManageFragment : BaseVMFragment<MealManageViewModel>() {
    // Null until initEvents runs, and it stays null if emptyLayout is absent, so every use goes
    // through a safe call.
    private var mAdapter: DateAdapter? = null
    // 1-based number of the page that the next request asks for.
    private var pageNum = 1
    override fun initEvents() {
        emptyLayout?.let{
            mAdapter = DateAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as MealDateBean
                    // Opens the detail screen with the rows and fillDate of the tapped date; a tap
                    // is ignored while mContext is null.
                    AllUserMealRecordActivity.jump(mContext?:return@setOnItemClickListener,bean.list,bean.fillDate)
                }
            }
            it.setAdapter(mAdapter!!)
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object :MaterialRefreshListener{
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Raised before the request so that allListByDate fetches the following page;
                    // onError lowers it again if the call fails.
                    pageNum++
                    requestData()
                }

            })
        }
    }
    override fun getLayoutResId() = R.layout.main_meal_manage_fragment

    override fun viewModelClass() = MealManageViewModel::class.java

    override fun lazyLoadData() {
        requestData()
    }
    private fun requestData(){
        /**
         * 1.pageNum==1 且列表为空 显示加载中动画
         */
        if (pageNum == 1 && mAdapter?.data?.size == 0){
            // Only a first load into an empty list covers the screen with the loading view; a
            // pull-to-refresh keeps the existing rows visible.
            emptyLayout?.showLoading()
        }
        mViewModel.allListByDate(pageNum)
    }
    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            MealManageViewModel.query_list_failed ->{
                /**
                 * 1.在没有数据时 显示错误空布局 errorMsg
                 * 2.有数据显示toast errorMsg
                 */
                if (mAdapter?.data?.size==0){
                    emptyLayout?.showError(errorMsg)
                }else{
                    errorMsg.toastFailedMiddle()
                }
                // A failed load-more keeps the last loaded page, so the next one asks for it again.
                if (pageNum > 1) pageNum--
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    override fun observe(){
        mViewModel.mealDateList.observe(this){
            /**
             * 1.页码==1 清空列表
             */
            if (pageNum == 1) mAdapter?.data?.clear()
            /**
             * 1.列表填充数据
             * 2.如果列表为空 显示空视图 否显示列表
             * 3.如果获取的数据少于一页 不再加载更多
             * 4.停止刷新动画
             */
            mAdapter?.addData(it)
            // Tests the merged total, not the new batch, so an empty later page still leaves the
            // earlier rows on screen.
            if ((mAdapter?.data?.size ?: 0) == 0){
                emptyLayout?.showEmpty()
            }else{
                emptyLayout?.showView()
            }
            // Twenty rows make a full page. A batch of 13 ends paging, while exactly 20 allows one
            // more request, which ends paging if it returns nothing.
            if (it.size < 20){
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            }else{
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()

        }
    }


    // No success states are handled here; only list data and errors change the UI.
    override fun onSuccess(successState: Int, successMsg: String) {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
