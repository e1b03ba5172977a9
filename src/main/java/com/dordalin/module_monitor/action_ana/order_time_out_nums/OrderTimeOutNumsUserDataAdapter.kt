/*
 * Binds each OrderRecordBean to one row of the timeout list by filling five text views; null
 * fields are written as empty strings, so a recycled row never keeps the previous item's text.
 */
package com.dordalin.module_monitor.action_ana.order_time_out_nums

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderRecordBean

class OrderTimeOutNumsUserDataAdapter(data: MutableList<OrderRecordBean>) :
    BaseQuickAdapter<OrderRecordBean, BaseViewHolder>(R.layout.u_item_order_time_out_nums_user_data, data) {

    override fun convert(holder: BaseViewHolder, item: OrderRecordBean) {
        holder.setText(R.id.tvUserName,item.userName ?: "")
        holder.setText(R.id.tvInsName,item.insName ?: "")
        holder.setText(R.id.tvInsText, item.insText ?: "")
        holder.setText(R.id.tvInsPlantEndTime, item.insPlantEndTime ?: "")
        holder.setText(R.id.tvFinishTime, item.finishTime ?: "")
    }
}
