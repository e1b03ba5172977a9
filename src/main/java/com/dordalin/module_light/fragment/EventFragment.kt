/*
 * Shows a paged list of events for one well within a time range, loading each page through
 * EventViewModel into an EventAdapter held by emptyLayout. The well, page number and start/end
 * times are shared state: refresh, a new well or a new range reset to page 1, load-more increments
 * the page, and each then calls requestData. observe replaces the list on page 1 and appends
 * otherwise, then switches the empty and content views and sets whether more can load.
 */
package com.dordalin.module_light.fragment

import android.view.View
import com.dordalin.module_light.R
import com.dordalin.module_light.adapter.EventAdapter
import com.dordalin.module_light.bean.WellBean
import com.dordalin.module_light.callback.OnTimeChooseCallback
import com.dordalin.module_light.constants.LightConstants
import com.dordalin.module_light.vm.EventViewModel
import com.dordalin.module_light.widget.TimeChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.TimeUtils
import kotlinx.android.synthetic.main.fragment_event.*

class EventFragment : BaseVMFragment<EventViewModel>() {

    // Stays null if emptyLayout was null when initEvents ran; every use is null-safe, so results
    // then go nowhere.
    private var mAdapter: EventAdapter? = null
    private var wellBean: WellBean? = null
    // 1-based page sent to the view model; observe reads it to decide between replacing and
    // appending.
    private var pageNum = 1
    // 默认查询近30天
    private var startMills = TimeUtils.getNowMills() - 2592000000L
    private var endMills = TimeUtils.getNowMills()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_event
    }

    override fun lazyLoadData() {
        // A well chosen before this tab was first shown is kept. It stays null if no entry has
        // type "3".
        wellBean=wellBean ?: LightConstants.wellList.firstOrNull {
            it.type=="3"
        }
        requestData()
    }

    override fun initEvents(view: View) {
        emptyLayout?.let {
            mAdapter = EventAdapter(arrayListOf())
            it.setAdapter(mAdapter!!)
            it.setErrorClickListener { requestData() }
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Rows are not cleared here; observe clears them when the page-1 response
                    // arrives, so old rows stay visible meanwhile.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request, so observe sees a page above 1 and
                    // appends.
                    pageNum++
                    requestData()
                }
            })
        }
    }

    private fun requestData() {
        // 首页且列表为空时显示加载中
        mAdapter?.run {
            if (pageNum == 1 && data != null && data.size == 0) {
                this@EventFragment.emptyLayout?.showLoading()
            }
        }
        // With no well chosen, the request is sent with an empty id. The range is the one held in
        // startMills/endMills, in the "start - end" form the other queries send.
        mViewModel.getEventList(
            wellBean?.id ?: "",
            pageNum, "${TimeUtils.millis2String(startMills)} - ${TimeUtils.millis2String(endMills)}"
        )
    }

    override fun observe() {
        mViewModel.eventBeanList.observe(this, {
            if (pageNum == 1) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
            }
            mAdapter?.addData(it.results)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()

            val totalSize = mAdapter?.data?.size ?: 0
            // Load-more is turned off once the rows held reach the server's total; e.g. total 25
            // with 25 rows held stops it, while 20 held leaves it on.
            if (totalSize >= it.total) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            EventViewModel.EVENT_QUERY_FAILED -> {
                // With no rows to show, an error view replaces the list and its click retries via
                // requestData; otherwise the rows stay and the message is toasted.
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    /**
     * 展示时间参数选择
     */
    fun showTimeChooseDialog() {
        // Nothing opens if the fragment has no context; the dialog starts from the current range.
        context?.let {
            TimeChooseDialog(it, startMills, endMills,
                object :
                    OnTimeChooseCallback() {
                    // This stores the chosen range and reloads from page 1.
                    override fun onTimeChoose(startMills: Long, endMills: Long) {
                        this@EventFragment.startMills = startMills
                        this@EventFragment.endMills = endMills
                        pageNum = 1
                        requestData()
                    }
                }).showDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun viewModelClass(): Class<EventViewModel> {
        return EventViewModel::class.java
    }

    /**
     * 井选中更新
     */
    fun onWellChoose(wellBean: WellBean) {
        // Public entry for a well picked elsewhere; the list reloads from page 1 with the current
        // time range.
        this.wellBean=wellBean
        pageNum = 1
        requestData()
    }
}
