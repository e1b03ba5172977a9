/*
 * Shows a department's plan tasks and lets the user confirm that department's monthly plan.
 * initEvents reads the DeptBean extra, shows or hides the confirm button, sets up the list and
 * title, then asks the view model for the task list and the key-work percentage. observe fills the
 * adapter from taskList and keeps the latest percentage in a field. Confirming needs that
 * percentage first. A successful confirm posts two bus events and closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PlanConfirmAdapter
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.vm.PlanConfirmDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 *
 * @description:
计划任务确认
 */
class PlanConfirmActivity : BaseVmActivity<PlanConfirmDetailsViewModel>() {
    /**
     * Set in initEvents from the intent. If the extra is missing or is not a DeptBean it is null,
     * and the requests, title and dialog text fall back to an empty string.
     */
    private var deptBean: DeptBean? = null
        /**
         * Written only by the planPercent observer. It stays empty until that response arrives,
         * and onSingleClick refuses to open the confirm dialog while it is empty.
         */
        private var percent:String=""

    private var mAdapter: PlanConfirmAdapter? = null
    companion object {
        const val DEPT_BEAN = "dept_bean"
        @JvmStatic
        fun jump(context: Context, bean: DeptBean) {
            context.startActivity(
                Intent(
                    context,
                    PlanConfirmActivity::class.java
                ).apply {
                    // Sent as a Serializable extra, so initEvents reads it back with
                    // getSerializableExtra.
                    putExtra(DEPT_BEAN, bean)
                })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_plan_confirm_activity
    }

    override fun viewModelClass(): Class<PlanConfirmDetailsViewModel> {
        return PlanConfirmDetailsViewModel::class.java
    }

    override fun initEvents() {
        deptBean = intent?.getSerializableExtra(DEPT_BEAN) as? DeptBean
        // This is a string comparison. A null deptBean or any value other than "0" hides the
        // confirm button.
        if(deptBean?.hasConfirmStatus=="0"){//没确认过才能确定
            findViewById<TextView?>(R.id.tvConfirm)?.visibility =View.VISIBLE
        }else{
            findViewById<TextView?>(R.id.tvConfirm)?.visibility =View.GONE
        }
        findViewById<RecyclerView?>(R.id.rvPlan)?.let {
            it.layoutManager = LinearLayoutManager(this@PlanConfirmActivity)
            mAdapter = PlanConfirmAdapter(mutableListOf())
            it.adapter = mAdapter
            // A tap opens the approve details for that row's taskId, with the flag set to false.
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as PlanTaskBean
                PlanApproveDetailsActivity.jump(this@PlanConfirmActivity,bean.taskId,false)
            }
        }
        findViewById<TitleBarView?>(R.id.titleBar)?.setTitleText(deptBean?.name?:"")
        requestData()
        setOnClickListener(R.id.tvConfirm)
    }

    private fun requestData() {
        mViewModel.previewForSure(deptBean?.id?:"")
        mViewModel.countPlanPercentSource(deptBean?.id?:"")
    }

    override fun observe() {
        mViewModel.taskList.observe(this, Observer {
            // Clears the old rows before adding the new list, so a repeated response replaces the
            // tasks instead of appending to them.
            mAdapter?.data?.clear()
            mAdapter?.addData(it)
        })

        mViewModel.planPercent.observe(this, Observer {
            percent = it
            // The raw value gets a percent sign added, so "35" shows as 35%.
            findViewById<TextView?>(R.id.tvConfirmTip)?.text ="计划重点工作占比：$it%"
        })
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only error state 0 shows a failure toast. Other error states are ignored here.
        if (errorState == 0) {
            errorMsg.toastFailedMiddle()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Only the confirm result reacts here. Other success states are ignored.
        if(successState == PlanConfirmDetailsViewModel.SUCCESS_CONFIRM){
            "确认计划成功".toastSuccessMiddle()
            // Tells other screens through the bus to refresh the plan tree and the pending-confirm
            // count before this activity finishes.
            Bus.post("update_task_plan_tree", "")
            Bus.post("refresh_CONFIRM_PLAN_NUM", "")
            finish()
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tvConfirm->{
                // The percentage comes from countPlanPercentSource. Once the user accepts the
                // dialog, planConfirm sends it together with the department id.
                if(StringUtils.isEmpty(percent)){
                    "未获取到重点工作占比".toastTipMiddle()
                }else{
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定确认${deptBean?.name?:""}的本月工作计划？",
                        onConfirmListener = {
                          mViewModel.planConfirm(percent,deptBean?.id?:"")
                        })
                }
            }
        }
    }
}
