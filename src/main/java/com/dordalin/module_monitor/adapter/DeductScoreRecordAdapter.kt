/*
 * Binds deduction-score records into rows. Each row colours the order name and score, shows or
 * hides the deduct-reason link, and uses isAppeal to pick either a status label or the appeal
 * button. The host should pass an ExamineBean through setExamineBean, because the appeal button
 * depends on matching the logged-in user ID from UserInfoStore against that bean's userId. Three
 * child views are registered so the host's click listener can handle appeals, order-name taps and
 * reason taps.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

class DeductScoreRecordAdapter (data:MutableList<DeductScoreBean>): BaseQuickAdapter<DeductScoreBean, BaseViewHolder>(R.layout.main_item_deduct_score_record,data){
    init {
        // tvDeductReason is hidden for records without deduction details, so its click can only
        // fire when details exist.
        addChildClickViewIds(R.id.tvAppeal,R.id.tvInsOrderName,R.id.tvDeductReason)
    }
    /**
     * Read only in the appeal check inside convert, and null until setExamineBean is called.
     */
    private var examineBean: ExamineBean? =null
    /**
     * Only stores the bean and does not refresh the list; rows already bound keep their old
     * appeal-button state until they are rebound.
     */
    fun setExamineBean(examineBean: ExamineBean){
        this.examineBean = examineBean
    }

    override fun convert(holder: BaseViewHolder, item: DeductScoreBean) {
        // The order name uses the primary colour only when both insOrderId and insOrderType are
        // non-empty; otherwise it uses the plain dark colour.
        if (!StringUtils.isEmpty(item.insOrderId) && !StringUtils.isEmpty(item.insOrderType)) {
            holder.setTextColor(R.id.tvInsOrderName, ColorUtils.getColor(R.color.color_primary))
        } else {
            holder.setTextColor(R.id.tvInsOrderName, ColorUtils.getColor(R.color.color_333333))
        }
        holder.setText(R.id.tvInsOrderName,item.insOrderName)
            .setText(R.id.tvNormName1,item.normName1)
            .setText(R.id.tvNormName2,item.normName2)
            .setText(R.id.tvNormName3,item.normName3)
            .setText(R.id.tvScore,item.score.toString())
            .setText(R.id.tvNormScore,item.normScore.toString())
            .setText(R.id.tvUpdateTime,item.updateTime)
//        如果得分低于扣分线变红色
        if (item.score < item.normScore){
            // For example, a score of 7 against a normScore of 8 turns red, while 8 against 8
            // stays in the primary colour.
            holder.setTextColor(R.id.tvScore, ColorUtils.getColor(R.color.color_fc6969))
        }else{
            holder.setTextColor(R.id.tvScore, ColorUtils.getColor(R.color.color_primary))
        }
        // A null or empty deductDetails list hides the reason link, and any non-empty list shows
        // it.
        if (item.deductDetails == null||item.deductDetails!!.isEmpty()){
            holder.setGone(R.id.tvDeductReason,true)
        }else{
            holder.setGone(R.id.tvDeductReason,false)
        }
        // "0" means no appeal has been made yet. Values "1" to "5" each show a coloured status
        // label and hide the appeal button. Any other value matches no branch and leaves both
        // views as the recycled holder had them.
        when(item.isAppeal){
            "0"->{
                var isExamine = false
                // The appeal button can only appear for insOrderType "0" or "1", and only when the
                // current user ID equals examineBean's userId. If no bean has been set, the
                // comparison is made against an empty string.
                if (item.insOrderType == "0" || item.insOrderType == "1"){
                    if (UserInfoStore.getUserID() == (examineBean?.userId?:"")){
                        isExamine = true
                    }
                }
                holder.setGone(R.id.tvStatus,true)
                // tvAppeal is visible only when isExamine was set true above.
                holder.setGone(R.id.tvAppeal,!isExamine)
            }
            "1"->{
                holder.setGone(R.id.tvStatus,false)
                holder.setText(R.id.tvStatus,"申诉中")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_primary))
                holder.setGone(R.id.tvAppeal,true)
            }
            "2"->{
                holder.setGone(R.id.tvStatus,false)
                holder.setText(R.id.tvStatus,"申诉成功")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_green))
                holder.setGone(R.id.tvAppeal,true)
            }
            "3"->{
                holder.setGone(R.id.tvStatus,false)
                holder.setText(R.id.tvStatus,"申诉失败")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_fc6969))
                holder.setGone(R.id.tvAppeal,true)
            }
            "4"->{
                holder.setGone(R.id.tvStatus,false)
                holder.setText(R.id.tvStatus,"申诉加分")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_yellow))
                holder.setGone(R.id.tvAppeal,true)
            }
            "5"->{
                holder.setGone(R.id.tvStatus,false)
                holder.setText(R.id.tvStatus,"审批中")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_yellow))
                holder.setGone(R.id.tvAppeal,true)
            }
        }
    }
}
