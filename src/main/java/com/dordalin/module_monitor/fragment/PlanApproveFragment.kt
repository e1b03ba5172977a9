/*
 * Shows a paged list of plan tasks awaiting approval and lets the user open, approve or reject
 * each one, or edit its end time before approving. initEvents wires the adapter into the
 * EmptyLayout, whose refresh and load-more callbacks set pageNum and call requestData, which asks
 * the view model for that page. observe fills the list when the view model's list LiveData emits,
 * while onError and onSuccess react to the view model's status codes. A successful pass or reject
 * posts "refresh_plan_approve_list", which this fragment's own observer turns into an automatic
 * refresh. pageNum is shared between requests and results: observe and onError read it to decide
 * whether to replace the list or roll the page back.
 */
package com.dordalin.module_monitor.fragment

import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.PlanApproveDetailsActivity
import com.dordalin.module_monitor.adapter.PlanApproveAdapter
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.vm.PlanApproveViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.interfaces.OnCancelListener
import com.drarerix.lib_xpopup.interfaces.OnConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnInputConfirmListener

class PlanApproveFragment : BaseVMFragment<PlanApproveViewModel>() {


    override fun getLayoutResId(): Int = R.layout.main_plan_approve_fragment

    override fun viewModelClass(): Class<PlanApproveViewModel> {
        return PlanApproveViewModel::class.java
    }

    /**
     * Stays null if initEvents finds no EmptyLayout, so every later use goes through a safe call.
     */
    private var mAdapter : PlanApproveAdapter?=null

    /**
     * 1-based page index; when it is 1, the next list result replaces the rows instead of
     * appending.
     */
    private var pageNum = 1



