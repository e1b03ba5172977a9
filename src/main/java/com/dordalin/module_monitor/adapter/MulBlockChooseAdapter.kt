/*
 * Shows a checklist of blocks whose checkboxes read and write each item's isChoose flag, so the
 * list data itself holds the selection for the caller to read back.
 */
package com.dordalin.module_monitor.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.node.BlockBean

class MulBlockChooseAdapter(data: MutableList<BlockBean>) :
    BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.main_item_mul_block_choose, data) {
    override fun convert(holder: BaseViewHolder, item: BlockBean) {
        holder.setText(R.id.tvName,item.name)
        val cbChoose = holder.getView<CheckBox>(R.id.cbChoose)
        // The old listener is removed before isChecked is set; otherwise restoring a recycled
        // row's state would fire the listener of the item it showed before and overwrite that
        // item's flag.
        cbChoose.setOnCheckedChangeListener(null)
        cbChoose.isChecked =item.isChoose
        cbChoose.setOnCheckedChangeListener { buttonView, isChecked -> item.isChoose=isChecked }
    }

}
