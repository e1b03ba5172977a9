/*
 * Renders watch records for an order, one row per record, with the user's name, department and
 * creation time copied straight from the item.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderWatchRecordBean

class OrderWatchRecordAdapter(data: MutableList<OrderWatchRecordBean>) :
    BaseQuickAdapter<OrderWatchRecordBean, BaseViewHolder>(R.layout.main_item_order_watch_record,data) {

    override fun convert(holder: BaseViewHolder, item: OrderWatchRecordBean) {
        holder.setText(R.id.tvUserName,item.userName)
            .setText(R.id.tvDept,item.deptName)
            .setText(R.id.tvTime,item.createTime)
    }
}
