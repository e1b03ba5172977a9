/*
 * Shows a paged list of attendance-exception rows for one department, type and user filter.
 * newInstance packs the filter into the arguments, and initEvents reads it back and wires the
 * adapter and refresh listener into emptyLayout. A refresh sets pageNum to 1 and a load-more
 * increments it; both then call requestData, which hands the filter and page to the view model.
 * Results arrive through attendExceptionList in observe and failures through onError. pageNum is
 * state shared by the listener, the observer and the error handler, which all read or change it.
 */
package com.dordalin.module_monitor.action_ana.attend_exception

import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.main_fragment_attend_exception_user_data.*

/**
 * description ：考勤异常-人员数据
 */
class AttendExceptionUserDataFragment : BaseVMFragment<AttendExceptionUserDataViewModel>() {

    // Created in initEvents, so it is null before that; the observer and error handler reach it
    // only through safe calls.
    private var actionUserDataAdapter: AttendExceptionUserDataAdapter? = null
    private var bean: UserDataSourceBean? = null
    // Page index starting at 1; the observer reads it to choose between replacing and appending
    // rows.
    private var pageNum: Int = 1
    // Filter values sent with every request; each becomes an empty string when its argument is
    // missing.
    private var deptId: String = ""
    private var qoType: String = ""
    private var userId: String = ""

    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"
        @JvmStatic
        fun newInstance(deptId: String, qoType: String, userId: String, bean: UserDataSourceBean): AttendExceptionUserDataFragment {
            val args = Bundle()
            args.putSerializable(AttendExceptionUserDataFragment.USER_DATA_SOURCE_BEAN, bean)
            args.putString(AttendExceptionUserDataFragment.DEPT_ID, deptId)
            args.putString(AttendExceptionUserDataFragment.QO_TYPE, qoType)
            args.putString(AttendExceptionUserDataFragment.USER_ID, userId)
            val fragment = AttendExceptionUserDataFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_attend_exception_user_data
    }

    override fun initEvents() {
        var bundle: Bundle? = arguments
        // The safe cast leaves bean null if the argument is absent or of another type.
        bean = bundle?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptId = bundle?.getString(DEPT_ID) ?: ""
        qoType = bundle?.getString(QO_TYPE) ?: ""
        userId = bundle?.getString(USER_ID) ?: ""

        emptyLayout?.apply {
            actionUserDataAdapter = AttendExceptionUserDataAdapter(arrayListOf()).apply {
                //设置item单击监听
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as AttendExceptionBean
                }
                //设置item子控件单击监听
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as AttendExceptionBean
                }
            }
            setAdapter(actionUserDataAdapter)
            // Retrying from the error state asks again for the current pageNum.
            setErrorClickListener {
                requestData()
            }
            //设置模式
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener{
                override fun onRefresh() {
                    // Resetting to 1 makes the observer clear the old rows before it adds the new
                    // page.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Advanced before the request; onError steps it back if the load fails.
                    pageNum++
                    requestData()
                }
            })
        }
        emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    private fun requestData() {
        mViewModel.requestData(deptId, qoType, userId, pageNum)
    }

    override fun observe() {
        mViewModel.apply {
            attendExceptionList.observe(this@AttendExceptionUserDataFragment) { list ->
                if (pageNum == 1) actionUserDataAdapter?.data?.clear()
                actionUserDataAdapter?.addData(list)

                // Emptiness is judged on all rows held by the adapter, not on this page alone.
                val listSize = actionUserDataAdapter?.data?.size ?: 0
                emptyLayout?.apply {
                    if (listSize == 0) {
                        showEmpty()
                    } else {
                        showView()
                    }
                }
                // A page shorter than the repository's 20-row page size is the last one.
                emptyLayout?.pullToRefreshView?.setNoMoreData(list.size < 20)
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            AttendExceptionUserDataViewModel.QUERY_LIST_FAILED -> {
                val listSize = actionUserDataAdapter?.data?.size ?: 0
                // Undoes the load-more increment. If loading page 3 fails, pageNum goes back to 2,
                // and the next load-more asks for page 3 again.
                if (pageNum > 1) pageNum--
                emptyLayout?.apply {
                    // With no rows, a full error view appears, and its retry calls requestData;
                    // with rows, the list stays and a toast reports the message.
                    if (listSize == 0) {
                        showError(errorMsg)
                    } else {
                        showView()
                        errorMsg.toastFailedMiddle()
                        onRefreshComplete()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<AttendExceptionUserDataViewModel> {
        return AttendExceptionUserDataViewModel::class.java
    }

}
