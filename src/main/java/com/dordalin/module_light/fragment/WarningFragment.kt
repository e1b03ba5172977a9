/*
 * Shows a paged list of alarms for one well over a 30-day time window, with pull-to-refresh and
 * load-more. pageNum and the window are shared by requestData, the list observer and onError. A
 * request uses them, the observer replaces or appends rows depending on pageNum, and onError rolls
 * pageNum back after a failed load-more. QueryFragment drives well changes through onWellChoose,
 * which restarts the list at page 1.
 */
package com.dordalin.module_light.fragment

import android.view.View

import com.dordalin.module_light.R
import com.dordalin.module_light.adapter.WarningAdapter
import com.dordalin.module_light.bean.WellBean
import com.dordalin.module_light.constants.LightConstants
import com.dordalin.module_light.vm.WarningViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.TimeUtils

import kotlinx.android.synthetic.main.fragment_warning.*

class WarningFragment : BaseVMFragment<WarningViewModel>() {

    // Next page to request, starting at 1. Page 1 replaces the list and higher pages append to it.
    private var pageNum: Int = 1
    // 2592000000 ms is 30 days, so the window starts 30 days before endMills.
    private var startMills = TimeUtils.getNowMills() - 2592000000L
    private var endMills = TimeUtils.getNowMills()
    private var wellBean: WellBean? = null
    private var mAdapter: WarningAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_warning
    }

    override fun initEvents(view: View) {
        emptyLayout?.apply {
            mAdapter = WarningAdapter(ArrayList())
            adapter = mAdapter
            // Retrying from the error view resends the current pageNum and window.
            setErrorClickListener { requestData() }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to page 1 also moves the window's end to the current time in
                    // requestData.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Load-more keeps the existing window, so later pages query the same range as
                    // the first one.
                    pageNum++
                    requestData()
                }
            })
        }
    }

    override fun lazyLoadData() {
        // A well chosen before this tab was first shown is kept; otherwise the default is the first
        // of type "3", the same rule QueryFragment uses. It stays null if there is none.
        wellBean = wellBean ?: LightConstants.wellList.firstOrNull { it.type == "3" }
        requestData()
    }

    /**
     * 请求报警列表数据
     */
    private fun requestData() {
        // Only page 1 re-anchors the window, so the pages appended after it share its range.
        if (pageNum == 1) {
            endMills = TimeUtils.getNowMills()
            startMills = endMills - 2592000000L
        }
        // The full-screen loading view appears only for a first page with no rows yet. A refresh
        // over existing rows relies on the refresh indicator instead.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        // With no well selected, an empty id is sent. The range is the 30-day window, in the
        // "start - end" form the other queries send.
        mViewModel.getWarningList(wellBean?.id ?: "", pageNum, "${TimeUtils.millis2String(startMills)} - ${TimeUtils.millis2String(endMills)}")
    }

    override fun viewModelClass(): Class<WarningViewModel> {
        return WarningViewModel::class.java
    }

    override fun observe() {
        mViewModel.warningBeanList.observe(this) {
            // A page-1 result, such as after a refresh or a well change, replaces the rows; other
            // pages append.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it.results)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // Marks no more data once the held rows reach the reported total. With a total of 25,
            // the flag is set when the list holds 25 rows and cleared while it holds fewer.
            if ((mAdapter?.data?.size ?: 0) >= it.total) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(
                    true
                )
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            WarningViewModel.WARNING_QUERY_FAILED -> {
                // With no rows the error screen is shown; rows already on screen stay, and the
                // message is shown as a toast.
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout
                        ?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
                // Undoes the increment made in onRefreshLoadMore, so the next load-more asks for
                // the same page again. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--
                }
                emptyLayout?.onRefreshComplete()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onWellChoose(wellBean: WellBean) {
        this.wellBean = wellBean
        // Page 1 makes the observer clear the previous well's rows when the new result arrives.
        pageNum = 1
        requestData()
    }

}
