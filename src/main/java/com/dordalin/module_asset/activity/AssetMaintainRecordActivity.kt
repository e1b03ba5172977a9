/*
 * Lists maintenance records, either for one asset passed in the launching intent or for all
 * records filtered by a search keyword. A tapped row opens a details screen. initEvents reads the
 * asset before the first requestData, which picks the query from it. Refresh, search edits and
 * load-more share pageNum as in other paged lists. observe merges each page into the adapter and
 * sets the empty, content and no-more-data states. onError rolls the page back.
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
import com.dordalin.module_asset.vm.AssetMaintainRecordViewModel
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * 资产 -> 维修保养记录(节点详情维修保养记录)
 */
class AssetMaintainRecordActivity : BaseVmActivity<AssetMaintainRecordViewModel>() {
    companion object {
        /**
         * Intent key under which jump stores the asset and initEvents reads it back.
         */
        private const val ASSET_BEAN = "asset_bean" // 资产bean

        /**
         * 跳转维修保养记录
         * @param context Context 上下文参数
         * @param assetsBean 资产对象
         */
        @JvmStatic
        fun jump(context: Context, assetsBean: AssetBean?) {
            val intent =
                Intent(context, AssetMaintainRecordActivity::class.java)
            // A null asset is allowed. The screen then falls back to keyword search over all
            // records.
            intent.putExtra(ASSET_BEAN, assetsBean as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * 获取布局文件id
     */
    override fun getLayoutResId(): Int = R.layout.main_activity_assets_maintain_record

    /**
     * 资产实体类
     */
    private var assetBean: AssetBean? = null

    //适配器类
    private var mAdapter: MaintainAdapter? = null

    // 页面码数
    private var pageNum = 1
    override fun initEvents() {
        // This must run before requestData below, because the asset decides which query is sent.
        assetBean = intent?.getSerializableExtra(ASSET_BEAN) as AssetBean?

        //加载布局
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter = MaintainAdapter(arrayListOf())
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            //下拉刷新回调
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefreshLoadMore() {
                    pageNum++
                    requestData()
                }

                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }
            })
        }
        //适配器相关回调，ITEM点击跳转详情
        mAdapter?.apply {
            setOnItemClickListener { adapter, _, position ->
                val item =
                    adapter.data[position] as MaintainBean

                // Rows without a maiStatus ignore taps.
                if (item.maiStatus == null) {
                    return@setOnItemClickListener
                }
                // Every row with a status opens the details screen, passing the row and the fixed
                // argument 1.
                MaintainDetailsActivity.jump(this@AssetMaintainRecordActivity,
                    item,
                    1
                )
            }
        }

        // 定义搜索框输入变化进行查询
        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                //触发刷新
                pageNum = 1
                // Each edit restarts at page 1. With an asset set, requestData ignores the
                // keyword, so this only repeats the asset query.
                requestData()
            }
        })
        //发起请求
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // The full loading view appears only for a first page with an empty list, so a refresh
        // keeps existing rows visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading() //显示加载中
        }
        // Without an asset, records are searched by keyword. With one, they are queried by the
        // asset's id and page, and the search text is not used.
        if (assetBean == null) {
            mViewModel.queryMaintain(pageNum, getKeywordText())
        } else {
            // assetBean is only set in initEvents, so it cannot change between the null check and
            // this call.
            mViewModel.queryMaintainForAssetsCode(assetBean!!.id, pageNum)
        }
    }

    /**
     * 输入框关键字
     * @return String
     */
    fun getKeywordText(): String {
        // If the search field is missing, an empty string is returned.
        return findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString() ?: ""
    }

    /**
     * 观察者
     */
    override fun observe() {
        mViewModel.maintainList.observe(this) {
            // Page 1 clears the old rows before new ones are appended.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // This uses the last page size, so a page shorter than 20 rows ends load-more.
            if ((it?.size ?: 0) < AppConstants.PAGE_SIZE) {
                // A null page counts as size 0, so it also ends load-more.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    /**
     * VM层
     */
    override fun viewModelClass(): Class<AssetMaintainRecordViewModel> = AssetMaintainRecordViewModel::class.java

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == 1) {
            // A failed load-more returns to the last page that loaded, so the next load-more
            // requests the same page again.
            if (pageNum > 1) {
                pageNum--
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // With no rows, the error view is shown and its click retries. Otherwise the rows stay
            // and the message is toasted.
            if ((mAdapter?.data?.size ?: 0) == 0) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }
}
