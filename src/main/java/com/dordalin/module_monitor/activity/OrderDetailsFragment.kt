/*
 * Shows the details of one order: it reads an order id and group type from the fragment arguments,
 * asks OrderDetailsViewModel to load that order, and fills the layout when the view model
 * publishes an OrderBean. The group type chooses the lookups used for the importance and type
 * labels. A group type of "0" also shows the craft, device, block, station and well rows, and any
 * other value hides them. A LiveEventBus channel can replace the instruction text at any time,
 * apart from loads. Success codes from the view model show a toast and close the host activity.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.vm.OrderDetailsViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

/**
 *  @简述     描述: 指令列表中的详情页
 */
class OrderDetailsFragment : BaseVMFragment<OrderDetailsViewModel>() {

    /**
     * Id of the order to load. It stays empty until initEvents copies it from the arguments.
     */
    private var orderID  = ""
    /**
     * Group type from the arguments, read again in setData. "0" selects the first set of label
     * lookups and rows, and any other value selects the department set.
     */
    private var groupType  = "0"

    companion object {
        private const val GROUP_TYPE = "group_type"
        private const val ORDER_ID = "order_id"
        /**
         * The only place the argument keys are written, so create the fragment here; a fragment
         * built any other way keeps the defaults "" and "0".
         */
        @JvmStatic
        fun newInstance(insOrderId: String, groupType: String): OrderDetailsFragment {
            return OrderDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(ORDER_ID, insOrderId)
                    putString(GROUP_TYPE, groupType)
                }
            }
        }
    }

    override fun viewModelClass(): Class<OrderDetailsViewModel> {
        return OrderDetailsViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_order_details_fragment
    }

    override fun initEvents() {
        // Both fields must be set before orderDetailsByID below, which receives them. Missing
        // arguments fall back to "" and "0", so a bare instance loads an empty id as group "0".
        orderID = arguments?.getString(ORDER_ID, "") ?:""
        groupType = arguments?.getString(GROUP_TYPE, "0") ?:"0"
        // Bound to this fragment's lifecycle. Each posted string overwrites tvInsText, including
        // text set earlier by setData. If the view is gone, view is null and the update is
        // dropped.
        LiveEventBus.get("reset_ins_text", String::class.java).observe(this){
            view?.findViewById<TextView>(R.id.tvInsText)?.text = it
        }
        getMViewModel().orderDetailsByID(orderID, groupType)
    }

    override fun observe() {
        // Each emission redraws the whole detail view from the new bean.
        getMViewModel().orderBean.observe(this) {
            setData(it)
        }
    }

    /**
     * Writes every field of the bean into the views. Each lookup goes through view?, so a call
     * after the view is destroyed does nothing instead of throwing.
     */
    private fun  setData(it: OrderBean) {
        view?.findViewById<TextView>(R.id.tvInsOrderNumber)?.text = it.insOrderNumber
        view?.findViewById<TextView>(R.id.tvInsName)?.text = it.insName
        view?.findViewById<TextView>(R.id.tvInsText)?.text = it.insText
        // The plan row is only made visible when there is a plan number; the unit is appended in
        // brackets when present, e.g. planNumber "20" with planUnit "kg" shows "20 (kg)".
        if (!StringUtils.isEmpty(it.planNumber)){
            view?.findViewById<LinearLayout>(R.id.llPlanNumber)?.visibility = View.VISIBLE
            if (StringUtils.isEmpty(it.planUnit)){
                view?.findViewById<TextView>(R.id.tvPlanNumber)?.text = it.planNumber.toString()
            }else{
                view?.findViewById<TextView>(R.id.tvPlanNumber)?.text = "${it.planNumber} (${it.planUnit})"
            }
        }
        // The finish count uses the plan unit as its unit, so finishNumber "5" with planUnit "kg"
        // shows "5 (kg)".
        if (!StringUtils.isEmpty(it.finishNumber)){
            view?.findViewById<LinearLayout>(R.id.llFinishNumber)?.visibility = View.VISIBLE
            if (StringUtils.isEmpty(it.planUnit)){
                view?.findViewById<TextView>(R.id.tvFinishNumber)?.text = (it.finishNumber ?: "").toString()
            }else{
                view?.findViewById<TextView>(R.id.tvFinishNumber)?.text = "${it.finishNumber ?: ""} (${it.planUnit})"
            }
        }
        // Only the exact string "1" shows 是; every other value, null included, shows 否.
        view?.findViewById<TextView>(R.id.tvImportantJob)?.text = if (it.importantJob == "1") "是" else "否"
        // Source codes "0" to "17" each map to a fixed label. Any other code, null included,
        // clears the field so no stale label remains.
        when{
            it.insSource == "0" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "临时指令"
            }
            it.insSource == "1" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "计划指令"
            }
            it.insSource == "2" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "周期指令"
            }
            it.insSource == "3" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "晋升指令"
            }
            it.insSource == "4" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "试岗指令"
            }
            it.insSource == "5" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "项目计划"
            }
            it.insSource == "6" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "阶段总结"
            }
            it.insSource == "7" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "投标计划清单"
            }
            it.insSource == "8" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "项目签单"
            }
            it.insSource == "9" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "项目结算"
            }
            it.insSource == "10" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "项目开票"
            }
            it.insSource == "11" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "项目回款"
            }
            it.insSource == "12" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "季度绩效-个人"
            }
            it.insSource == "13" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "年度绩效-个人"
            }
            it.insSource == "14" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "季度绩效-部门"
            }
            it.insSource == "15" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "填报驳回"
            }
            it.insSource == "16" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "未结事项"
            }
            it.insSource == "17" -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = "应收帐款"
            }
            else -> {
                view?.findViewById<TextView>(R.id.tvInsSource)?.text = ""
            }
        }


        // Both branches set the copy row's visibility, so a later bean without a copy name hides a
        // row that an earlier bean showed.
        if (!StringUtils.isEmpty(it.insCopyName)){
            view?.findViewById<TextView>(R.id.tvInsCopyName)?.text  = it.insCopyName
            view?.findViewById<LinearLayout>(R.id.llCopy)?.visibility  = View.VISIBLE
        }else{
            view?.findViewById<LinearLayout>(R.id.llCopy)?.visibility  = View.GONE
        }
        // The same insImportance value is looked up in a different label table for group "0" than
        // for the department group.
        view?.findViewById<TextView>(R.id.tvInsImportance)?.text  = if (groupType == "0") MonitorChatConstants.getLabelByImportance(it.insImportance) else MonitorChatConstants.getLabelByDeptImportance(it.insImportance)
        view?.findViewById<TextView>(R.id.tvNorm)?.text  = it.normName
        // An end time of 0 shows fixed text instead of a date; any other value is formatted by
        // TimeUtils.millis2String.
        view?.findViewById<TextView>(R.id.tvUserInsEndtime)?.text  = if (it.insPlantEndTime == 0L)"审批后生成" else TimeUtils.millis2String(it.insPlantEndTime)
        view?.findViewById<TextView>(R.id.tvInsType)?.text  = if (groupType == "0") MonitorChatConstants.getLabelByInsType(it.insType) else MonitorChatConstants.getLabelByDeptOrderType(it.insType)
        // Group "0" shows the craft, device, block, station and well rows, and the else branch
        // hides the same five rows.
        if (groupType == "0") {
            view?.findViewById<TextView>(R.id.tvInsCraftId)?.text = it.insCraftName
            view?.findViewById<RelativeLayout>(R.id.rlCraft)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvDevice)?.text = MonitorChatConstants.getLabelByInsDeviceId(it.insDeviceId)
            view?.findViewById<RelativeLayout>(R.id.rlDevice)?.visibility = View.VISIBLE
            // Type "4" also shows four asset rows, and a null asset field shows "--".
            if (it.insType == "4") {
                view?.findViewById<RelativeLayout>(R.id.rlInsAssetCode)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvInsAssetCode)?.text = it.insAssetCode ?: "--"
                view?.findViewById<RelativeLayout>(R.id.llInsAssetName)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvInsAssetName)?.text = it.insAssetName ?: "--"
                view?.findViewById<RelativeLayout>(R.id.llInsAssetSpec)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvInsAssetSpec)?.text = it.insAssetSpec ?: "--"
                view?.findViewById<RelativeLayout>(R.id.llInsAssetMakerCode)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvInsAssetMakerCode)?.text = it.insAssetMakerCode ?: "--"
            }
            view?.findViewById<TextView>(R.id.tvBlockName)?.text = it.insBlockName
            view?.findViewById<RelativeLayout>(R.id.rlBlock)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvStation)?.text = it.insStationName
            view?.findViewById<RelativeLayout>(R.id.rlStation)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvWell)?.text = it.insWellName
            view?.findViewById<RelativeLayout>(R.id.rlWell)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlCraft)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rlDevice)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rlBlock)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rlStation)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rlWell)?.visibility = View.GONE
        }

        view?.findViewById<TextView>(R.id.tvProName)?.text = it.insProjectName ?: "--"
        // Only "1" shows the extra project row; any other value hides it.
        if ("1" == it.isDev) {
            view?.findViewById<LinearLayout>(R.id.llDevPro)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvDevProName)?.text = it.devProjectName
        } else {
            view?.findViewById<LinearLayout>(R.id.llDevPro)?.visibility = View.GONE
        }


        // The node picks whose name fills tvUserInsWho: "00", "01", "10" and "11" use the current
        // handler, "30" and "31" the manager, "32" the finisher, "33" the manager. Any other node
        // leaves the field as it was.
        when (it.insNode) {
            "00",
            "01",
            "10",
            "11" -> {
                view?.findViewById<TextView>(R.id.tvUserInsWho)?.text  = it.insNowUserName
            }
            "30" -> {
                view?.findViewById<TextView>(R.id.tvUserInsWho)?.text  = it.managerName ?: ""
            }
            "31"->{
                // Nodes "31" and "33" also replace the caption beside the name.
                view?.findViewById<TextView>(R.id.tvUserInsWhoTip)?.text  = ("终止人：")
                view?.findViewById<TextView>(R.id.tvUserInsWho)?.text  = it.managerName ?: ""
            }
            "32" -> {
                view?.findViewById<TextView>(R.id.tvUserInsWho)?.text  = it.finishName ?: ""
            }
            "33"->{
                view?.findViewById<TextView>(R.id.tvUserInsWhoTip)?.text  = ("终止人：")
                view?.findViewById<TextView>(R.id.tvUserInsWho)?.text  = it.managerName ?: ""
            }
        }

    }



    /**
     * Codes 0, 2, 3, 4 and 5, plus the view model's terminate constant, each show their own toast
     * and then finish the host activity. Any other code is ignored and the screen stays open.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            0 -> {
                "领取指令成功".toastTipMiddle()
                activity?.finish()
            }
            // Matched against the view model's constant rather than a literal; keep its value
            // apart from the literal codes here, because `when` takes the first branch that
            // matches.
            OrderDetailsViewModel.terminate_order_success -> {
                "终止指令成功".toastTipMiddle()
                activity?.finish()
            }
            2 -> {
                "完成指令成功".toastTipMiddle()
                activity?.finish()
            }
            3 -> {
                "转派指令成功".toastTipMiddle()
                activity?.finish()
            }
            4 -> {
                "驳回指令成功".toastTipMiddle()
                activity?.finish()
            }
            5 -> {
                "通过指令成功".toastTipMiddle()
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
