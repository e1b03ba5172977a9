/*
 * Shows the signed-in user's own workflow processes as a paged list that can be pulled to refresh,
 * and lets the user open, cancel or delete each one. initEvents wires the adapter and refresh
 * listener into the EmptyLayout, then asks the view model for categories and the first page. Pages
 * come back through the processList LiveData in observe, while the results of cancel, delete and
 * failed list loads arrive through onSuccess and onError. pageNum and currentCategory are shared
 * state: the refresh listener, the category popup and the error handler change them, and every
 * list request reads them.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.OwnProcessSubAdapter
import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.OwnProcessViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * 我的流程
 */
class OwnProcessActivity : BaseVmActivity<OwnProcessViewModel>() {

    /**
     * Set once in initEvents, and only when the EmptyLayout exists; otherwise it stays null, so
     * every use goes through a null check.
     */
    private var mAdapter: OwnProcessSubAdapter? = null

    /**
     * Starts the screen from any Context with no extras, so it always opens on page one with no
     * category filter.
     */
    companion object {
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, OwnProcessActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Page index sent with each list request, starting at 1; refresh resets it to 1, load-more
     * raises it and a failed load lowers it again.
     */
    private var pageNum = 1
    /**
     * Category code used to filter the list; it stays empty until one is chosen in the category
     * popup.
     */
    private var currentCategory = ""
    /**
     * Built on the first tap of the category selector and reused after that, so its names come
     * from the category list as it was then.
     */
    private var categoryPop: CommonSingleChoosePop? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_own_process
    }

    override fun viewModelClass(): Class<OwnProcessViewModel> {
        return OwnProcessViewModel::class.java
    }

