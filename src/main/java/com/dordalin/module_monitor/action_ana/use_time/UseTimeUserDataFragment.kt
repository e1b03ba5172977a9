/*
 * Shows a paged list of usage-time rows for one user and opens a detail dialog when a row is
 * tapped. The arguments written by newInstance are read back in initEvents, and the adapter and
 * refresh callbacks are wired into emptyLayout there. Refresh and load-more set pageNum, then ask
 * the ViewModel for that page. The observer either replaces or extends the adapter data and
 * decides whether more pages exist. pageNum is shared by the listeners, the observer and onError,
 * so they must keep it consistent.
 */
package com.dordalin.module_monitor.action_ana.use_time

import android.os.Bundle
import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.widget.UseTimeDetailsBottomDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_use_time_user_data.*

class UseTimeUserDataFragment : BaseVMFragment<UseTimeUserDataViewModel>() {

    // Bundle keys written by newInstance and read by initEvents; both sides must use these same
    // constants.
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
        ): UseTimeUserDataFragment {
            val actionUserDataFragment = UseTimeUserDataFragment()
            val bundle = Bundle()
            // The bean travels as a Serializable, so UserDataSourceBean must stay serializable.
            bundle.putSerializable(USER_DATA_SOURCE_BEAN, bean)
            bundle.putString(DEPT_ID, deptId)
            bundle.putString(QO_TYPE, qoType)
            bundle.putString(USER_ID, userId)
            actionUserDataFragment.arguments = bundle
            return actionUserDataFragment
        }
    }

    private var bean: UserDataSourceBean? = null
    private var deptId: String = "101"
    private var userId: String = ""
    private var qoType: String = "2"
    // 1-based page index; 1 means the next result replaces the list, and any higher value means it
    // is appended.
    private var pageNum = 1
    private var actionUserDataAdapter: UseTimeUserDataAdapter? = null

    override fun initEvents() {
        // as? yields null when the argument is missing or of another type, so nothing crashes
        // here.
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        // The initial field values are overwritten here, so a missing argument becomes an empty
        // string.
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""
        // The adapter, listeners and requests are only set up when emptyLayout exists.
        emptyLayout?.let {
            actionUserDataAdapter = UseTimeUserDataAdapter(mutableListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val sourceBean = adapter.data[position] as ActionUserDataBean
                    val dialog: UseTimeDetailsBottomDialog =
                        UseTimeDetailsBottomDialog(userId, deptId, qoType, sourceBean.type ?: "")
                    dialog.show(childFragmentManager, true)
                }
            }
            it.setAdapter(actionUserDataAdapter)
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to page 1 makes observe clear the old rows before adding the new
                    // ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request, and onError undoes this if the
                    // request fails.
                    pageNum++
                    requestData()
                }
            })
        }
        // Starts the first load through the refresh control.
        emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    override fun getLayoutResId(): Int {//加载布局文件
        return R.layout.main_fragment_use_time_user_data
    }

    private fun requestData() {
        mViewModel.requestData(deptId, qoType, userId, pageNum)
    }

    override fun observe() {
        //查询列表数据
        mViewModel.actionUserDataList.observe(this) {
            // For example, page 1 returns 20 rows and page 2 returns 7, so the adapter ends with
            // 27 rows.
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }
            actionUserDataAdapter?.addData(it)
            val size = actionUserDataAdapter?.data?.size ?: 0
            if (size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // 20 matches the pageSize the repository sends, so a shorter page is treated as the
            // last one; change both together.
            if (it.size < 20) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            else -> {}
        }
    }

    override fun viewModelClass(): Class<UseTimeUserDataViewModel> =
        UseTimeUserDataViewModel::class.java

    override fun onError(errorState: Int, errorMsg: String) {
        // If load-more from page 2 to page 3 fails, this goes back to 2 so the next load-more asks
        // for page 3 again; page 1 is never lowered.
        if (pageNum > 1) {
            pageNum--
        }
        // Stops the refresh indicator even though no data arrived.
        emptyLayout?.onRefreshComplete()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
