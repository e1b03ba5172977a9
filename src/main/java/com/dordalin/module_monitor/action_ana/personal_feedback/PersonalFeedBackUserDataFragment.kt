/*
 * Shows one user's pending feedback tasks as a paged pull-to-refresh list. newInstance stores the
 * filters in arguments. initEvents reads them back, wires the adapter and refresh callbacks on
 * emptyLayout, and triggers an automatic refresh. All requests share pageNum, which observe uses
 * to decide whether to replace or append rows and onError uses to undo a failed load-more.
 */
package com.dordalin.module_monitor.action_ana.personal_feedback

import android.os.Bundle
import androidx.lifecycle.Observer
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_personal_feed_back_user_data.*

class PersonalFeedBackUserDataFragment: BaseVMFragment<PersonalFeedBackUserDataViewModel>() {

    override fun getLayoutResId() = R.layout.main_fragment_personal_feed_back_user_data

    private var bean:UserDataSourceBean?=null
    private var actionUserDataAdapter: PersonalFeedBackUserDataAdapter? = null
    // Next page to request; 1 means reload from the start.
    private var pageNum = 1
    private var deptId = ""
    private var qoType = ""
    private var userId = ""

    override fun initEvents() {

        arguments?.apply {
            bean = getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
            deptId = getString(DEPT_ID) ?: ""
            qoType = getString(QO_TYPE) ?: ""
            userId = getString(USER_ID) ?: ""
        }

        emptyLayout?.apply {
            actionUserDataAdapter = PersonalFeedBackUserDataAdapter(arrayListOf())
            //单击事件
            actionUserDataAdapter?.setOnItemClickListener { adapter, _, position ->
                //根据 position 拿到数据bean
                val bean = adapter.data[position] as PerformWaitInfoBean
                mContext?.let {
                    // A null groupTaskId is passed as an empty string.
                    OrderDetailsSubActivity.jump(it, bean.groupTaskId ?: "","1","")

                }
            }
            setAdapter(actionUserDataAdapter!!)
            setErrorClickListener { requestData() }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to 1 makes the observer clear the old rows before adding the new
                    // ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advanced before the request; onError steps it back if this page fails.
                    pageNum++
                    requestData()
                }
            })

        }

        emptyLayout?.apply {
            // Starts the first load without any user action.
            pullToRefreshView?.autoRefresh()
        }
    }

    private fun requestData(){
        mViewModel.requestData(deptId, qoType, userId,pageNum)
    }

    override fun observe() {
        mViewModel.actionUserDataList.observe(this, Observer {
            // Later pages are appended, so two pages of 20 rows give 40 rows.
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }
            // The size of this batch, not the total, drives setNoMoreData below: a batch of fewer
            // than 20 rows, such as 13 on page 3, ends load-more.
            actionUserDataAdapter?.addData(it)

            if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            //判断是否还有更多数据
            emptyLayout?.pullToRefreshView?.setNoMoreData(it.size < 20)
            emptyLayout?.onRefreshComplete()
        })

    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            PersonalFeedBackUserDataViewModel.QUERY_LIST_FAILED -> {
                // With no rows yet, the error view replaces the list and its retry click calls
                // requestData; otherwise the rows stay and a toast shows the message.
                if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    emptyLayout?.onRefreshComplete()
                    // Page 1 is never decremented, so pageNum stays at least 1.
                    if (pageNum > 1) pageNum--
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    companion object {

        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        /**
         * The arguments use the same keys that initEvents reads back.
         */
        @JvmStatic
        fun newInstance(deptId:String,qoType:String,userId:String,bean: UserDataSourceBean) =
            PersonalFeedBackUserDataFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(USER_DATA_SOURCE_BEAN, bean)
                    putString(DEPT_ID, deptId)
                    putString(QO_TYPE, qoType)
                    putString(USER_ID, userId)
                }
            }
    }
    override fun viewModelClass(): Class<PersonalFeedBackUserDataViewModel> = PersonalFeedBackUserDataViewModel::class.java
}
