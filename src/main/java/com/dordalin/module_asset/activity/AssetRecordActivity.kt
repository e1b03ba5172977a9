/*
 * Shows one device's records as a paged list: transfer records when type is 0, status-change
 * records for any other type. Pull-to-refresh resets pageNum to 1 and load-more increments it, and
 * each request sends deviceID, type and pageNum to the view model. The approveList observer
 * replaces the list on page 1 or appends later pages, then picks the empty, content or
 * no-more-data state. onError undoes a load-more increment.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.AssetRecordAdapter
import com.dordalin.module_asset.vm.AssetRecordViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class AssetRecordActivity : BaseVmActivity<AssetRecordViewModel>(){

    private var mAdapter: AssetRecordAdapter? = null
    /**
     * 0 selects transfer records; the same value is also written into every returned item.
     */
    private var type = 0
    /**
     * A page index starting at 1, shared by requestData, observe and onError.
     */
    private var pageNum = 1
    private var deviceID = ""

    companion object {
        @JvmStatic
        fun jump(context: Context, type: Int, deviceID: String) {
            val intent = Intent(context, AssetRecordActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(DEVICE_ID, deviceID)
            context.startActivity(intent)
        }

        private const val TYPE = "type"
        private const val DEVICE_ID = "device_id"
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_asset_record
    }

    override fun viewModelClass(): Class<AssetRecordViewModel> {
        return AssetRecordViewModel::class.java
    }

    override fun initEvents() {
        type = intent?.getIntExtra(TYPE, 0) ?: 0
        deviceID = intent?.getStringExtra(DEVICE_ID) ?: ""

        if (type == 0) {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("调拨记录")
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("状态变更记录")
        }

        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            // The adapter is created here, so it is null until initEvents runs.
            mAdapter = AssetRecordAdapter(arrayListOf(), type)
            this.setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            this.setMode(1)
            this.setOnRefreshListener(object: MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }
                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }
            })
        }

        requestData()
    }

    private fun requestData() {

        //这里判断是不是空数据  如果是空数据 则显示loading
        if (this.pageNum == 1) {
            // The full-screen loading view appears only for a first page while nothing is listed;
            // a refresh over existing rows keeps them visible.
            if (mAdapter?.data?.isEmpty() == true) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.queryApproveInfo(this.deviceID, this.type, this.pageNum)
    }

    override fun observe() {
        mViewModel.approveList.observe(this) {
            // Items are stamped with this screen's type before they reach the adapter.
            for (item in it.results) {
                item.type = type
            }
            // Page 1 replaces the list and later pages append, so a refresh never duplicates rows.
            if (this.pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it.results)
            //这里判断是不是空数据  如果是空数据 则显示empty
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            //判断是不是后台没有更多的数据了 如果是则设置不可上啦加载
            if ((mAdapter?.data?.size ?: 0) >= it.total) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // A failed page is requested again on the next load-more.
        if (pageNum > 1) {
            pageNum--
        }
        // The refresh indicator is stopped for every error state.
        findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        // Only errorState 0 gets visible feedback: an error page with retry when the list is
        // empty, otherwise a toast that keeps the current rows.
        if (errorState == 0) {
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
        }
    }
}
