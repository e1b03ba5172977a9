/*
 * Shows a paged list of one user's examine records with pull-to-refresh and load-more. newInstance
 * packs the arguments, and initEvents reads them before it builds the adapter and the refresh
 * listeners. The listeners set pageNum and call requestData, which forwards to the view model.
 * observe receives each page through LiveData, then replaces or appends the adapter data and
 * updates the empty and no-more-data state. pageNum is shared by both sides and is read again when
 * the result arrives, which decides whether old rows are cleared.
 */
package com.dordalin.module_monitor.action_ana.avg_score

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.ExamineDetailsActivity
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class AvgScoreUserDataFragment : BaseVMFragment<AvgScoreUserDataViewModel>() {
    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        /**
         * 创建一个 AvgScoreUserDataFragment
         */
        @JvmStatic
        fun newInstance(
            deptId: String,
            qoType: String,
            userId: String,
            bean: UserDataSourceBean
        ) = AvgScoreUserDataFragment().apply {
            // These keys must match the ones read back in initEvents; the bean travels as a
            // Serializable.
            arguments = Bundle().apply {
                putSerializable(USER_DATA_SOURCE_BEAN, bean)
                putString(DEPT_ID, deptId)
                putString(QO_TYPE, qoType)
                putString(USER_ID, userId)
            }
        }
    }

    /**
     * Built in initEvents only when the emptyLayout view is found; until then the observer's
     * null-safe calls do nothing.
     */
    private var actionUserDataAdapter: AvgScoreUserDataAdapter? = null
    /**
     * One-based page index, matching the pageNum query parameter sent to the server.
     */
    private var pageNum = 1
    private var bean: UserDataSourceBean? = null
    private var deptId: String = ""
    private var qoType: String = ""
    private var userId: String = ""

    override fun initEvents() {
        arguments?.let {
            // The safe cast leaves bean null when the argument is missing or of another type.
            bean = it.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
            // A missing string becomes "", so requestData always gets non-null values.
            deptId = it.getString(DEPT_ID).orEmpty()
            qoType = it.getString(QO_TYPE).orEmpty()
            userId = it.getString(USER_ID).orEmpty()
        }

        // 初始化 RecyclerView
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            actionUserDataAdapter = AvgScoreUserDataAdapter(arrayListOf()).apply {
                // The click position indexes the adapter's current data, and that record is passed
                // to the details screen.
                setOnItemClickListener { baseQuickAdapter, view, i ->
                    val data = baseQuickAdapter.data[i] as ExamineBean
                    mContext?.apply {
                        ExamineDetailsActivity.jump(this, data)
                    }
                }
            }

            it.setAdapter(actionUserDataAdapter)
            // Retry sends the request again with the current pageNum.
            it.setErrorClickListener { requestData() }

            // 添加下拉刷新和上拉加载更多逻辑
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Going back to page 1 makes the observer clear the old rows before adding the
                    // new ones.
                    pageNum = 1
                    requestData()
                }

                // Incremented before the request, so after page 1 the next call asks for page 2
                // and the observer appends it.
                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }
        // Runs only after the adapter and listeners above are attached.
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        mViewModel.requestData(qoType, userId, pageNum)
    }

    override fun observe() {
        mViewModel.actionUserDataList.observe(this) {
            // 处理下拉刷新和上拉加载更多标志
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }
            actionUserDataAdapter?.addData(it)

            // Counts every loaded row, not only this page, so the empty view appears only when
            // nothing has loaded at all.
            val size = actionUserDataAdapter?.data?.size ?: 0
            //设置空布局
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                when (size) {
                    0 -> showEmpty()
                    else -> showView()
                }
                // 20 matches the repository's pageSize, so a short page means the last one. For 35
                // rows, page 1 returns 20 and page 2 returns 15, so loading more stops.
                if (it.size < 20) {
                    pullToRefreshView?.setNoMoreData(true)
                } else {
                    pullToRefreshView?.setNoMoreData(false)
                }
                onRefreshComplete()
            }
        }
    }

    override fun viewModelClass() = AvgScoreUserDataViewModel::class.java
    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_avg_score_user_data
    }

    override fun onError(errorState: Int, errorMsg: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
