/*
 * Binds outcome records to one of three row layouts picked by the item's type code, filling
 * nickname, amount, remark, a date cut to year-month-day and a status badge. Holders are reused
 * across rows.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.drarerix.lib_utils.util.TimeUtils

/**
 * 经营结果记录适配器
 */
class OutcomeRecordAdapter(data: MutableList<OutcomeRecordBean>) :
    BaseMultiItemQuickAdapter<OutcomeRecordBean, BaseViewHolder>(data) {

    /**
     * Type codes 1 to 3 each map to a layout, but one convert fills all three, so each layout
     * needs the same view ids.
     */
    init {
        addItemType(1, R.layout.u_item_outcome_record_type_0)
        addItemType(2, R.layout.u_item_outcome_record_type_1)
        addItemType(3, R.layout.u_item_outcome_record_type_2)
    }

    override fun convert(holder: BaseViewHolder, item: OutcomeRecordBean) {
        // The stored fill date is parsed to milliseconds and printed again in year-month-day form,
        // which drops any time of day.
        holder.setText(R.id.tvNickName, item.nickName)
            .setText(R.id.tvAmount, item.amount)
            .setText(
                R.id.tvFillDate,
                TimeUtils.millis2String(
                    TimeUtils.string2Millis(item.fillDate),
                    TimeUtils.getYearMonthDayFormat()
                )
            )
            .setText(R.id.tvRemark, item.remark)

        // Each branch sets ivStatus visibility because a reused holder may still show an earlier
        // badge. Statuses 0 to 3 get their own drawable, and 4 or any other value hides it.
        when (item.status.toInt()) {
            0 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_spz)
                holder.setGone(R.id.ivStatus, false)
            }
            1 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_ytg)
                holder.setGone(R.id.ivStatus, false)
            }
            2 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_ybh)
                holder.setGone(R.id.ivStatus, false)
            }
            3 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_yqx)
                holder.setGone(R.id.ivStatus, false)
            }
            4 -> {
                holder.setGone(R.id.ivStatus, true)
            }

            else -> {
                holder.setGone(R.id.ivStatus, true)
            }
        }

    }

}
