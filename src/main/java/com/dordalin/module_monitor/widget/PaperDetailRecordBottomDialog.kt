/*
 * Shows a paged list of a paper's detail records in a bottom sheet that cannot be dragged.
 * initEvents wires the EmptyLayout's refresh, load-more and error-retry callbacks to requestData,
 * which asks PaperDetailRecordViewModel for page pageNum. Each page arrives through the view
 * model's list in observe. pageNum is the state these paths share, and it decides whether a page
 * replaces or extends the adapter's rows.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PaperDetailRecordAdapter
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.PaperDetailRecordViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

class PaperDetailRecordBottomDialog constructor(val bean: PaperInfoBean, val detailInfoBean: DetailInfoBean) : BaseVMBottomSheetDialogFragment<PaperDetailRecordViewModel>() {
    override fun getLayoutResId(): Int = R.layout.bottom_pop_paper_detail_record
    override fun viewModelClass(): Class<PaperDetailRecordViewModel> = PaperDetailRecordViewModel::class.java
    /**
     * Integer division runs first: a 2000-pixel screen gives 2000 / 4 * 3 = 1500.
     */
    override fun getDialogHeight(): Int {
        return ScreenUtils.getAppScreenHeight() / 4 * 3
    }

    override fun isCanDrag(): Boolean {
        return false
    }

    private var mAdapter: PaperDetailRecordAdapter? = null
    private var pageNum = 1
    private var isMore = false

    override fun initEvents() {
        view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = PaperDetailRecordAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { _, _, _ -> }
            this.setAdapter(mAdapter)
            this.setErrorClickListener {
                requestData()
            }
            this.setMode(1)
            this.setOnRefreshListener(object : com.drarerix.lib_refreshlayout.MaterialRefreshListener {
                override fun onRefresh() {
                    // Going back to page 1 makes the observer clear the old rows before adding the
                    // new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page number goes up before the request, so the observer appends instead
                    // of clearing.
                    pageNum++
                    requestData()
                }
            })
            this.listView.isNestedScrollingEnabled = false
        }
        view!!.findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        requestData()
    }

    override fun observe() {
        mViewModel.list.observe(this) {
            // Only a first-page result replaces the existing rows; later pages are appended after
            // them.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // Ends the refresh or load-more animation whether or not any rows arrived.
            view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // fewer than 20 records in this page: stop offering load-more
            if (it.size < 20) {
                view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    private fun requestData() {
        // The loading state shows only for a first page with nothing on screen yet, so refresh and
        // load-more keep existing rows visible.
        if (pageNum == 1 && mAdapter?.data?.isEmpty() == true) {
            view!!.findViewById<com.drarerix.lib_refreshlayout.EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // The result comes back through mViewModel.list and is handled in observe.
        mViewModel.paperDetailRecordList(pageNum, bean, detailInfoBean)
    }
}
