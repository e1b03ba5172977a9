/*
 * Searches orders by keyword, one page at a time, and lists them in an EmptyLayout with
 * pull-to-refresh and load-more. Typing, refreshing and loading more each set pageNum and keyword
 * and then call requestData, which asks OrderSearchViewModel for that page. Results come back
 * through orderModelList and failures through onError, and the value of pageNum when they arrive
 * decides whether results replace or extend the list. Tapping an item's issue or request button
 * opens CreateOrderActivity with the item, a mode of 0 or 1, and the ChatInfoBean the screen was
 * started with.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.OrderModelAdapter
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.OrderSearchViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

import kotlin.jvm.JvmStatic

/**
 * 订单搜索
 */
class OrderSearchActivity : BaseVmActivity<OrderSearchViewModel>() {
    private var mAdapter: OrderModelAdapter? = null
    private var keyword:String = ""
    /**
     * Set in initEvents from the intent; the cast there throws if the screen was opened without a
     * ChatInfoBean extra, so the screen must be started through jump.
     */
    private lateinit var chatInfoBean :ChatInfoBean
    /**
     * Page index that starts at 1 and is sent to the search; observe and onError read it to tell a
     * first page from an added one.
     */
    private var pageNum:Int = 1
    companion object {
        private const val CHAT_INFO_BEAN = "chat_info_bean"
        @JvmStatic
        fun jump(context: Context, chatInfoBean: ChatInfoBean) {
            val intent = Intent(context, OrderSearchActivity::class.java)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            context.startActivity(intent)
        }
    }

    override fun initEvents() {
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as ChatInfoBean
        findViewById<EmptyLayout>(R.id.emptyLayout)?.let { emptyLayout ->
            mAdapter = OrderModelAdapter(arrayListOf())
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as OrderBean
                if (view.id == R.id.tvIssueOrder){
                    // tvIssueOrder passes mode 0 and tvRequestOrder passes mode 1, each with the
                    // tapped OrderBean.
                    CreateOrderActivity.jump(this,bean,0, chatInfoBean)
                } else if (view.id == R.id.tvRequestOrder){
                    CreateOrderActivity.jump(this,bean,1, chatInfoBean)
                }
            }
            emptyLayout.setAdapter(mAdapter!!)
            emptyLayout.setMode(1)
            // Retry reuses the current pageNum and keyword.
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }
                override fun onRefreshLoadMore() {
                    pageNum ++
                    requestData()
                }
            })
        }
        // Sends ivBack taps to onSingleClick, which closes the screen.
        setOnClickListener(R.id.ivBack)
        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit starts a new search from page 1, so results for the new keyword
                // replace the old list instead of being added to it.
                pageNum = 1
                keyword = s.toString()
                requestData()
            }

        })

    }
    private fun requestData() {
        // The full-screen loading view appears only when nothing is listed, so existing results
        // stay visible during refresh or load-more.
        val isEmpty = mAdapter?.data?.size == 0
        if (isEmpty) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.orderSearch(pageNum, keyword)
    }

    override fun observe() {
        mViewModel.orderModelList.observe(this) {
            // A non-empty result replaces the adapter contents on page 1, appends otherwise, and
            // re-enables load-more. An empty result marks no more data, clears the list on page 1,
            // and shows the empty view only when nothing is listed.
            if (it.isEmpty().not()) {
                if (pageNum == 1) mAdapter?.data?.clear()
                mAdapter?.addData(it)
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            } else {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                }
                if (mAdapter?.data?.isEmpty() == true) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                }
            }
            // Runs after both branches so the refresh or load-more indicator always stops.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }
    override fun onError(errorState: Int, errorMsg: String) {
        // Other error states are not handled here.
        if (errorState == OrderSearchViewModel.query_template_list_failed) {
            val isEmpty = mAdapter?.data?.size == 0
            // With no rows, the error view takes the screen and offers retry; with rows already
            // shown, only a toast appears and the list is kept.
            if (isEmpty) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_activity_order_search
    }

    override fun viewModelClass(): Class<OrderSearchViewModel> {
        return OrderSearchViewModel::class.java
    }

}
