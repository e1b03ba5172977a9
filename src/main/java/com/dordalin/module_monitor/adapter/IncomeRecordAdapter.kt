/*
 * Shows income records in a multi-type list, where each bean's itemType picks one of five row
 * layouts registered in init. convert fills the shared text views and reformats the fill date to
 * year, month and day. It then picks a status badge from status and writes an income-type label
 * chosen by the same itemType that chose the layout.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.drarerix.lib_utils.util.TimeUtils

class IncomeRecordAdapter(data: MutableList<IncomeRecordBean>) : BaseMultiItemQuickAdapter<IncomeRecordBean, BaseViewHolder>(data) {
    /**
     * Registers item types 0 to 4, each with its own layout. An itemType outside 0..4 has no
     * layout registered here.
     */
    init {
        addItemType(0, R.layout.u_item_income_record_0)
        addItemType(1, R.layout.u_item_income_record_1)
        addItemType(2, R.layout.u_item_income_record_2)
        addItemType(3, R.layout.u_item_income_record_3)
        addItemType(4, R.layout.u_item_income_record_4)
    }

    override fun convert(holder: BaseViewHolder, item: IncomeRecordBean) {
        holder.setText(R.id.tvAmount,item.amount)
        // fillDate is parsed to milliseconds by TimeUtils.string2Millis and then formatted again
        // with getYearMonthDayFormat, so only the date part reaches the row.
        holder.setText(R.id.tvFillDate,TimeUtils.millis2String(TimeUtils.string2Millis(item.fillDate),TimeUtils.getYearMonthDayFormat()))
        holder.setText(R.id.tvRemark,item.remark)
        holder.setText(R.id.tvNickName,item.nickName)
        // Status values 0 to 3 each set a badge drawable and make the badge visible, and any other
        // value hides it. Visibility is set in every branch because rows are recycled and would
        // otherwise keep the previous item's badge state.
        when (item.status) {
            0 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_spz)
                holder.setGone(R.id.ivStatus,false)
            }
            1 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_ytg)
                holder.setGone(R.id.ivStatus,false)
            }
            2 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_ybh)
                holder.setGone(R.id.ivStatus,false)
            }
            3 -> {
                holder.setImageResource(R.id.ivStatus, R.drawable.main_yqx)
                holder.setGone(R.id.ivStatus,false)
            }
            else -> holder.setGone(R.id.ivStatus,true)}
        // The label follows itemType, the same key that picked the layout. There is no else
        // branch, so a value outside 0..4 leaves whatever text the recycled view already had.
        when (item.itemType) {
            0 -> {
                holder.setText(R.id.tvIncomeType,"产量收入")
            }
            1 -> {
                holder.setText(R.id.tvIncomeType,"进尺收入")
            }
            2 -> {
                holder.setText(R.id.tvIncomeType,"压裂收入")
            }
            3 -> {
                holder.setText(R.id.tvIncomeType,"合同收入")
            }
            4 -> {
                holder.setText(R.id.tvIncomeType,"其他收入")
            }
        }
    }
}
