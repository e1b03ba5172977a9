/*
 * Bottom sheet that asks AiResultViewModel to check the document files attached to an order
 * operation, then lists the returned results. initEvents sets up the EmptyLayout and close button,
 * parses userFileIds into fileList and sends the first request. observe handles each aiCheckList
 * update by switching between the empty and content states and ending the refresh.
 * Pull-to-refresh, load-more and a tap on the error view all resend the same full request.
 */
package com.dordalin.module_monitor.widget

import android.view.View
import android.widget.ImageView

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AIResultAdapter
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.vm.AiResultViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils

class AiResultBottomDialog(val orderBean: OrderBean, val orderOperationBean: OrderOperationBean) :
    BaseVMBottomSheetDialogFragment<AiResultViewModel>() {

    override fun viewModelClass(): Class<AiResultViewModel> = AiResultViewModel::class.java

    private var mAdapter: AIResultAdapter? = null
    /**
     * Rebuilt from orderOperationBean each time initEvents runs; requestData reads it on every
     * call.
     */
    private var fileList = ArrayList<ServerFileBean>()
    override fun getLayoutResId(): Int = R.layout.bottom_ai_result_bottom_dialog

    override fun isCanDrag(): Boolean  = false

    override fun initEvents() {
        view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.let { emptyLayout ->
            mAdapter = AIResultAdapter(ArrayList()).also { adapter ->
                adapter.setOnItemClickListener { _, _, _ ->
                }
            }

            emptyLayout.setAdapter(mAdapter)
            emptyLayout.setErrorClickListener { view: View? -> requestData() }
            emptyLayout.setMode(2)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }
            })

            // Keeps the list from passing its scroll gestures up to the enclosing bottom sheet.
            emptyLayout.listView.isNestedScrollingEnabled = false
        }

        view!!.findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            this.dismiss()
        }

        // A null userFileIds becomes an empty string; if parsing yields null, fileList stays empty
        // and the request still goes out with an empty list.
        val serverJson = orderOperationBean.userFileIds ?: ""
        val serverList = GsonUtils.fromJson<ArrayList<ServerFileBean>>(serverJson, GsonUtils.getListType(ServerFileBean::class.java))
        fileList.clear()
        serverList?.let { fileList.addAll(it) }
        requestData()


    }

    private fun requestData() {
        // The loading view appears only before any results exist, so a refresh leaves the current
        // results visible.
        if (mAdapter?.data?.isEmpty() == true){
            view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                showLoading()
            }
        }
        // only document files (pdf / doc / docx) are sent for checking
        mViewModel.checkFileAllList(orderBean , ArrayList(fileList.filter {
            // The match is a case-sensitive URL suffix test, so a.pdf is kept and a.PDF or a.txt
            // are dropped. The filtered URLs are copied into a new ArrayList for the call.
            it.url.endsWith("pdf") || it.url.endsWith("doc") || it.url.endsWith("docx")
        }.map {
            it.url
        }))
    }


    override fun observe() {
        // Each update replaces the adapter contents instead of appending, so a load-more shows the
        // same full list again.
        mViewModel.aiCheckList.observe(this) { checkList ->
            mAdapter?.data?.clear()
            mAdapter?.addData(checkList)

            if ((mAdapter?.data?.size ?: 0) == 0) {
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                    showEmpty()
                }
            } else {
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                    showView()
                }
            }

            // Runs after every update, so the refresh indicator stops and load-more is marked as
            // having no further pages.
            view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                onRefreshComplete()
                pullToRefreshView?.setNoMoreData(true)
            }
        }
    }
}
