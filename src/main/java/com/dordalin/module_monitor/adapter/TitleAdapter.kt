/*
 * Binds each HistoryBean's name to a row and hides the guide view on the row whose position equals
 * the last index of a size supplied by the caller.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.HistoryBean

class TitleAdapter(data: MutableList<HistoryBean>) : BaseQuickAdapter<HistoryBean, BaseViewHolder>(R.layout.u_item_title_dept, data) {
    private var size = 0

    /**
     * The size must be set by the caller and kept equal to the list length; with the default of 0,
     * no position matches, so every row shows its guide.
     */
    fun setListSize(size: Int) {
        this.size = size
    }

    override fun convert(holder: BaseViewHolder, item: HistoryBean) {
        holder.setText(R.id.tvDeptName, item.name)
        // With a size of 3, only the row at layoutPosition 2 hides tvGuide.
        holder.setGone(R.id.tvGuide, holder.layoutPosition == size - 1)
    }
}
