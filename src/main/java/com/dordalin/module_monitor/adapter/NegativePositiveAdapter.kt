/*
 * Renders dictionary entries as labelled checkboxes, mirroring each tick into the entry's isChoose
 * so the backing list records which entries are selected.
 */
package com.dordalin.module_monitor.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.R

class NegativePositiveAdapter(data: MutableList<DataDictBean>) :
    BaseQuickAdapter<DataDictBean, BaseViewHolder>(R.layout.u_item_negative_positive,data) {


    override fun convert(holder: BaseViewHolder, item: DataDictBean) {
        val checkBox= holder.getView<CheckBox>(R.id.cbNp)
        checkBox.text=item.dictLabel
        // Cleared before the checked state is restored, so a recycled checkbox cannot write this
        // item's state into the item it was last bound to.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked=item.isChoose
        checkBox.setOnCheckedChangeListener { buttonView, isChecked -> item.isChoose=isChecked}
    }
}
