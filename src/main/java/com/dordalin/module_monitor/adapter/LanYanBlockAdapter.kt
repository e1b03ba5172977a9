/*
 * Binds BlockBean records to main_item_lan_yan_block rows, setting tvBlockName from each block's
 * name; it registers no clicks of its own.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.node.BlockBean

/** One row per block, showing its name. */
class LanYanBlockAdapter(data: MutableList<BlockBean>) :
    BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.main_item_lan_yan_block, data) {

    override fun convert(holder: BaseViewHolder, item: BlockBean) {
        holder.setText(R.id.tvBlockName, item.name)
    }
}
