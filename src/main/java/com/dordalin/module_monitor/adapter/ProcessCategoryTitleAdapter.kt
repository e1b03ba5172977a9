/*
 * Shows each ProcessCategoryBean as a title row whose only content is the category name in
 * tvCategoryName, using the u_item_process_category_title layout; no click ids or other state are
 * set here.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProcessCategoryBean

class ProcessCategoryTitleAdapter(data: MutableList<ProcessCategoryBean>) :
    BaseQuickAdapter<ProcessCategoryBean, BaseViewHolder>(R.layout.u_item_process_category_title, data) {

    override fun convert(holder: BaseViewHolder, item: ProcessCategoryBean) {
        holder.setText(R.id.tvCategoryName,item.categoryName)
    }
}
