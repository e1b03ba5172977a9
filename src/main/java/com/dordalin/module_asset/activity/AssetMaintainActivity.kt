/*
 * Shows a paged, searchable list of maintenance records inside an EmptyLayout and opens the editor
 * for a chosen row. pageNum is the state that every path shares. Pull-to-refresh, a search edit
 * and a "refresh_maintain_list" bus event all restart at page 1, and load-more advances it.
 * requestData sends the page and keyword to the view model. observe then replaces or appends rows
 * and sets the empty, content and no-more-data states. onError rolls the page back.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.MaintainAdapter
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.vm.AssetMaintainViewModel
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlin.jvm.JvmStatic

class AssetMaintainActivity : BaseVmActivity<AssetMaintainViewModel>() {
    companion object{
        /**
         * 跳转维修保养界面
         * @param context Context 上下文参数
         */
        @JvmStatic
        fun jump(context: Context) {
            // No extras are attached, because the list loads entirely through the view model.
            context.startActivity(Intent(context, AssetMaintainActivity::class.java))
        }
    }
    //适配器类
    private var mAdapter: MaintainAdapter? = null

    // 页面码数
    private var pageNum = 1
    /**
     * 获取布局文件id
     */
    override fun getLayoutResId(): Int = R.layout.main_activity_assets_maintain


    override fun initEvents() {
        //加载布局
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            // The adapter starts empty, and observe later fills it page by page.
            mAdapter = MaintainAdapter(arrayListOf())
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            //下拉刷新回调
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefreshLoadMore() {
                    // Load-more advances the page before requesting. If that request fails,
                    // onError steps it back.
                    pageNum++
                    requestData()
                }
                override fun onRefresh() {
                    // A refresh always restarts at the first page, and observe then clears the old
                    // rows.
                    pageNum = 1
                    requestData()
                }
            })
        }
        //适配器相关回调
        mAdapter?.apply {
            //ITEM 点击 可处理时跳转编辑页
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as MaintainBean
                // Rows without a maiStatus ignore taps.
                if (item.maiStatus==null) return@setOnItemClickListener
                // A row tap opens the editor only when canDoit is "0". The tvDealMaintain button
                // below opens it for any row that has a status.
                if (item.canDoit == "0") {
                    MaintainEditActivity.jump(this@AssetMaintainActivity,item)
                }
            }
            //适配器子集item 点击
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tvDealMaintain -> {
                        val item = adapter.data[position] as MaintainBean
                        if (item.maiStatus==null) return@setOnItemChildClickListener
                        MaintainEditActivity.jump(this@AssetMaintainActivity,item)
                    }
                }
            }
        }
        // Every text change restarts at page 1 and sends a request, so typing a word sends one
        // request per keystroke.
        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun afterTextChanged(p0: Editable?) {
                //触发刷新
                pageNum = 1
                requestData()
            }
        })
        //订阅修改资产维修保养事件导致列表刷新
        Bus.observe<String>("refresh_maintain_list", this) {
            //下拉刷新自动刷新
            findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
        }
        //发起请求
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // The full loading view appears only for a first page with no rows shown. A refresh or
        // search over existing rows keeps them visible until the reply arrives.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading() //显示加载中
        }
        // If the search field is missing, an empty keyword is sent.
        mViewModel.queryMaintain(pageNum, findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString() ?: "")
    }

    /**
     * 观察者
     */
    override fun observe() {
        mViewModel.maintainList.observe(this) {
            // First-page results replace the list, and later pages append. For example, 20 rows
            // followed by a page 2 of 15 gives 35 rows.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // This compares the size of the last page, so a page shorter than 20 rows ends
            // load-more.
            if (it.size < AppConstants.PAGE_SIZE) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    /**
     * VM层
     */
    override fun viewModelClass(): Class<AssetMaintainViewModel> = AssetMaintainViewModel::class.java

    override fun onError(errorState: Int, errorMsg: String) {
        // Only errorState 1 updates the screen. Other states are ignored here.
        if (errorState == 1) {
            if (pageNum > 1) {
                // This undoes the increment from load-more. For example, if loading page 3 fails,
                // pageNum goes back to 2, so the next load-more asks for page 3 again.
                pageNum--
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // With no rows, the error view is shown and its click retries. With rows already
            // shown, they stay and the message is toasted.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }
}
