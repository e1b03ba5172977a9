/*
 * Shows a paged list of announcements with pull-to-refresh, load-more, a type filter and a
 * mark-all-read action. initEvents wires the EmptyLayout to an AnnAdapter and starts the first
 * load. requestData asks AnnViewModel for page pageNum filtered by annunciateType, and the results
 * come back either through the annList LiveData in observe or through onError. pageNum and
 * annunciateType are state shared by all these paths: refresh resets the page, load-more advances
 * it and a failed load rolls it back. Tapping a row opens AnnDetailsActivity, whose success posts
 * "refresh_ann_unread" on Bus so this screen can mark that single row read in place.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AnnAdapter
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.AnnViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.CommonDialogUtils

import kotlin.jvm.JvmStatic

class AnnActivity : BaseVmActivity<AnnViewModel>() {

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, AnnActivity::class.java))
        }
    }

    private var mAdapter: AnnAdapter? = null

    private var choosePop: CommonSingleChoosePop? = null
    /**
     * One-based page index; observe reads it to decide whether a result replaces the list or is
     * appended to it.
     */
    private var pageNum = 1
    /**
     * Starts empty until a type is picked in the pop-up, and is passed unchanged to annList on
     * every request.
     */
    private var annunciateType = ""

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_ann
    }

    override fun viewModelClass(): Class<AnnViewModel> {
        return AnnViewModel::class.java
    }

    override fun initEvents() {
        AppConstants.systemType = "3"
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter =
                AnnAdapter(ArrayList()).apply {
                    // The row's AnnBean is handed to the details screen, which receives it through
                    // the Intent.
                    setOnItemClickListener { adapter, view, position ->
                        adapter.run {
                            AnnDetailsActivity.jump(
                                this@AnnActivity,
                                data[position] as AnnBean
                            )
                        }
                    }
                }
            mAdapter?.let {
                setAdapter(it)
            }
            setMode(1)
            // A retry from the error view reuses the current pageNum rather than resetting it.
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to 1 makes observe clear the old rows before adding the new page.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page advances before the request; onError moves it back on failure, so
                    // the next load-more asks for the same page again.
                    pageNum++
                    requestData()
                }
            })
        }
        //刷新某一条数据的已读未读状态
        Bus.observe<String>("refresh_ann_unread", this) { id ->
            val index = mAdapter?.data?.indexOfFirst {
                it.id == id
            }
            // A null index (no adapter) or -1 (the id is not in the loaded pages) is ignored; the
            // payload lets the adapter rebind only the read state.
            if (index != null && index != -1) {
                (mAdapter?.data!![index])?.readStatus = "1"
                mAdapter?.notifyItemChanged(index, "refresh_ann_unread")
            }
        }
        requestData()
        // Loads the filter types at the same time as the list; showPartShadow shows a tip instead
        // of the pop-up while this list is still empty.
        mViewModel.queryNoticeType()
        setOnClickListener(R.id.llSearchType)
        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setOnRightTextClickListener {
                // After the confirm, success arrives in onSuccess, which reloads the list to show
                // the new read states.
                CommonDialogUtils.showConfirmDialog(
                    this@AnnActivity, "提示", "是否将未读全部设为已读？",
                    onConfirmBtnClick = {
                        mViewModel.annAllRead()
                    }
                )
            }
        }
    }

    private fun requestData() {
        // The full-screen loading view appears only on a first load with nothing shown; refreshes
        // keep the list visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.annList(pageNum, annunciateType)
    }

    override fun observe() {
        mViewModel.annList.observe(this) {
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if (mAdapter?.data?.size ?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // A page shorter than 20 is taken as the last one: 20 rows leave load-more enabled,
            // while 7 rows disable it.
            if (it.size < 20) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == AnnViewModel.ALL_READ_SUCCESS) {
            "操作成功".toastSuccessMiddle()
            // autoRefresh goes through onRefresh, so the list reloads from page 1.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == AnnViewModel.QUERY_ANN_LIST_FAILED) {
            // For example, if page 3 fails, pageNum drops back to 2 and the next load-more
            // requests page 3 again.
            if (pageNum > 1) {
                pageNum--
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // The error page replaces the screen only when no rows are loaded; otherwise the rows
            // stay and the message is shown as a toast.
            if (mAdapter?.data?.size ?: 0 == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    override fun onSingleClick(v: View) {
        when (v.id) {
            R.id.llSearchType -> {
                findViewById<RelativeLayout>(R.id.llSearchType)?.let { showPartShadow(it) }
            }
        }
    }

    private fun showPartShadow(v: View) {
        val list = mViewModel.noticeTypeList
        if (list.isEmpty()) {
            "暂无分类".toastTipMiddle()
            return
        }
        // The pop-up is built once from the type list present at that time, and onChoose maps the
        // index back into that same captured list.
        if (choosePop == null) {
            val labelList = ArrayList(list.map { it.dictLabel })
            choosePop = CommonSingleChoosePop(
                this,
                isHasSearch = true,
                list = labelList,
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(choose: String, index: Int) {
                        // Stores the value for requests and shows the label, then reloads from
                        // page 1 with the new filter.
                        annunciateType = list[index].dictValue
                        findViewById<TextView>(R.id.tvSearchType)?.text =
                            list[index].dictLabel
                        findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                    }

                }
            )
        }
        choosePop?.showPopView()
    }

}
