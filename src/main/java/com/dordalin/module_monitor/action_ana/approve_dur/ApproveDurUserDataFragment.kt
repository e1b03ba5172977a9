/*
 * Shows a paged, pull-to-refresh list of order records inside emptyLayout and opens order details
 * when a row is tapped. initEvents reads the Bundle written by newInstance, wires the adapter and
 * callbacks, then calls autoRefresh to begin loading through requestData and the view model.
 * observe receives each page: page 1 replaces the rows, later pages append, and a short page turns
 * off further loading. pageNum is shared by the refresh callbacks and observe, so it is set before
 * each request.
 */
package com.dordalin.module_monitor.action_ana.approve_dur

import android.os.Bundle
import android.view.View

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_approve_dur_user_data.*

class ApproveDurUserDataFragment : BaseVMFragment<ApproveDurUserDataViewModel>() {

    private var bean: UserDataSourceBean? = null
    // Next page to request; observe treats 1 as a fresh load.
    private var pageNum = 1

    private var actionUserDataAdapter: ApproveDurUserDataAdapter? = null
    private var deptId = "101"
    private var qoType = "2"
    private var userId = ""

    companion object {
        /**
         * Bundle keys written by newInstance and read back in initEvents.
         */
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        @JvmStatic
        fun newInstance(
            deptId: String,
            qoType: String,
            userId: String,
            bean: UserDataSourceBean
        ): ApproveDurUserDataFragment {
            // Values go in as arguments so they survive the system recreating the fragment.
            val args = Bundle().apply {
                putSerializable(USER_DATA_SOURCE_BEAN, bean)
                putString(DEPT_ID, deptId)
                putString(QO_TYPE, qoType)
                putString(USER_ID, userId)
            }
            val fragment = ApproveDurUserDataFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.main_fragment_approve_dur_user_data

    override fun viewModelClass() = ApproveDurUserDataViewModel::class.java

    override fun initEvents() {
        // as? leaves bean null when the argument is absent or of another type; missing strings
        // below become empty text.
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""

        emptyLayout?.run {
            actionUserDataAdapter = ApproveDurUserDataAdapter(mutableListOf()).apply {


                // Navigation is skipped if mContext is null; a missing groupType falls back to "1"
                // and a missing order id to empty text.
                setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ActionUserDataBean
                    bean.apply {
                        OrderDetailsSubActivity.jump(
                            mContext ?: return@setOnItemClickListener,
                            insOrderId.orEmpty(),
                            groupType = groupType ?: "1",
                            taskId = ""
                        )
                    }
                }
            }
            setAdapter(actionUserDataAdapter)
            // Retry reloads the current pageNum instead of restarting at page 1.
            setErrorClickListener {
                requestData()
            }
            // refresh mode
            setMode(1)
            // Pull-down resets to page 1, while pull-up advances pageNum before requesting, so
            // observe can tell a refresh from a load-more.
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
        emptyLayout?.run {
            pullToRefreshView?.autoRefresh()
        }
    }

    private fun requestData() {
        mViewModel.requestData(deptId, qoType, userId, pageNum)
    }

    override fun onError(errorState: Int, errorMsg: String) {
    }

    override fun observe() {
        mViewModel.actionUserDataList.observe(this) {
            // Clearing before addData makes a refresh replace the old rows instead of appending to
            // them.
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }
            actionUserDataAdapter?.addData(it)
            // Checked after merging, so an empty later page still shows the rows already loaded.
            if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.run {
                    showEmpty()
                }
            } else {
                emptyLayout?.run {
                    showView()
                }
            }

            // Matches the repository's page size of 20: a full page of 20 keeps load-more on,
            // while a page of 7 marks the end.
            if (it.size < 20) {
                emptyLayout?.run {
                    pullToRefreshView?.setNoMoreData(true)
                }
            } else {
                emptyLayout?.run {
                    pullToRefreshView?.setNoMoreData(false)
                }
            }
            emptyLayout?.run {
                onRefreshComplete()
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
        }
    }


}
