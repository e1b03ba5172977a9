/*
 * Shows a paged list of inventory tasks, filtered to either the user's own tasks or all tasks.
 * initEvents wires the EmptyLayout's refresh and load-more callbacks to requestData, which asks
 * the view model for page pageNum. observe then fills the adapter from the returned page, and
 * onError rolls pageNum back. Every request reads pageNum and myTask; the filter popup changes
 * myTask and triggers a refresh, which resets pageNum to 1. Tapping a row opens that task's
 * details.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.InventoryTaskAdapter
import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_asset.vm.InventoryTaskViewModel
import com.dordalin.module_asset.widget.CustomInventoryPopupView
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.XPopup

class InventoryTaskActivity : BaseVmActivity<InventoryTaskViewModel>() {

    /**
     * Stays null when the layout has no emptyLayout view; then no list listeners are attached and
     * requestData never shows the loader.
     */
    private var mAdapter : InventoryTaskAdapter?= null
    /**
     * One-based page counter; it is raised before a load-more request and lowered again by onError
     * if that request fails.
     */
    private var pageNum = 1
    /**
     * True requests only the user's own tasks, false requests all tasks; only the filter popup
     * changes it.
     */
    private var myTask = true

    override fun initEvents() {
        //下拉刷新，上拉加载
        val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
        if (emptyLayout != null){
            mAdapter = InventoryTaskAdapter(ArrayList())
            emptyLayout.setAdapter(mAdapter)
            // Retrying from the error screen reloads whatever page pageNum currently holds.
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                public override fun onRefresh() {
                    // Restarting at page 1 makes observe clear the old rows before adding the new
                    // ones.
                    pageNum = 1
                    requestData()
                }
                public override fun onRefreshLoadMore() {
                    // Raised before the request: from page 2, load-more asks for page 3, and a
                    // failure sets it back to 2.
                    ++pageNum
                    requestData()
                }
            })
        }


        mAdapter?.setOnItemChildClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = baseQuickAdapter.data[position]
            bean as InventoryTaskBean

            when (view.id){
            }
        }

        mAdapter?.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val bean = baseQuickAdapter.data[position]
            bean as InventoryTaskBean
            InventoryDetailsActivity.jump(this@InventoryTaskActivity,bean)
        }

        //设置点击监听事件
        setOnClickListener(intArrayOf(
            R.id.llSearchType
        ))

        // The first load of page 1 runs only after all listeners are attached.
        requestData()
    }


    /**
     * The full-screen loader appears only for page 1 while the adapter is empty, so refreshing a
     * filled list or loading more relies on the layout's own indicator.
     */
    private fun requestData() {
        var isShowLoading = false
        if (pageNum == 1) {
            val data = mAdapter?.data
            if (mAdapter != null && data != null && data.size == 0) {
                isShowLoading = true
            }
            if (isShowLoading) {
                val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
                emptyLayout?.showLoading()
            }
        }

        mViewModel.inventoryTaskList(myTask, pageNum)
    }

    override fun observe() {

        mViewModel.inventoryList.observe(this@InventoryTaskActivity, Observer {
            // Page 1 replaces the list; later pages are appended.
            if (pageNum == 1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            // The total after appending, not the size of this page, decides between the empty
            // placeholder and the list.
            val size: Int = if (null == mAdapter || mAdapter!!.data == null) 0 else mAdapter?.data!!.size
            if (size == 0){
                val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
                emptyLayout?.showEmpty()
            }else{
                val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
                emptyLayout?.showView()
            }
            val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
            emptyLayout?.onRefreshComplete()
            // A page shorter than PAGE_SIZE is treated as the last. With a page size of 20, a
            // 7-item page disables load-more, while a full page of 20 keeps it enabled.
            if (it.size < AppConstants.PAGE_SIZE) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only error state 1 is handled here; other states change nothing.
        if (errorState == 1) {
            // Undoes the load-more increment so the next load-more asks for the same page again;
            // page 1 is never lowered.
            if (pageNum > 1) {
                --pageNum
            }
            val size: Int =
                if (null == mAdapter || mAdapter!!.data == null) 0 else mAdapter?.data!!.size
            // With no rows shown, the error screen appears and its click retries. Otherwise the
            // list stays, the spinner stops, and the message is shown as a toast.
            if (size == 0) {
                val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
                emptyLayout?.showError(errorMsg)
            } else {
                val emptyLayout: EmptyLayout? = findViewById(R.id.emptyLayout)
                emptyLayout?.showView()
                emptyLayout?.onRefreshComplete()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    companion object {
        @JvmStatic
        fun jump(context: Context){
            context.startActivity(Intent(context,InventoryTaskActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_inventory_task
    }

    override fun onSingleClick(view: View) {
        when (view.id){
            R.id.llSearchType -> showChooseDialog()
        }
    }

    override fun viewModelClass(): Class<InventoryTaskViewModel> {
        return InventoryTaskViewModel::class.java
    }

    /**
     * The popup is anchored to the filter row. A choice updates myTask and the label, then
     * autoRefresh runs onRefresh, which resets pageNum and requests with the new filter.
     */
    private fun showChooseDialog() {
        XPopup.Builder(this).atView(findViewById<RelativeLayout>(R.id.llSearchType))
            .isClickThrough(false)
            .isCenterHorizontal(true)
            .autoOpenSoftInput(false).asCustom(CustomInventoryPopupView(this)).apply {
                (this as CustomInventoryPopupView).setOnChooseInventoryListener {
                    myTask = it
                    val view = this@InventoryTaskActivity.findViewById<TextView>(R.id.tvSearchType)
                    view?.text = if (myTask){"我盘点的"}else{"全部"}
                    val emptyLayout: EmptyLayout? = this@InventoryTaskActivity.findViewById(R.id.emptyLayout)
                    emptyLayout?.pullToRefreshView?.autoRefresh()
                }
                show()
        }
    }


}
