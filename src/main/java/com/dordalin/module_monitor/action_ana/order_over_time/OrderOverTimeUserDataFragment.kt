/*
 * Shows a paged, pull-to-refresh list of overtime orders for the department, type and user passed
 * in as arguments, and opens order details when a row is tapped. pageNum is state shared by
 * several callbacks: the refresh listener resets or advances it before each request, observe()
 * reads it to decide whether to replace or append the delivered page, and onError() steps it back
 * after a failed load-more. newInstance packs the arguments that initEvents reads back before the
 * first request.
 */
package com.dordalin.module_monitor.action_ana.order_over_time

import android.os.Bundle
import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_order_over_time_user_data.*

class OrderOverTimeUserDataFragment : BaseVMFragment<OrderOverTimeUserDataViewModel>() {

    private var bean : UserDataSourceBean? = null
    private var actionUserDataAdapter : OrderOverTimeUserDataAdapter?= null

    // Page number of the current request; 1 means a fresh load that replaces the whole list.
    private var pageNum:Int = 1

    override fun viewModelClass(): Class<OrderOverTimeUserDataViewModel> {
        return OrderOverTimeUserDataViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_order_over_time_user_data
    }

    // initEvents always overwrites these defaults, using an empty string for any argument that is
    // missing.
    private var deptId :String = "101"
    private var qoType:String = "2"
    private var userId:String = ""

    override fun initEvents() {

        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""

        emptyLayout?.apply {
            actionUserDataAdapter = OrderOverTimeUserDataAdapter(ArrayList())
            actionUserDataAdapter?.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as ActionUserDataBean
                mContext?.apply {
                    // A missing order id is sent as an empty string and a missing group type falls
                    // back to "1".
                    OrderDetailsSubActivity.jump(this,data.insOrderId ?: "",data.groupType ?: "1","")
                }
            }
            setAdapter(actionUserDataAdapter)
            // Retrying from the error view reuses the current pageNum, which onError has already
            // stepped back after a failed load-more.
            setErrorClickListener {
                requestData()
            }
            mode = 1
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advances before the request; if it fails, onError undoes the step.
                    pageNum++
                    requestData()
                }
            })
        }

        // Requested only after the adapter and the refresh listener are attached.
        emptyLayout?.pullToRefreshView?.autoRefresh()

    }

    private fun requestData(){
        mViewModel.requestData(deptId,qoType,userId,pageNum)
    }

    override fun observe() {
        mViewModel.actionUserDataList.observe(this, {
            // pageNum is read when the page arrives, not when it was requested; page 1 clears the
            // rows and any later page is appended.
            if (pageNum == 1){
                actionUserDataAdapter?.data?.clear()
            }
            actionUserDataAdapter?.addData(it)
            // The empty state depends on the whole list, not this page, so an empty later page
            // keeps the rows already shown.
            if ((actionUserDataAdapter?.data?.size ?: 0) == 0){
                emptyLayout?.showEmpty()
            }else{
                emptyLayout?.showView()
            }

            // 20 matches the repository's pageSize: a full page of 20 leaves load-more on, while a
            // page of 7 rows marks the end of the data.
            if (it.size < 20){
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            }else{
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }

            // Ends the running refresh or load-more whichever branch was taken.
            emptyLayout?.onRefreshComplete()

        })
    }

    override fun onSingleClick(view: View) {
        when(view.id){
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            OrderOverTimeUserDataViewModel.QUERY_LIST_FAILED ->{
                // A failed load-more steps back so the same page is asked for again.
                if (pageNum > 1){
                    pageNum--
                }
                // The error view replaces the list only when nothing is shown yet; otherwise the
                // loaded rows stay visible.
                if ((actionUserDataAdapter?.data?.size ?: 0) == 0){
                    emptyLayout?.showError(errorMsg)
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    companion object{

        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"
        @JvmStatic
        fun newInstance(deptId:String,qoType:String,userId:String,bean : UserDataSourceBean) : OrderOverTimeUserDataFragment{
            val mFragment = OrderOverTimeUserDataFragment()
            val mBundle = Bundle()
            mBundle.putSerializable(USER_DATA_SOURCE_BEAN,bean)
            mBundle.putString(DEPT_ID,deptId)
            mBundle.putString(QO_TYPE,qoType)
            mBundle.putString(USER_ID,userId)
            mFragment.arguments = mBundle
            return mFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
