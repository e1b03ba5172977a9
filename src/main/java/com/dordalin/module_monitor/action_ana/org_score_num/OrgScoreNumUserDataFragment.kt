/*
 * Shows a paged, pull-to-refresh list of rater score records inside emptyLayout and sends taps to
 * a detail screen or a score popup. newInstance packs the dept, query type, user and a
 * UserDataSourceBean into arguments, and initEvents reads them back. initEvents then builds the
 * adapter with its click handlers, wires refresh and load-more to requestData, and starts an
 * automatic refresh. pageNum is shared state: the refresh listener resets or increments it before
 * each request, and observe reads it to decide whether an arriving page replaces or extends the
 * rows. Failures arrive in onError, which shows either a full error view or a toast, depending on
 * whether any rows are on screen.
 */
package com.dordalin.module_monitor.action_ana.org_score_num

import android.os.Bundle

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.widget.OrgScoreNumTotalScorePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_org_score_num_user_data.*

class OrgScoreNumUserDataFragment : BaseVMFragment<OrgScoreNumUserDataViewModel>() {
    private var bean: UserDataSourceBean? = null
    // The page counter starts at 1, and page 1 means the next result replaces the list instead of
    // being appended.
    private var pageNum: Int = 1
    private var actionUserDataAdapter: OrgScoreNumUserDataAdapter? = null
    private var deptId: String = ""
    private var qoType: String = ""
    private var userId: String = ""

    companion object {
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
        ): OrgScoreNumUserDataFragment {
            val fragment = OrgScoreNumUserDataFragment()
            val bundle = Bundle()
            bundle.putSerializable(USER_DATA_SOURCE_BEAN, bean)
            bundle.putString(DEPT_ID, deptId)
            bundle.putString(QO_TYPE, qoType)
            bundle.putString(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_org_score_num_user_data

    override fun viewModelClass(): Class<OrgScoreNumUserDataViewModel> =
        OrgScoreNumUserDataViewModel::class.java


    override fun initEvents() {
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        // Missing arguments fall back to empty strings, so requests still go out with empty filter
        // values.
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""
        // If emptyLayout is null, the adapter is never created, and every later null-safe adapter
        // call skips the list update.
        emptyLayout?.let {
            actionUserDataAdapter = OrgScoreNumUserDataAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as RaterBean
                    // A missing groupType defaults to "1" and a missing groupTaskId to an empty
                    // id.
                    mContext?.let { context ->
                        OrderDetailsSubActivity.jump(
                            context,
                            item.groupTaskId ?: "",
                            item.groupType ?: "1",
                            ""
                        )
                    }
                }
                // Only taps on tvRatersScore arrive here, since it is the one child id the adapter
                // registers, and they open the total-score popup for that row.
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as RaterBean
                    when (view.id) {
                        R.id.tvRatersScore -> {
                            mContext?.let {
                                OrgScoreNumTotalScorePop(it, item).showPopView()
                            }
                        }
                    }
                }
            }
            it.setAdapter(actionUserDataAdapter!!)
            // Tapping the error view retries with the current pageNum.
            it.setErrorClickListener { requestData() }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Refresh resets to page 1 so observe clears the old rows.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request, so observe sees pageNum > 1 and
                    // appends.
                    pageNum++
                    requestData()
                }
            })
        }
        emptyLayout?.let {
            it.pullToRefreshView?.autoRefresh()
        }
    }

    private fun requestData() {
        mViewModel.let {
            it.requestData(deptId, qoType, userId, pageNum)
        }
    }

    override fun observe() {
        mViewModel.let {
            it.actionUserDataList.observe(this) { list ->
                if (pageNum == 1) {
                    actionUserDataAdapter?.let { adapter ->
                        adapter.data?.clear()
                        adapter.notifyDataSetChanged()
                    }
                }
                actionUserDataAdapter?.let { adapter ->
                    adapter.addData(list)
                }
                // The check runs after appending, so the empty view shows only when the whole
                // list, not just this page, has no rows.
                if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showEmpty()
                } else {
                    emptyLayout?.showView()
                }
                // A page shorter than the repository's 999-row page size is the last one.
                emptyLayout?.let { layout ->
                    layout.pullToRefreshView?.let { view ->
                        view.setNoMoreData(list.size < 999)
                    }
                }
                // Completes the pending refresh after every delivered page, including an empty
                // one.
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            OrgScoreNumUserDataViewModel.QUERY_LIST_FAILED -> {
                // With no rows yet, the error view replaces the list and its click retries. With
                // rows already shown, they stay visible and only a toast reports the failure.
                if ((actionUserDataAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
