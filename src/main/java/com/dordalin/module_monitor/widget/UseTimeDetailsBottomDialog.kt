/*
 * Shows a bottom sheet with a paged list of user rows that are loaded through
 * UseTimeDetailsViewModel. initEvents sets up the EmptyLayout with the adapter, error retry,
 * pull-to-refresh, load-more and the close button, and then asks for the first page. observe
 * merges each page it receives into the adapter and switches the layout between empty, content and
 * no-more-data states. onError undoes the page step of a failed request. The sheet is forced open
 * and made undraggable twice, in onViewCreated and again in onStart.
 */
package com.dordalin.module_monitor.widget

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.action_ana.use_time.UseTimeDetailsUserDataAdapter
import com.dordalin.module_monitor.vm.UseTimeDetailsViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ScreenUtils

/**
 * Paged list of user rows; userId, deptId, qoType and type are kept in the arguments, so a rebuilt
 * sheet has them too, and are passed unchanged to the view model on every request; pageNum tracks
 * the page last asked for.
 */
class UseTimeDetailsBottomDialog() : BaseVMBottomSheetDialogFragment<UseTimeDetailsViewModel>() {
    /**
     * The four strings go into the arguments Bundle, so a sheet made with the no-argument
     * constructor has no arguments, and the getters below fail on it.
     */
    constructor(userId: String, deptId: String, qoType: String, type: String) : this() {
        arguments = Bundle().apply {
            putString("userId", userId)
            putString("deptId", deptId)
            putString("qoType", qoType)
            putString("type", type)
        }
    }

    /**
     * Each read goes back to the Bundle; requireArguments throws when there are no arguments, and
     * !! throws when a key is missing.
     */
    val userId: String get() = requireArguments().getString("userId")!!
    val deptId: String get() = requireArguments().getString("deptId")!!
    val qoType: String get() = requireArguments().getString("qoType")!!
    val type: String get() = requireArguments().getString("type")!!
    private var mAdapter: UseTimeDetailsUserDataAdapter? = null
    /**
     * A value of 1 tells observe to replace the list rather than append to it.
     */
    private var pageNum = 1

    override fun getLayoutResId(): Int {
        return R.layout.bottom_pop_use_time_details_dialog
    }

    override fun getDialogHeight(): Int {
        // The division comes first, so the result is rounded down: a screen height of 2000 gives
        // 2000/9=222, times 8 is 1776.
        return ScreenUtils.getAppScreenHeight() / 9 * 8
    }

    override fun isCanDrag(): Boolean {
        return false
    }

    /**
     * The view's parent is the sheet container; BottomSheetBehavior.from needs that container's
     * layout params to carry a BottomSheetBehavior.
     */
    private fun setupBottomSheetBehavior(view: View) {
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.isDraggable = false  // 禁用拖动
        behavior.state = BottomSheetBehavior.STATE_EXPANDED  // 设置默认展开状态
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBottomSheetBehavior(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // dialog!! throws if the fragment has no dialog; the frame is looked up by the Material
        // bottom sheet id.
        val dialog = getDialog() as BottomSheetDialog?
        val layout = dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout?
        if (layout != null) {
            val behavior = BottomSheetBehavior.from(layout)
            behavior.isDraggable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun initEvents() {
        val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
        if (emptyLayout != null) {
            mAdapter = UseTimeDetailsUserDataAdapter(ArrayList<ActionUserDataBean>())
            mAdapter!!.setOnItemClickListener { adapter, _, position ->
            }
            emptyLayout.setAdapter(mAdapter)
            emptyLayout.setErrorClickListener { requestData() }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to 1 makes observe clear the old rows before it adds the new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // pageNum is raised before the request; onError lowers it again if the
                    // request fails.
                    pageNum++
                    requestData()
                }
            })
            emptyLayout.listView.isNestedScrollingEnabled = false
        }
        val ivDismissDialog = requireView().findViewById<ImageView>(R.id.ivDismissDialog)
        if (ivDismissDialog != null) {
            ivDismissDialog.setOnClickListener { v: View? -> dismiss() }
        }
        // At this point pageNum is 1 and the adapter is empty, so requestData shows the loading
        // state first.
        requestData()
    }

    override fun observe() {
        mViewModel.dataList.observe(this) { arrayList: ArrayList<ActionUserDataBean> ->
            if (pageNum == 1) {
                if (mAdapter != null) {
                    if (mAdapter!!.data != null) {
                        mAdapter!!.data.clear()
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter!!.addData(arrayList)
            }
            // This counts every row in the adapter, not just the page that arrived, so an empty
            // later page still shows the content.
            val size = if (mAdapter?.data != null) mAdapter!!.data.size else 0
            if (size == 0) {
                val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
                emptyLayout?.showEmpty()
            } else {
                val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
                emptyLayout?.showView()
            }
            // A page with fewer than 20 rows is taken as the last one; 13 rows stops load-more,
            // while exactly 20 allows one more request, which may come back empty.
            if (arrayList.size < 20) {
                val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
                if (emptyLayout != null) {
                    if (emptyLayout.pullToRefreshView != null) {
                        emptyLayout.pullToRefreshView.setNoMoreData(true)
                    }
                }
            } else {
                val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
                if (emptyLayout != null) {
                    if (emptyLayout.pullToRefreshView != null) {
                        emptyLayout.pullToRefreshView.setNoMoreData(false)
                    }
                }
            }
            // Ends the refresh state after every delivered page; onError does the same when a
            // request fails.
            val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
            if (emptyLayout != null) {
                emptyLayout.onRefreshComplete()
            }
        }
    }

    private fun requestData() {
        // The loading view appears only for page 1 into an empty list, so refreshing a list that
        // has rows keeps them on screen.
        if (pageNum == 1) {
            if (mAdapter != null) {
                if (mAdapter!!.data != null) {
                    if (mAdapter!!.data.size == 0) {
                        val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
                        emptyLayout?.showLoading()
                    }
                }
            }
        }
        // The four ids from the arguments go unchanged with every page number.
        mViewModel.requestData(pageNum, userId, deptId, qoType, type)
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // The only error is a failed list request (QUERY_LIST_FAILED).
        if (pageNum > 1) {
            pageNum--
        }
        val emptyLayout = requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
        // The elvis operator binds tighter than ==, so a missing adapter counts as zero rows; when
        // rows are already shown, the error only ends the refresh.
        if (mAdapter?.data?.size ?: 0 == 0) {
            emptyLayout?.showError(errorMsg)
        }
        emptyLayout?.onRefreshComplete()
    }

    override fun viewModelClass(): Class<UseTimeDetailsViewModel> {
        return UseTimeDetailsViewModel::class.java
    }
}
