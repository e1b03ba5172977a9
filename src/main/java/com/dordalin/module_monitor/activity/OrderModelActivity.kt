/*
 * Shows a paged list of order templates, either business ("0") or department type, and opens the
 * order creation screens from a template or from blank buttons. jump packs the chat info and type
 * into the intent. initEvents reads them back, sets the title, builds the adapter inside the
 * EmptyLayout and wires pull-to-refresh and load-more. Both of those change pageNum and then call
 * requestData, which asks the view model for that page. observe receives each page and either
 * replaces or appends rows, while onError shows a full error view or a toast. pageNum is the state
 * shared between the listeners and the observer: the observer assumes it still names the page that
 * just arrived.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.OrderModelAdapter
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.OrderModelViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

/*
 * 指令模板
 */
class OrderModelActivity : BaseVmActivity<OrderModelViewModel>() {


    companion object {

        /**
         * Intent extra keys written by jump.
         */
        private const val RECORD_BEAN = "record_bean"
        private const val CHAT_INFO_BEAN = "chat_info_bean"
        private const val ORDER_TYPE = "order_type"

        /**
         * Starts this screen with the given beans as extras. orderType "0" selects business
         * templates, and any other value selects department templates.
         */
        @JvmStatic
        fun jump(
            context: Context, recordBean: MessageRecordBean, chatInfoBean: ChatInfoBean,
            orderType: String
        ) {

            val intent = Intent(context, OrderModelActivity::class.java)
            intent.putExtra(RECORD_BEAN, recordBean)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            intent.putExtra(ORDER_TYPE, orderType)

            context.startActivity(intent)
        }
    }


    private lateinit var chatInfoBean: ChatInfoBean//聊天信息
    /**
     * Every branch here only tests for "0", so any other string is treated as the department type.
     */
    private var orderType = "0"//指令類型 0 業務 1 部門

    /**
     * 1-based page to request. Pull-to-refresh resets it to 1 and load-more increments it. The
     * observer reads it to decide whether to replace or append rows.
     */
    private var pageNum = 1
    private var mAdapter: OrderModelAdapter? = null

    override fun initEvents() {

        // The non-null cast throws if the extra is absent, so the screen must be started with a
        // ChatInfoBean under this key, as jump does.
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as ChatInfoBean
        // A missing type falls back to business ("0").
        orderType = intent?.getStringExtra(ORDER_TYPE) ?: "0"

        if (orderType == "0") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("指令模板(业务)")
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("指令模板(部门)")
        }

        // The title bar's right text opens template search for the same chat.
        findViewById<TitleBarView>(R.id.titleBar)?.setOnRightTextClickListener {
            OrderSearchActivity.jump(this, chatInfoBean)
        }

        findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            // The adapter starts empty and is filled only by the observer.
            mAdapter = OrderModelAdapter(ArrayList()).apply {
                setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { adapter, view, position ->

                    val bean = adapter?.data?.get(position) as OrderBean

                })

                setOnItemChildClickListener(com.chad.library.adapter.base.listener.OnItemChildClickListener { adapter, view, position ->

                    val bean = adapter?.data?.get(position) as OrderBean

                    // The int passed to the creation screen selects issuing (0) or requesting a
                    // reply (1). orderType selects which creation screen opens, and the tapped
                    // template is passed along.
                    when (view?.id) {
                        R.id.tvIssueOrder -> {
                            //签发指令
                            if (orderType == "0") {

                                CreateOrderActivity.jump(
                                    this@OrderModelActivity,
                                    bean,
                                    0,
                                    chatInfoBean
                                )

                            } else {

                                DepartCreateOrderActivity.jump(
                                    this@OrderModelActivity,
                                    bean,
                                    0,
                                    chatInfoBean
                                )

                            }
                        }
                        R.id.tvRequestOrder -> {
                            //请求回令
                            if (orderType == "0") {

                                CreateOrderActivity.jump(
                                    this@OrderModelActivity,
                                    bean,
                                    1,
                                    chatInfoBean
                                )

                            } else {

                                DepartCreateOrderActivity.jump(
                                    this@OrderModelActivity,
                                    bean,
                                    1,
                                    chatInfoBean
                                )

                            }
                        }
                    }
                })
            }
            setAdapter(mAdapter)
            setMode(1)
            // Retry from the error view reuses the current pageNum, so it asks for the same page
            // that was requested last.
            setErrorClickListener {
                requestData()
            }

            setOnRefreshListener(object : MaterialRefreshListener {

                override fun onRefresh() {
                    // Restarting at page 1 makes the observer clear the old rows when the result
                    // arrives.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // pageNum advances before the request, so the observer sees the new value. For
                    // example, with pages 1 and 2 shown, it becomes 3 and that page is appended.
                    pageNum++
                    requestData()
                }
            })
        }

        setOnClickListener(R.id.btnIssueOrder, R.id.btnRequestOrder)

        requestData()
    }

    private fun requestData() {

        // The full-screen loading view appears only when no rows are shown yet. Otherwise the
        // existing rows stay visible during the request.
        if (mAdapter?.data?.isNullOrEmpty() == true) {
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }

        // 0 業務 1 部門
        getMViewModel().templateList(pageNum, orderType)
    }

    override fun observe() {
        // Each emission is one page of templates.
        getMViewModel().orderModelList.observe(this) {


            // An empty page ends load-more. The empty view appears only when nothing is shown at
            // all, so an empty page 3 leaves pages 1 and 2 on screen.
            if (it.isEmpty()) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    true
                )
                if (mAdapter?.data?.isNullOrEmpty() == true) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                }
            } else {

                // A non-empty first page replaces the rows shown. Later pages are appended to them.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)

                // A non-empty page re-enables load-more, for example after a refresh that follows
                // an earlier empty page.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(
                    false
                )
            }

            // Ends the refresh or load-more state in both branches.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // Only template-list failures are handled here, and other error states are ignored.
            // With no rows, the error view offers a retry. With rows, a toast keeps them visible.
            OrderModelViewModel.query_template_list_failed -> {
                if (mAdapter?.data?.isNullOrEmpty() == true) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    errorMsg.toastFailedMiddle()
                }
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    /**
     * The bottom buttons open the creation screen without a template (null). They use the same 0 =
     * issue, 1 = request convention as the row buttons.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.btnIssueOrder -> {
                if (orderType == "0") {
                    CreateOrderActivity.jump(
                        this,
                        null,
                        0,
                        chatInfoBean
                    )
                } else {

                    DepartCreateOrderActivity.jump(
                        this,
                        null,
                        0,
                        chatInfoBean
                    )
                }
            }
            R.id.btnRequestOrder -> {
                if (orderType == "0") {
                    CreateOrderActivity.jump(
                        this,
                        null,
                        1,
                        chatInfoBean
                    )
                } else {

                    DepartCreateOrderActivity.jump(
                        this,
                        null,
                        1,
                        chatInfoBean
                    )
                }
            }

        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_activity_order_model
    }

    override fun viewModelClass(): Class<OrderModelViewModel> {
        return OrderModelViewModel::class.java
    }
}
