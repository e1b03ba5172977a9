/*
 * Shows one user's paged list of paper info records. It reads the dept, type and user ids from its
 * arguments and asks the view model for a page on start, on refresh, on load-more and on retry.
 * pageNum is shared by requestData, the observer and onError: refresh resets it to 1, load-more
 * raises it, and a failed load lowers it again. The observer clears the adapter only for page 1
 * and appends otherwise, then switches emptyLayout between the empty view and the content. Row
 * taps open the record in AddPaperInfoActivity, and taps on the detail or message text show that
 * text in a popup.
 */
package com.dordalin.module_monitor.action_ana.daily_pass_num

import android.os.Bundle

import androidx.lifecycle.Observer

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.widget.TextInfoDetailsPop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_fragment_daily_pass_num_user_data_list.*

class DailyNumPassUserDataFragment : BaseVMFragment<DailyNumPassUserDataViewModel>() {

    private var bean: UserDataSourceBean? = null
    private var dailyNumsAdapter: DailyNumPassUserDataAdapter? = null

    private var qoType: String = "2"
    private var deptId = ""
    private var userId = ""

    // This is the 1-based page sent with each request. observe and onError read it to choose
    // between replacing and appending, and to decide whether to roll back.
    private var pageNum = 1

    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        /**
         * Packs the ids and the serializable bean into the arguments Bundle, so they survive
         * fragment recreation. initEvents reads them back by the same keys.
         */
        @JvmStatic
        fun newInstance(
                deptId: String,
                qoType: String,
                userId: String,
                bean: UserDataSourceBean
        ) =
                DailyNumPassUserDataFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(USER_DATA_SOURCE_BEAN, bean)
                        putString(DEPT_ID, deptId)
                        putString(QO_TYPE, qoType)
                        putString(USER_ID, userId)
                    }
                }
    }

    override fun getLayoutResId() = R.layout.main_fragment_daily_pass_num_user_data_list

    override fun viewModelClass() = DailyNumPassUserDataViewModel::class.java

    override fun initEvents() {
        // Missing arguments fall back to empty strings, so requestData always passes non-null ids.
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptId = arguments?.getString(DEPT_ID) ?: ""
        qoType = arguments?.getString(QO_TYPE) ?: ""
        userId = arguments?.getString(USER_ID) ?: ""

        // The list wiring runs only when emptyLayout exists, but the requestData at the end still
        // runs if it is null.
        emptyLayout?.apply {
            dailyNumsAdapter = DailyNumPassUserDataAdapter(mutableListOf())
            // A row tap opens the tapped record by its workDay and id. If mContext is null, the
            // tap is ignored.
            dailyNumsAdapter?.setOnItemClickListener { adapter, _, position ->
                val bean = (adapter.data[position] as PaperInfoBean)
                AddPaperInfoActivity.jump(
                        mContext ?: return@setOnItemClickListener,
                        bean.workDay,
                        true,
                        true,
                        bean.id
                )
            }
            dailyNumsAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as PaperInfoBean
                // Only the views registered in the adapter's init reach this listener. Each opens
                // a popup only when its text is non-empty, so tapping a blank field does nothing.
                when (view.id) {
                    R.id.tvWorkDetail -> {
                        if (!StringUtils.isEmpty(bean.workDetail)) {
                            TextInfoDetailsPop(
                                    mContext ?: return@setOnItemChildClickListener,
                                    "提示",
                                    bean.workDetail
                            ).showPopTip()
                        }
                    }
                    R.id.tvNotPassMsg -> {
                        if (!StringUtils.isEmpty(bean.notPassMsg)) {
                            TextInfoDetailsPop(
                                    mContext ?: return@setOnItemChildClickListener,
                                    "提示",
                                    bean.notPassMsg ?: ""
                            ).showPopTip()
                        }
                    }
                }
            }
            setAdapter(dailyNumsAdapter)
            // Retry reuses the current pageNum, which onError has already rolled back after a
            // failed load-more.
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Refresh restarts at page 1, so the observer clears the old rows before
                    // adding the new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Load-more raises the page before the request, and onError lowers it if the
                    // request fails. For example, if page 3 fails, pageNum goes back to 2 and the
                    // next load-more asks for page 3 again.
                    pageNum += 1
                    requestData()
                }
            })
        }
        requestData()
    }

    private fun prepareBarChartData(listBean: ArrayList<DataListBean>) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observe() {
        mViewModel.paperInfoList.observe(this, Observer {
            // Page 1 replaces the list and later pages append to it. For example, after two pages
            // of 20 rows, a refresh shrinks the list back to the new first page.
            if (pageNum == 1) {
                dailyNumsAdapter?.data?.clear()
            }
            dailyNumsAdapter?.addData(it)
            // Emptiness is judged on the whole list, not the latest page, so an empty later page
            // keeps the existing rows visible.
            val size = dailyNumsAdapter?.data?.size ?: 0
            if (size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // fewer than a full page means there is nothing more to load
            if (it.size < 20) {
                // A page of exactly 20 rows leaves load-more on. The next request may then return
                // an empty page, and that empty page turns load-more off.
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        })
    }


    private fun requestData() {
        // Every load path goes through here and reads the current pageNum, so callers must set
        // pageNum first.
        mViewModel.requestData(
                deptId,
                qoType,
                userId,
                pageNum
        )
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            DailyNumPassUserDataViewModel.QUERY_LIST_FAILED -> {
                // This undoes the load-more increment. Page 1 is never lowered, so a failed
                // refresh stays at page 1.
                if (pageNum > 1) pageNum -= 1
                val size = dailyNumsAdapter?.data?.size ?: 0
                // With no rows, the error view shows the message and offers retry. With rows
                // already shown, they stay visible and the message appears as a toast instead.
                if (size == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }
}
