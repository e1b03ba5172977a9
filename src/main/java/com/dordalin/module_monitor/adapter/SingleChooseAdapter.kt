/*
 * Binds plain strings to main_item_single_choose rows, putting each string in tvName; it adds no
 * click handling itself.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R

/** The rows of CommonSingleChoosePop: one text each. */
class SingleChooseAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.main_item_single_choose, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvName, item)
    }
}
