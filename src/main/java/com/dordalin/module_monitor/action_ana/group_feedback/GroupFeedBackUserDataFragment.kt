/*
 * Shows a paged, pull-to-refresh list of group feedback entries for the department, query type and
 * user passed in the fragment arguments. initEvents reads the arguments, wires the adapter and
 * refresh callbacks into the EmptyLayout, then starts an auto refresh. Each refresh or load-more
 * changes pageNum and asks the view model for that page. observe shows the results, and onError
 * rolls the page back.
 */
package com.dordalin.module_monitor.action_ana.group_feedback

import android.os.Bundle

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import java.util.ArrayList

import kotlin.jvm.JvmStatic

class GroupFeedBackUserDataFragment: BaseVMFragment<GroupFeedBackUserDataViewModel>() {

    companion object {

        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        /**
         * The values go into a Bundle rather than constructor parameters, so they are restored
         * when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(deptId: String, qoType: String, userId: String, bean: UserDataSourceBean): GroupFeedBackUserDataFragment {
            return GroupFeedBackUserDataFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(USER_DATA_SOURCE_BEAN, bean)
                    putString(DEPT_ID, deptId)
                    putString(QO_TYPE, qoType)
                    putString(USER_ID, userId)
                }
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_group_feed_back_user_data
    }

    override fun viewModelClass(): Class<GroupFeedBackUserDataViewModel> {
        return GroupFeedBackUserDataViewModel::class.java
    }

    private var actionUserDataAdapter: GroupFeedBackUserDataAdapter? = null

    private var bean: UserDataSourceBean? = null

    private var pageNum = 1

    private var deptId: String = ""

    private var qoType: String = ""

    private var userId: String = ""

    override fun initEvents() {

        // Missing or wrongly typed arguments fall back to null or an empty string instead of
        // throwing.
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean

        deptId = arguments?.getString(DEPT_ID) ?: ""

        qoType = arguments?.getString(QO_TYPE) ?: ""

        userId = arguments?.getString(USER_ID) ?: ""

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            actionUserDataAdapter = GroupFeedBackUserDataAdapter(data = ArrayList())

            actionUserDataAdapter!!.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as PerformWaitInfoBean

                // A tap opens the order detail for that row's group task; if the context is gone
                // the tap is ignored, and a null task id becomes an empty string.
                OrderDetailsSubActivity.jump(
                    context = mContext ?: return@setOnItemClickListener,
                    insOrderId = bean.groupTaskId ?: "",
                    groupType = "1",
                    ""
                )
            }

            setAdapter(actionUserDataAdapter!!)

            setErrorClickListener {
                requestData()
            }

            setMode(1)

            this.setOnRefreshListener(object :MaterialRefreshListener{
                override fun onRefresh() {
                    // Pulling down restarts from page 1, which makes observe discard the rows
                    // already shown.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request, and onError undoes this if the
                    // request fails.
                    pageNum += 1
                    requestData()
                }
            })

        }

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()

    }

    private fun requestData() {
        mViewModel.requestData(deptId, qoType, userId, pageNum)
    }

    override fun observe() {

        mViewModel.actionUserDataList.observe(this) {

            // pageNum is read when the result arrives, so page 1 replaces the list and later pages
            // are appended to it.
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }

            actionUserDataAdapter?.addData(it)

            val itemCount = actionUserDataAdapter?.data?.size ?: 0

            if (itemCount == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }

            // A page shorter than 20 items is taken as the last one and load-more is turned off;
            // for example, 20 items keep it on and 7 turn it off.
            if (it.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }

            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }

    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            GroupFeedBackUserDataViewModel.QUERY_LIST_FAILED -> {
                // Stepping back leaves pageNum on the last page that loaded, so the next load-more
                // asks for the failed page again; page 1 is never decremented.
                if (pageNum > 1) {
                    pageNum -= 1
                }
                val itemCount = actionUserDataAdapter?.data?.size ?: 0
                // When nothing is shown, the error view replaces the list; otherwise the existing
                // rows stay visible, the refresh indicator is stopped and the message is toasted.
                if (itemCount == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
