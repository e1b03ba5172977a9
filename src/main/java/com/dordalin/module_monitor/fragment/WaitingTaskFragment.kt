/*
 * Shows a paged, pull-to-refresh list of pending approval tasks and routes each tapped task either
 * to a web approval page or, for some first-node budget tasks, to FillActivity after loading
 * project details. Pages are requested through the view model with pageNum and come back through
 * taskRow; observe appends or replaces the list, and onError rolls the page back. Project details
 * come back through proBean and are combined with the task saved in taskBean. A long press turns
 * on a choose mode in which checked tasks can be approved together, with the result reported to
 * onSuccess.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.adapter.WaitingTaskSubAdapter
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.project_manage.FillActivity
import com.dordalin.module_monitor.vm.WaitingTaskViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * 待办任务
 */
class WaitingTaskFragment : BaseVMFragment<WaitingTaskViewModel>() {

    /**
     * Created in initEvents and null before it; holds every page loaded so far, so its size is
     * compared with the server total.
     */
    private var mAdapter: WaitingTaskSubAdapter? = null

    /**
     * Page number, starting at 1: refresh resets it to 1, load-more increments it, and a failed
     * query decrements it again so the next attempt asks for the same page.
     */
    private var pageNum = 1
    /**
     * Task whose project details were last requested; it must be set before proDetails is called,
     * because the proBean observer reads it when the details arrive.
     */
    private var taskBean: TaskBean? = null

    override fun viewModelClass(): Class<WaitingTaskViewModel> {
        return WaitingTaskViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_waiting_task_fragment
    }

