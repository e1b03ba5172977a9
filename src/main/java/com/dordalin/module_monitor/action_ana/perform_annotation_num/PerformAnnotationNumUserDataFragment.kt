/*
 * Shows a paged, pull-to-refresh list of order records for the department, query type and user
 * given to newInstance. initEvents reads these arguments, puts the adapter into the EmptyLayout
 * and sends the first request, while refresh and load-more only change pageNum before calling
 * requestData again. The orderList observer merges each page into the adapter, picks the empty or
 * content view and decides whether load-more stays on. onError keeps loaded rows visible and steps
 * pageNum back after a failed load-more, so pageNum is the state that links all these steps.
 */
package com.dordalin.module_monitor.action_ana.perform_annotation_num

import android.os.Bundle
import androidx.lifecycle.Observer
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/**
 * 执行标注量列表
 */
class PerformAnnotationNumUserDataFragment : BaseVMFragment<PerformAnnotationNumUserDataViewModel>() {
    private var deptId: String = ""
    private var qoType: String = "2"
    private var selfDept: String = "0"
    /**
     * Page to request, starting at 1; on page 1 the result replaces the list, on later pages it is
     * added to it.
     */
    private var pageNum: Int = 1
    private var userId: String = ""

    private var bean: UserDataSourceBean? = null

    private var mAdapter: PerformAnnotationNumUserDataAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_perform_annotation_num_user_data
    }

    /**
     * If view is null here, the adapter and listeners are never set up, though the first request
     * is still sent.
     */
    override fun initEvents() {
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        // A missing argument becomes an empty string, which is sent in the request as it is.
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = PerformAnnotationNumUserDataAdapter(arrayListOf())
                .apply {
                    // position indexes the merged list of all loaded pages, and a null insOrderId
                    // is passed on as an empty string.
                    setOnItemClickListener { adapter, view, position ->
                        val name = (adapter.data[position] as OrderRecordBean)
                        mContext?.run {
                            OrderDetailsSubActivity.jump(
                                this,
                                name.insOrderId ?: "",
                                name.groupType ?: "1",
                                ""
                            )
                        }
                    }
                    setOnItemChildClickListener { adapter, view, position ->
                        val bean = (adapter.data[position] as OrderRecordBean)
                    }
                }
            setAdapter(mAdapter)
            // Retry from the error view repeats the request for the current pageNum.
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Going back to page 1 makes the observer clear the old rows before adding the
                    // new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page advances before the request; if the request fails, onError undoes
                    // the step.
                    pageNum++
                    requestData()
                }

            })
        }
        requestData()
    }

    private fun requestData() {
        // selfDept is never assigned from the arguments, so it is always "0".
        mViewModel.performAnnotationList(deptId, qoType, selfDept, userId, pageNum)
    }

    override fun observe() {
        mViewModel.orderList.observe(this, Observer {
            // Example: pages of 20 and 7 rows give 27 items with pageNum at 2, and a refresh then
            // clears them and starts again from page 1.
            if (pageNum == 1) mAdapter?.data?.clear()
            mAdapter?.addData(it)
            when (mAdapter?.data?.size ?: 0) {
                0 -> {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                }
                else -> {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                }
            }
            // A page shorter than 20 rows, such as 7, turns load-more off; exactly 20 keeps it on
            // even if the next page comes back empty.
            if (it.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
            // Stops the pull indicator whichever gesture started the request.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only QUERY_LIST_FAILED is handled; any other error code is ignored.
        when (errorState) {
            PerformAnnotationNumUserDataViewModel.QUERY_LIST_FAILED -> {
                // With no rows yet, the error view replaces the list; with rows loaded, they stay
                // visible and the failure is shown as a toast.
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
                    // Example: a failed load of page 3 leaves pageNum at 2, so the next load-more
                    // asks for page 3 again, while a failed refresh keeps it at 1.
                    if (pageNum > 1) pageNum--
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<PerformAnnotationNumUserDataViewModel> = PerformAnnotationNumUserDataViewModel::class.java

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
            bean: UserDataSourceBean,

            ) = PerformAnnotationNumUserDataFragment().apply {
            // Arguments outlive fragment recreation, and initEvents reads these four keys back.
            arguments = Bundle().apply {
                putSerializable(USER_DATA_SOURCE_BEAN, bean)
                putString(DEPT_ID, deptId)
                putString(QO_TYPE, qoType)
                putString(USER_ID, userId)
            }
        }
    }
}
