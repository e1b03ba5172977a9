/*
 * Shows an already-loaded list of paper records in a bottom sheet that cannot be dragged and is
 * three quarters of the screen tall. Nothing is fetched, so initEvents adds the whole list once
 * and switches load-more off.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PaperRecordLogAdapter
import com.dordalin.module_monitor.bean.PaperRecordBean
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

class PaperRecordBottomDialog constructor(val list: ArrayList<PaperRecordBean>) : BaseBottomSheetDialogFragment() {
    override fun getLayoutResId(): Int = R.layout.bottom_pop_paper_record_log
    override fun getDialogHeight(): Int {
        return ScreenUtils.getAppScreenHeight() / 4 * 3
    }

    override fun isCanDrag(): Boolean {
        return false
    }

    private var mAdapter: PaperRecordLogAdapter? = null
    private var pageNum = 1

    override fun initEvents() {
        view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = PaperRecordLogAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { _, _, _ -> }
            this.setAdapter(mAdapter)
            // The error callback does nothing, because there is no request to retry.
            this.setErrorClickListener {

            }
            this.setMode(0)
            this.listView.isNestedScrollingEnabled = false
        }
        view!!.findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        // The constructor's list is the only data source, and an empty list leads to the empty
        // view below.
        mAdapter?.addData(list)
        if ((mAdapter?.data?.size ?: 0) == 0) {
            view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.showEmpty()
        } else {
            view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.showView()
        }
        // Every record is already on screen, so the layout never offers to load more.
        view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
    }
}
