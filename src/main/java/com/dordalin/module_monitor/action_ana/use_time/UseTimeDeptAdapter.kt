/*
 * Binds each DataListBean row into the u_item_use_time_dept layout, showing the row's item name
 * and total.
 */
package com.dordalin.module_monitor.action_ana.use_time

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean

class UseTimeDeptAdapter(data: MutableList<DataListBean>) :
    BaseQuickAdapter<DataListBean, BaseViewHolder>(R.layout.u_item_use_time_dept, data) {
    override fun convert(holder: BaseViewHolder, item: DataListBean) {
        holder.setText(R.id.tvItemName, item.itemName)
        // The total is shown through toString, so its own type sets the displayed format.
        holder.setText(R.id.tvTotal, item.total.toString())
    }
}