    /**
     * Setup runs in this order: adapter and listeners, then the refresh event, then the category
     * and first-page requests. requestData reads mAdapter to decide whether to show loading, so
     * the adapter must be assigned before it runs.
     */
    override fun initEvents() {
        AppConstants.setSystemType("3")
        val emptyLayout = findViewById<EmptyLayout?>(R.id.emptyLayout)
        if (emptyLayout != null) {
            val mAdapter = OwnProcessSubAdapter(arrayListOf())
            // Child taps act on the row's TaskBean. Delete and cancel run only after the user
            // confirms, and their outcome comes back through onSuccess.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val mBean = adapter.data[position] as TaskBean
                when (view.id) {
                    R.id.tvDelete -> {
                        CommonDialogUtils.showConfirmDialog(
                            context = this@OwnProcessActivity,
                            title = "提示",
                            content = "确定要删除该流程？",
                            confirmAction = {
                                mViewModel.deleteProcess(mBean.procInsId)
                            }
                        )
                    }

                    R.id.tvCancel -> {
                        CommonDialogUtils.showConfirmDialog(
                            context = this@OwnProcessActivity,
                            title = "提示",
                            content = "确定取消该流程？",
                            confirmAction = {
                                mViewModel.stopProcess(mBean.procInsId)
                            }
                        )
                    }

                    // The more-operations menu has one entry. Choosing it opens a web page for
                    // this process, built from its procInsId and the current session ID.
                    R.id.ivMoreOperation -> {
                        val mPopupData = arrayListOf<String>()
                        mPopupData.add("销假")
                        CommonDialogUtils.showCenterListWithCheckPop(
                            context = this@OwnProcessActivity,
                            title = "请选择",
                            datas = mPopupData.toTypedArray(),
                            checkedPosition = -1,
                            ctv = { _, data ->
                                if ("销假" == data) {
                                    val jumpUrl = HttpConstants.h5_base_url + "businessFlow?" + "processed=false&detailId=${mBean.procInsId}&" + "procInsType=INS_2&system=10&userToken=${
                                        UserInfoStore.getSessionID()
                                    }"
                                    WebActivity.jump(
                                        context = this@OwnProcessActivity,
                                        webUrl = jumpUrl,
                                        webTitle = "${mBean.procDefName}(销假)"
                                    )
                                }
                            })

                    }
                }
            }
            // A row tap opens the process detail page in WebActivity, passing procInsId,
            // flowableBusinessModel, category and the session ID as query parameters.
            mAdapter.setOnItemClickListener { adapter, _, position ->
                val mBean = adapter.data[position] as TaskBean
                //跳转到详情页面
                val jumpUrl: String =
                    if (mBean.category == "user_goods_apply" || mBean.category == "product_function_authorization") {
                        // Only these two categories use a separate detail host, picked by
                        // comparing getCurrentEnv() with 2; every other category is built on
                        // h5_base_url.
                        if (UserInfoStore.getCurrentEnv() == 2) {
                            "https://www.company.example/formh5/#/flowDetail?" + "processed=false&procInsId=${mBean.procInsId}&" + "procInsType=${mBean.flowableBusinessModel }&system=10&userToken=${
                                UserInfoStore.getSessionID()
                            }&category=${mBean.category }"
                        } else {
                            "http://203.0.113.10:10022/flowDetail?" + "processed=false&procInsId=${mBean.procInsId}&" + "procInsType=${mBean.flowableBusinessModel }&system=10&userToken=${
                                UserInfoStore.getSessionID()
                            }&category=${mBean.category }"
                        }
                    } else {
                        HttpConstants.h5_base_url + "flowDetail?" + "processed=false&procInsId=${mBean.procInsId}&" + "procInsType=${mBean.flowableBusinessModel }&system=10&userToken=${
                            UserInfoStore.getSessionID()
                        }&category=${mBean.category }"
                    }
                WebActivity.jump(
                    context = this@OwnProcessActivity,
                    webUrl = jumpUrl,
                    webTitle = mBean.procDefName
                )
            }
            // The local adapter is copied into the field only after all of its listeners are
            // attached.
            this@OwnProcessActivity.mAdapter = mAdapter
            emptyLayout.adapter = mAdapter
            emptyLayout.setMode(1)

            // Tapping the error view retries with the current pageNum, which onError has already
            // stepped back.
            emptyLayout.setErrorClickListener(View.OnClickListener {
                requestData()
            })

            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Refresh restarts at page 1, and observe then clears the old rows before
                    // adding the new ones.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Load-more asks for the next page. If that load fails, onError undoes this
                    // step: a failure on page 3 leaves pageNum at 2, so the next load-more asks
                    // for page 3 again.
                    pageNum += 1
                    requestData()
                }
            })
        }

        // Any sender posting this event makes the list reload; observing with this activity as
        // owner ties the subscription to its lifecycle.
        LiveEventBus.get("refresh_own_process_list", String::class.java).observe(this, Observer {
            // The refresh view is touched only on the main thread.
            ThreadUtils.runOnUiThread {
                val emptyLayout = findViewById<EmptyLayout?>(R.id.emptyLayout)
                emptyLayout?.pullToRefreshView?.autoRefresh()
            }
        })

        setOnClickListener(R.id.llSearchType)

        // Categories are loaded up front for the selector; until they arrive, tapping it shows a
        // tip instead of a popup.
        mViewModel.processCategoryList()

        requestData()
    }

    /**
     * Shows the full-screen loading state only for page 1 on an empty list, so a refresh over
     * existing rows keeps them visible. It then requests pageNum filtered by currentCategory.
     */
    private fun requestData() {
        if (pageNum == 1) {
            val adapter = mAdapter
            val datas = adapter?.data
            if (adapter != null && datas != null && datas.size == 0) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.ownList(pageNum, currentCategory)
    }

    override fun observe() {
        mViewModel.processList.observe(this) {
            // Page 1 replaces the rows and later pages are appended, so a refresh never mixes
            // stale entries with new ones.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)

            val adapter = mAdapter
            val datas = adapter?.data
            // The empty or content state depends on the whole adapter, not on this page: a
            // load-more that returns nothing still keeps the earlier rows on screen.
            val dataSize = if (adapter == null || datas == null) 0 else datas.size
            if (dataSize == 0) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
            // A page with fewer than 20 items is taken as the last one: a page of 20 leaves
            // load-more on, while a page of 7 turns it off.
            if (it.size < 20) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    /**
     * After a cancel or delete succeeds, the list is refreshed so that process shows its new state
     * or disappears.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            //取消流程
            OwnProcessViewModel.STOP_PROCESS_SUCCESS -> {
                "取消流程成功".toastSuccessMiddle()
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
            }
            //删除
            OwnProcessViewModel.DELETE_PROCESS_SUCCESS -> {
                "删除流程成功".toastSuccessMiddle()
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            OwnProcessViewModel.QUERY_LIST_FAILED -> {
                // Steps back the page that failed, never below 1, so the next load-more retries
                // it.
                if (pageNum > 1) pageNum -= 1
                val adapter = mAdapter
                val datas = adapter?.data
                val dataSize = if (adapter == null || datas == null) 0 else datas.size
                // With no rows, the error view fills the screen and a tap on it retries; with rows
                // already shown, they stay and only a toast reports the failure.
                if (dataSize == 0) {
                    findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
                    errorMsg.toastFailedMiddle()
                }
                // Ends the refresh or load-more spinner in both cases.
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.llSearchType) {
            showPartShadow(view)
        }
    }

    private fun showPartShadow(v: View) {
        val list: ArrayList<ProcessCategoryBean> =
            mViewModel.processCategoryList
        // If the category list is empty or not yet loaded, a tip is shown instead of the popup.
        if (list.isEmpty() != true) {
            if (categoryPop == null) {
                val names = ArrayList<String>()
                list.forEach {
                    names.add(it.categoryName)
                }
                val popTask = CommonSingleChoosePop(
                    context = this@OwnProcessActivity,
                    isHasSearch = true,
                    list = names,
                    onChooseCallback = object : OnChooseCallback() {
                        override fun onChoose(text: String, pos: Int) {
                            // Choosing stores the category code for later requests, shows its name
                            // in the selector and refreshes the list under the new filter.
                            currentCategory = list[pos].code
                            findViewById<TextView?>(R.id.tvSearchType)?.text = list[pos].categoryName
                            findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                        }
                    }
                )
                categoryPop = popTask
            }
            // Shows the popup, whether it was just built or reused from an earlier tap.
            categoryPop?.showPopView()
        } else {
            "暂无流程分类数据".toastTipMiddle()
        }
    }
}
