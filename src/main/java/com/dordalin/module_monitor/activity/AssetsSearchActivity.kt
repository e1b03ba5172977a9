/*
 * Searches assets by keyword in pages and lets the user pick one for the order passed in through
 * jump. Typing and pull to refresh both restart from the first page, and load-more asks for the
 * next one. All of them call requestData, which hands pageNum and keyword to the view model.
 * observe replaces the list on page 1 and appends on later pages, and onError steps the page back
 * when a request fails. Tapping a row opens a web page built from the order id, the user token and
 * the asset id, then closes this screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AssetsSearchAdapter
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.AssetsSearchViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils

class AssetsSearchActivity : BaseVmActivity<AssetsSearchViewModel>() {
    private var mAdapter: AssetsSearchAdapter? = null
    /**
     * Read once from the launching intent. Its insOrderId goes into the web address, and its
     * insAssetCode, when present, fills the search box at start.
     */
    private var orderBean: OrderBean? = null
    private var keyword = ""
    /**
     * One-based page index shared by the refresh listener, the text watcher, observe and onError.
     * observe uses it to decide between replacing and appending rows.
     */
    private var pageNum = 1

    companion object {
        private const val ORDER_BEAN = "order_bean"

        @JvmStatic
        fun jump(context: Context, bean: OrderBean) {
            val intent = Intent(context, AssetsSearchActivity::class.java)
            intent.putExtra(ORDER_BEAN, bean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_assets_search
    }

    override fun viewModelClass(): Class<AssetsSearchViewModel> {
        return AssetsSearchViewModel::class.java
    }

    override fun initEvents() {
        setOnClickListener(R.id.ivClearContent)
        orderBean = intent?.getSerializableExtra(ORDER_BEAN) as? OrderBean
        findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            val adapter = AssetsSearchAdapter(arrayListOf())
            adapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as AssetBean
                val url =
                    HttpConstants.h5_base_url + "order-flow?system=10&typeCode=INS_ASSET_OVERHAUL&orderId=" +
                            orderBean?.insOrderId + "&userToken=" + UserInfoStore.getToken() + "&assetId=" + bean.id
                WebActivity.jump(this@AssetsSearchActivity, url, "资产维修")
                // Finishing here means that leaving the web page does not return to this search
                // screen.
                finish()
            }
            mAdapter = adapter
            setAdapter(adapter)
            setMode(1)
            setErrorClickListener {
                requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Refresh restarts from the first page, and observe then replaces the rows
                    // instead of adding to them.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page is advanced before the request, and if the request fails, onError
                    // steps it back.
                    pageNum++
                    requestData()
                }
            })
        }

        findViewById<EditText>(R.id.etSearchKeyword)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Any edit starts a new search from page 1, so rows from the old keyword are
                    // cleared when the new results arrive.
                    pageNum = 1
                    keyword = s.toString()
                    if (StringUtils.isEmpty(s)) {
                        this@AssetsSearchActivity.findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
                    } else {
                        this@AssetsSearchActivity.findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
                    }
                    requestData()
                }
            })
        }

        if (!StringUtils.isEmpty(orderBean?.insAssetCode)) {
            findViewById<EditText>(R.id.etSearchKeyword)?.setTextString(orderBean?.insAssetCode ?: "")
            // keyword is set directly so that the request at the end of initEvents searches for
            // the order's asset code.
            keyword = orderBean?.insAssetCode ?: ""
        }
        requestData()
    }

    private fun requestData() {
        // The full-screen loading state appears only when no rows are shown yet, so refresh and
        // load-more keep the current rows visible.
        if (mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.assetsSearch(pageNum, keyword)
    }

    override fun observe() {
        mViewModel.assetList.observe(this, Observer {
            // Example: page 1 brings 20 rows and page 2 brings 7, so the list holds 27 rows, and
            // because 7 is below 20, load-more is switched off.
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
            // Load-more stays enabled only while the returned page holds 20 rows.
            if (it.size < 20) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here, and other error states are ignored.
        if (errorState == AssetsSearchViewModel.query_list_failed) {
            if (mAdapter?.data?.size == 0) {
                // With no rows yet, the error fills the screen and its retry calls requestData.
                // Otherwise a toast is shown and the loaded rows stay in place.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            // A failed load-more returns to the last loaded page so the next pull requests it again.
            if (pageNum > 1) {
                pageNum--
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.ivClearContent) {
            findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
        }
    }
}