    override fun initEvents() {
        val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
        if (emptyLayout!=null){
            mAdapter = PlanApproveAdapter(ArrayList())
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as PlanTaskBean
                // Opens the details screen by task id, or silently does nothing when mContext is
                // null.
                PlanApproveDetailsActivity.jump(mContext?:return@setOnItemClickListener,data.id)
            }
            mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as PlanTaskBean
                when(view.id){
                    R.id.tvOperationOne ->{
                        operationPass(data)
                    }
                    R.id.tvOperationTwo ->{
                        operationReject(data)
                    }
                    R.id.tvTaskEndNormal ->{
                        // Tasks with taskWay "1" keep their end time fixed here; the same value
                        // selects the plain confirm path in operationPass.
                        if (data.taskWay=="1") return@setOnItemChildClickListener
                        val tvTaskEndNormal =
                            (mAdapter?.getViewByPosition(
                                position,
                                R.id.tvTaskEndNormal
                            ) as? TextView)
                        // The row's shown text seeds the picker, so it opens at the current end
                        // time, or at now when the text is empty.
                        val oldTime = tvTaskEndNormal?.text?.toString()?.trim() ?: ""
                        TimerPickerUtils.showTimePicker(
                            mContext?:return@setOnItemChildClickListener,
                            { date, _ ->
                                if (TimeUtils.date2Millis(date)<= TimeUtils.string2Millis(data.taskStartNormal)){
                                    "结束时间不能早于开始时间".toastTipMiddle()
                                    return@showTimePicker
                                }
                                // Both the bean and the row text change, and this bean is what
                                // operationPass later checks and hands to taskPlanPass.
                                data.taskEndNormal = TimeUtils.date2String(date)
                                tvTaskEndNormal?.text = TimeUtils.date2String(date)
                            },
                            type = TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                            time = if (StringUtils.isEmpty(oldTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(oldTime))
                    }
                }
            }
            emptyLayout.adapter = mAdapter
            emptyLayout.setErrorClickListener {
                requestData()
            }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {

                override fun onRefreshLoadMore() {
                    // Moves to the next page before requesting it; onError steps it back if that
                    // page fails.
                    pageNum++
                    requestData()
                }

                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }
            })
        }

        // Bound to the fragment's lifecycle; the payload is ignored and only triggers a refresh.
        LiveEventBus.get("refresh_plan_approve_list", String::class.java).observe(
            this@PlanApproveFragment) { s -> requestRefreshAuto() }

    }

    private fun requestRefreshAuto() {
        // Does nothing while the fragment has no view.
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
    }

    private fun requestData(){
        // The full-page loading state appears only for a first page into an empty list, so
        // existing rows stay visible on later refreshes.
        if (pageNum==1 && mAdapter?.data?.size==0){
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.planList(pageNum)
    }


    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment comes back to the foreground.
        requestRefreshAuto()
    }



    private fun operationPass(bean: PlanTaskBean){
        if (bean.taskWay=="1"){
            //通过
            CommonDialogUtils.showConfirmDialog(mContext?:return,"提示","确定要通过该计划任务吗？",
                okListener = OnConfirmListener {
                    mViewModel.taskPlanPass(bean)
                })
        }else {
            // Example: an end time 10 hours away gives 36,000,000 ms, under 86,400,000 (24 hours),
            // so the warning dialog shows and only its cancel button passes.
            val millis = TimeUtils.string2Millis(bean.taskEndNormal)
            val nowMills = TimeUtils.getNowMills()
            // An end time already reached sends nothing; the dialog only tells the user to change
            // it.
            if (millis<=nowMills){
                CommonDialogUtils.showConfirmDialog(mContext?:return,"提示","该任务计划结束时间已过期，请修改结束时间后再审批。",
                    showCancel = true, okButtonText = "确定",
                    okListener = OnConfirmListener { /*不做处理*/ })
            }else if (millis-nowMills < 86400000){
                CommonDialogUtils.showConfirmDialog(mContext?:return,"提示","该任务计划剩余时间已不足24小时\n确定要通过该任务计划？您可修改结束时间再通过该任务计划。",
                    cancelButtonText = "不修改，直接通过", okButtonText = "去修改结束时间",
                    okListener = OnConfirmListener { },
                    cancelListener = OnCancelListener {
                        // The cancel button is the "pass without changing" choice, so passing
                        // happens here.
                        mViewModel.taskPlanPass(bean)
                    })
            }else {
                CommonDialogUtils.showConfirmDialog(mContext?:return,"提示","确定要通过该计划任务吗？",
                    okListener = OnConfirmListener {
                        mViewModel.taskPlanPass(bean)
                    })
            }

        }
    }

    /**
     * The dialog's emptyTip requires a reason before the id and text go to taskPlanBack.
     */
    private fun operationReject(bean: PlanTaskBean){
        //驳回
        CommonDialogUtils.showInputDialog(mContext?:return,"提示","确定要驳回该任务计划吗？",hintText = "请输入驳回理由",
            emptyTip = "请输入驳回理由",
            okListener = OnInputConfirmListener { text ->
                mViewModel.taskPlanBack(bean.id,text)
            })
    }


    override fun observe() {
        mViewModel.planApproveList.observe(this){
            // Page 1 replaces the rows; later pages append to them.
            if (pageNum==1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            val size = mAdapter?.data?.size ?: 0
            if (size==0){
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // Pages hold up to 20 items, so a result of 15 turns off load-more, while exactly 20
            // keeps it on.
            if (it.size<20){
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    // state codes come from the view model
    override fun onError(errorState: Int, errorMsg: String) {
        when(errorState){
            PlanApproveViewModel.query_plan_approve_list_failed ->{
                // With no rows, the error page is shown and its click retries; with rows, a toast
                // keeps them visible.
                if (mAdapter?.data?.size==0){
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                }else {
                    errorMsg.toastFailedMiddle()
                }
                // Example: if page 3 fails, pageNum goes back to 2, so the next load-more asks for
                // page 3 again.
                if (pageNum>1) pageNum--
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
            PlanApproveViewModel.pass_failed ->{
                // A failed pass or reject reloads the list to show the current server state.
                requestRefreshAuto()
            }
            PlanApproveViewModel.reject_failed ->{
                requestRefreshAuto()
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            PlanApproveViewModel.pass_success ->{
                //执行通过操作成功
                "通过成功".toastTipMiddle()
                // The posted event reaches this fragment's observer in initEvents, and any other
                // observer of the key, so the list refreshes.
                LiveEventBus.get("refresh_plan_approve_list", String::class.java).post("")
            }
            PlanApproveViewModel.reject_success ->{
                //执行驳回操作成功
                "驳回成功".toastTipMiddle()
                LiveEventBus.get("refresh_plan_approve_list", String::class.java).post("")
            }
        }
    }

}
