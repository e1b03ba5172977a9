/*
 * Shows a paged, pull-to-refresh list of events fetched through EventViewModel, either unfiltered
 * (inType 0) or for one well or station within a time range. initEvents reads the arguments, sets
 * up the title, adapter, refresh callbacks and time dialog, then makes the first request.
 * requestData sends the current page, well id, type flag and range to queryEvent. observe merges
 * each returned page into the adapter, while onError undoes a failed page step. pageNum,
 * startMills, endMills and wellBean are shared state that the dialogs and refresh callbacks change
 * before each request.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.ImageView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.EventAdapter
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.listener.DialogOperationCallback
import com.dordalin.module_monitor.vm.EventViewModel
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.dordalin.module_monitor.widget.TimeChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.TimeUtils

class EventFragment : BaseVMFragment<EventViewModel>() {

    companion object {
        const val WELL_BEAN = "well_bean"
        const val IN_TYPE = "in_type"
        const val CURRENT_INDEX = "current_index"
    }

    private var wellBean: WellBean? = null
    private var inType: Int = 0
    private var mAdapter: EventAdapter? = null
    /**
     * The default window is the last 30 days: 30*24*60*60 = 2,592,000 as an Int, then times 1000L
     * gives 2,592,000,000 ms as a Long.
     */
    var startMills: Long = TimeUtils.getNowMills() - 30 * 24 * 60 * 60 * 1000L
    var endMills: Long = TimeUtils.getNowMills()
    /**
     * A value of 1 means a fresh load, so observe replaces the list instead of appending to it.
     */
    var pageNum: Int = 1
    private var rangeTime: String = ""

    private var wellChooseDialog: SubWellChooseDialog? = null
    var currentIndex = -1

    override fun getLayoutResId(): Int = R.layout.main_event_fragment

    override fun initEvents() {
        inType = arguments?.getInt(IN_TYPE, 0) ?: 0
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
        currentIndex = arguments?.getInt(CURRENT_INDEX, -1) ?: -1

        // Only inType 1 shows the time button and makes the title open the well picker; the click
        // listener on ivMoreOperation is still attached in every mode.
        if (inType == 1) {
            //显示时间筛选按钮
            view?.findViewById<ImageView>(R.id.ivMoreOperation)?.visibility = View.VISIBLE
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(事件)")
            setTitleBarView()
            view?.findViewById<TitleBarView>(R.id.titleBar)?.titleTextView?.apply {
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_drop_down_24, 0)
                this.setOnClickListener {
                    showWellChooseDialog()
                }
            }
        }

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = EventAdapter(mutableListOf())
            this.setAdapter(mAdapter)
            this.setErrorClickListener {
                requestData()
            }
            this.setMode(1)
            this.setOnRefreshListener(object : MaterialRefreshListener {

                override fun onRefresh() {
                    // Going back to page 1 makes observe clear the old items when the response
                    // arrives.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request; onError steps it back if the
                    // request fails.
                    pageNum++
                    requestData()
                }
            })
        }
        view?.findViewById<ImageView>(R.id.ivMoreOperation)?.setOnClickListener {
            TimeChooseDialog(startMills, endMills, false, object : DialogOperationCallback() {
                override fun onClickPositiveBtn(startMills: Long, endMills: Long) {
                    this@EventFragment.startMills = startMills
                    this@EventFragment.endMills = endMills
                    // requestData reads startMills and endMills on each call, so the next request
                    // uses the new range from page 1.
                    pageNum = 1
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                }
            }).show(childFragmentManager, true)
        }

        requestData()
    }

    fun requestData() {
        rangeTime = "${TimeUtils.millis2String(startMills)} - ${TimeUtils.millis2String(endMills)}"
        // The full-screen loading view appears only when nothing is on screen; otherwise the
        // refresh indicator is the only feedback.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // With inType 0 both the id and the range are empty. wellBean.type "3" sends 0, and any
        // other type, including a null wellBean, sends 1.
        getMViewModel().queryEvent(
            if (inType != 0) (wellBean?.id ?: "") else "",
            if (wellBean?.type == "3") 0 else 1, pageNum,
            inType, if (inType == 0) "" else rangeTime
        )
    }

    private fun setTitleBarView() {
        // Type "3" gets the station title, "4" the well title, and anything else or a null
        // wellBean gets the plain title.
        if (wellBean?.type == "3") {
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(场站事件)")
        } else if (wellBean?.type == "4") {
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(井事件)")
        } else {
            view?.findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("事件")
        }
    }

    override fun observe() {
        getMViewModel().eventList.observe(this) {
            // Page 1 replaces the list; later pages are appended after the existing items.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            if (mAdapter?.data?.size ?: 0 == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // This checks the size of the page just received against 20, not the size of the
            // whole accumulated list.
            if ((it?.size ?: 0) < 20) {
                // For example, a page of 7 items turns load-more off, and a page of exactly 20
                // leaves it on.
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }

            // Stops the refresh or load-more animation whether the result was empty or not.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun viewModelClass(): Class<EventViewModel> = EventViewModel::class.java

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            EventViewModel.QUERY_EVENT_FAILED -> {
                // Undoes the increment from onRefreshLoadMore so that a retry asks for the same
                // page; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--
                }
                // With nothing shown, the error view appears, and its retry click calls
                // requestData. With items present, they stay on screen and only a toast is shown.
                if (mAdapter?.data?.size == 0) {
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showWellChooseDialog() {
        // The dialog is built once and reused. On later opens only the well id is refreshed
        // through setWellID, and currentIndex keeps its value from creation.
        if (wellChooseDialog == null) {
            wellChooseDialog = SubWellChooseDialog(currentIndex, wellBean?.id ?: "", object : BottomDialogOperationCallback() {
                override fun onClickPositiveBtn(wellBean: WellBean, currentIndex: Int) {
                    // Picking the well that is already shown does nothing.
                    if ((this@EventFragment.wellBean?.id ?: "") == wellBean.id) {
                        return
                    }

                    this@EventFragment.wellBean = wellBean
                    this@EventFragment.currentIndex = currentIndex
                    // Switching wells resets the window to the last 30 days and the page to 1. The
                    // list is cleared so that requestData shows the loading view.
                    startMills = TimeUtils.getNowMills() - 30 * 24 * 60 * 60 * 1000L
                    endMills = TimeUtils.getNowMills()
                    pageNum = 1
                    mAdapter?.data?.clear()
                    setTitleBarView()
                    requestData()
                }
            })
            (getMContext() as CommonActivity).supportFragmentManager.let {
                wellChooseDialog?.show(it, true)
            }
        } else {
            wellChooseDialog?.setWellID(wellBean?.id ?: "")
            (getMContext() as CommonActivity).supportFragmentManager.let {
                wellChooseDialog?.show(it, true)
            }
        }
    }
}
