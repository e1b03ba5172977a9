/*
 * Shows one row per MealDateBean with its fill date and the day's breakfast, lunch and dinner
 * totals.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MealDateBean

class DateAdapter(data:MutableList<MealDateBean>): BaseQuickAdapter<MealDateBean, BaseViewHolder>(R.layout.main_item_date_meal,data) {


    override fun convert(holder: BaseViewHolder, item: MealDateBean) {
        // Each total is put into a string with the unit "人次" appended, so a breakfast total of 12
        // shows as "12 人次".
        holder.setText(R.id.tvFillDate,item.fillDate)
            .setText(R.id.tvTotalBreakfastNum,"${item.totalBreakfastNum} 人次")
            .setText(R.id.tvTotalLunchNum,"${item.totalLunchNum} 人次")
            .setText(R.id.tvTotalDinnerNum,"${item.totalDinnerNum} 人次")
    }
}
