/*
 * Shows one row per SubSystemBean, displaying only its systemName in tvSubSystemName; it adds no
 * click handling and keeps no state beyond its data list.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SubSystemBean

class SubSystemAdapter(data: MutableList<SubSystemBean>) :
    BaseQuickAdapter<SubSystemBean, BaseViewHolder>(R.layout.main_item_sub_system, data) {

    override fun convert(holder: BaseViewHolder, item: SubSystemBean) {
        holder.setText(R.id.tvSubSystemName, item.systemName)
    }
}