    /**
     * Sets up the adapter's click handlers, the refresh and error callbacks, the bus listener and
     * the batch controls, then loads the first page.
     */
    override fun initEvents() {
        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            mAdapter = WaitingTaskSubAdapter(ArrayList())
            // Returning true consumes the long press, so the normal item click does not also fire;
            // the adapter switches to choose mode and the batch bar is shown.
            mAdapter?.setOnItemLongClickListener { adapter, v, position ->
                //长按进入批量选择
                val bean = adapter.data[position] as TaskBean
                view?.findViewById<LinearLayout?>(R.id.llBatch)?.visibility = View.VISIBLE
                mAdapter?.isChooseState = true
                mAdapter?.notifyDataSetChanged()
                true
            }
            mAdapter?.setOnItemClickListener { adapter, v, position ->
                //点击了item
                val bean = adapter.data[position] as TaskBean
                // These two categories open their page at once and skip every later check,
                // including the rejection tips below.
                if (bean.category == "user_goods_apply"|| bean.category == "product_function_authorization") {
                    // The host is picked by whether currentEnv equals 2, not by h5_base_url.
                    val isProduction = UserInfoStore.currentEnv == 2
                    val url = if (isProduction)
                        "https://www.approval.example/flowDetail?procInsId=${bean.procInsId}&taskId=${bean.taskId}&procInsType=${bean.flowableBusinessModel}&processed=true&userToken=${UserInfoStore.sessionID}&system=10&platformName=app" else
                        "http://203.0.113.10:10022/flowDetail?procInsId=${bean.procInsId}&taskId=${bean.taskId}&procInsType=${bean.flowableBusinessModel}&processed=true&userToken=${UserInfoStore.sessionID}&system=10&platformName=app"
                    mContext?.let { WebActivity.jump(it, url, bean.procDefName) }
                    return@setOnItemClickListener
                }
                //预算填报首节点：先查询项目详情，再跳转填报页面
                if (bean.flowableBusinessModel == "INS_6" && bean.procVars?.is_first_node == "1" && bean.procVars?.fill_is_reject == "-1") {
                    // A null businessForm becomes an empty string before parsing; if parsing
                    // yields null, the click does nothing at all.
                    val businessForm = bean.procVars?.businessForm ?: ""
                    val fromJson = GsonUtils.fromJson(businessForm, FillBean::class.java)
                    if (fromJson != null) {
                        taskBean = bean
                        // Asynchronous: navigation happens later in the proBean observer, not
                        // here.
                        mViewModel.proDetails(fromJson.projectId)
                    }
                    return@setOnItemClickListener
                }

                val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.procInsId}&taskId=${bean.taskId}&procInsType=${bean.flowableBusinessModel}&processed=true&userToken=${UserInfoStore.sessionID}&system=10&platformName=app"
                // For item types 22, 23, 25 and 26, a rejected start node (is_reject "0",
                // startNode "1") only shows a tip; the web page still opens afterwards.
                if (bean.itemType == 22){
                    if (bean.procVars?.is_reject == "0" && bean.procVars?.startNode == "1"){
                        "该流程已被驳回，请去[指令待办]完成相关签单指令".toastTipMiddle()
                    }
                }
                if (bean.itemType == 23){
                    if (bean.procVars?.is_reject == "0" && bean.procVars?.startNode == "1"){
                        "该流程已被驳回，请去[指令待办]完成相关开票指令".toastTipMiddle()
                    }
                }
                if (bean.itemType == 25){
                    if (bean.procVars?.is_reject == "0" && bean.procVars?.startNode == "1"){
                        "该流程已被驳回，请去[指令待办]完成相关回款指令".toastTipMiddle()
                    }
                }
                if (bean.itemType == 26){
                    if (bean.procVars?.is_reject == "0" && bean.procVars?.startNode == "1"){
                        "该流程已被驳回，请去[指令待办]完成相关结算指令".toastTipMiddle()
                    }
                }
                mContext?.let { WebActivity.jump(it, url, bean.procDefName) }
            }
            mAdapter?.setOnItemChildClickListener { adapter, v, position ->
                val bean = adapter.data[position] as TaskBean
                // Only the tvDo child view is handled; it repeats the first-node check, and its
                // URL has no platformName parameter.
                if (v.id == R.id.tvDo) {
                    if (bean.flowableBusinessModel == "INS_6" && bean.procVars?.is_first_node == "1" && bean.procVars?.fill_is_reject == "-1") {
                        //预算填报首节点：先查询项目详情，再跳转填报页面
                        val businessForm = bean.procVars?.businessForm ?: ""
                        val fromJson = GsonUtils.fromJson(businessForm, FillBean::class.java)
                        if (fromJson != null) {
                            taskBean = bean
                            mViewModel.proDetails(fromJson.projectId)
                        }
                        return@setOnItemChildClickListener
                    }
                    val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.procInsId}&taskId=${bean.taskId}&procInsType=${bean.flowableBusinessModel}&processed=true&userToken=${UserInfoStore.sessionID}&system=10"
                    mContext?.let { WebActivity.jump(it, url, bean.procDefName) }
                }
            }
            setAdapter(mAdapter)
            // Retrying from the error view reloads the current pageNum.
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Going back to page 1 makes the taskRow observer clear the list before it
                    // adds the new rows.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // If this page fails, onError decrements pageNum so the counter does not skip
                    // a page.
                    pageNum++
                    requestData()
                }
            })
        }
        requestData()
        // Any post on this key triggers autoRefresh on the UI thread, which runs onRefresh and so
        // reloads from page 1.
        Bus.observe<String>("refresh_waiting_task_list", this, Observer {
            ThreadUtils.runOnUiThread {
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.let {
                    it.pullToRefreshView?.autoRefresh()
                }
            }
        })
        // Selects or clears only INS_6 rows whose fill_is_reject is not "-1"; other rows keep
        // their isChoose. Because the listener fires on every real change of state, unchecking the
        // box in code also clears these rows.
        view?.findViewById<CheckBox?>(R.id.cbAllChoose)?.setOnCheckedChangeListener { buttonView, isChecked ->
            mAdapter?.isChooseState = true
            mAdapter!!.data.forEach {
                if (it.flowableBusinessModel == "INS_6"){
                    val procVars = it.procVars
                    if ((procVars?.fill_is_reject ?: "") != "-1"){
                        it.isChoose = isChecked
                    }
                }
            }
            mAdapter?.notifyDataSetChanged()

        }
        setOnClickListener(R.id.tvCancel)
        setOnClickListener(R.id.tvBatchApprove)
    }

    override fun observe() {
        mViewModel.apply {
            // Each load unchecks the select-all box before it applies the new rows.
            taskRow.observe(this@WaitingTaskFragment, Observer<BaseRowBean<ArrayList<TaskBean>>> {
                view?.findViewById<CheckBox?>(R.id.cbAllChoose)?.let {
                    it.isChecked = false
                }
                // Example: after a refresh pageNum is 1, so the 20 old rows are dropped before the
                // new page is added; on page 2 the rows are appended.
                if (pageNum == 1)
                    mAdapter?.data?.clear()
                mAdapter?.let { ma ->
                    val rows = it.rows as ArrayList<TaskBean>? ?: ArrayList()
                    ma.addData(rows)
                }
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
                } else view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
                // Example: 20 rows loaded with total 25 keeps load-more on; after 25 or more it is
                // switched off.
                if ((mAdapter?.data?.size ?: 0) >= it.total)
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
                else view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
                // Ends the refresh or load animation; the total is then passed on only if the
                // context is an ApprovalActivity.
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
                (mContext as? ApprovalActivity)?.apply { setWaitingTaskNum(it.total) }
            })
            // Emits after proDetails succeeds; FillActivity receives the details together with the
            // saved taskBean.
            proBean.observe(this@WaitingTaskFragment) {
                //跳转填报页面
                mContext?.let { it1 -> FillActivity.jump(it1, it, taskBean) }
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Only a batch approval success is handled: the batch bar is hidden, choose mode ends, and
        // autoRefresh reloads page 1.
        if (successState == WaitingTaskViewModel.BATCH_COMPLETE) {
            "批量同意成功".toastTipMiddle()
            view?.findViewById<LinearLayout?>(R.id.llBatch)?.visibility = View.GONE
            view?.findViewById<CheckBox?>(R.id.cbAllChoose)?.let {
                it.isChecked = false
            }
            mAdapter?.isChooseState = false
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.let {
                it.pullToRefreshView?.autoRefresh()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here.
        if (errorState == WaitingTaskViewModel.QUERY_FAILED) {
            if (pageNum > 1) pageNum--
            val isEmpty = mAdapter?.data?.isEmpty() == true
            // An empty list shows the error view, whose retry calls requestData; otherwise the
            // rows stay and a toast is shown.
            if (isEmpty)
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
            else errorMsg.toastFailedMiddle()
            view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    /**
     * The full loading view appears only for page 1 on an empty list, so a refresh or load-more
     * keeps the current rows visible.
     */
    private fun requestData() {
        if (pageNum == 1)
            if (mAdapter?.data?.isEmpty() == true)
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        mViewModel.toDoList(pageNum)
    }

    override fun onSingleClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> {
                // Leaves choose mode and hides the batch bar; each item's isChoose value is left
                // unchanged.
                mAdapter?.isChooseState = false
                mAdapter?.notifyDataSetChanged()
                view?.findViewById<LinearLayout?>(R.id.llBatch)?.visibility = View.GONE
            }
            R.id.tvBatchApprove -> {
                //批量同意
                val data = mAdapter?.data as? ArrayList<TaskBean> ?: ArrayList()
                val choose = ArrayList<TaskBean>()
                for (i in data){
                    if (i.isChoose){
                        choose.add(i)
                    }
                }
                if (choose.isEmpty()) {
                    "请选择你要处理的审批".toastTipMiddle()
                    return
                }
                mContext?.let {
                    // The confirm callback's argument is the entered opinion, which must be
                    // non-empty; the chosen task IDs and that text go to batchComplete, and
                    // success arrives in onSuccess as BATCH_COMPLETE.
                    CommonDialogUtils.showInputDialog(it, content = "你已选择${choose.size}个审批，请确认是否要批量同意？", confirmText = "同意", hint = "审批意见", confirmListener = {
                        if (StringUtils.isEmpty(it)) {
                            "请输入同意的意见".toastTipMiddle()
                            return@showInputDialog
                        }
                        mViewModel.batchComplete(choose.map { it.taskId }.toTypedArray(), it)
                    })
                }
            }
        }
    }

}
