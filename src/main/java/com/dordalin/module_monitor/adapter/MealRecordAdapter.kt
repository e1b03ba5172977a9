/*
 * Binds meal records to rows of user, fill date, fill time and a combined meal-count line. The
 * remark and reason sections show only when their text is non-empty.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MealRecordBean
import com.drarerix.lib_utils.util.StringUtils

class MealRecordAdapter(data: MutableList<MealRecordBean>) :
    BaseQuickAdapter<MealRecordBean, BaseViewHolder>(R.layout.main_item_meal_record,data) {
    override fun convert(holder: BaseViewHolder, item: MealRecordBean) {
        holder.setText(R.id.tvUserName, item.userName)
            .setText(R.id.tvFillDate, item.fillDate)
            .setText(R.id.tvUpdateTime, item.fillTime)
            .setText(R.id.tvMealRecord,"早餐："+item.breakfastNum+"  中餐："+item.lunchNum+"  晚餐："+item.dinnerNum)
        // Both branches set visibility, so a recycled row hides any section that its previous item
        // showed.
        if (!StringUtils.isEmpty(item.remark)){
            holder.setGone(R.id.llRemark, false)
            holder.setText(R.id.tvRemark, item.remark)
        }else{
            holder.setGone(R.id.llRemark, true)
        }
        if (!StringUtils.isEmpty(item.addCancelReason)){
            holder.setGone(R.id.llReason, false)
            holder.setText(R.id.tvReason, item.addCancelReason)
        }else{
            holder.setGone(R.id.llReason, true)
        }
    }
}
