/*
 * Shows one row per CommonWellBean, displaying only its name in tvWellName; it adds no click
 * handling and keeps no state beyond its data list.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommonWellBean

class StatAdapter(data: MutableList<CommonWellBean>) :
    BaseQuickAdapter<CommonWellBean, BaseViewHolder>(R.layout.main_item_stat, data) {

    override fun convert(holder: BaseViewHolder, item: CommonWellBean) {
        holder.setText(R.id.tvWellName, item.name)
    }
}
