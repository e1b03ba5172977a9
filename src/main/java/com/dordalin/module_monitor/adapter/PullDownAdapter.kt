/*
 * Binds rows of a pull-down choice list: each KeyValueBean shows its v text, and the check mark
 * ivChoosed is visible only when isChoosed is true.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.KeyValueBean

class PullDownAdapter(data: MutableList<KeyValueBean>) :
    BaseQuickAdapter<KeyValueBean, BaseViewHolder>(R.layout.main_item_pull_down, data) {

    override fun convert(holder: BaseViewHolder, item: KeyValueBean) {
        holder.setText(R.id.tvName, item.v)
        holder.setGone(R.id.ivChoosed, !item.isChoosed)
    }
}
