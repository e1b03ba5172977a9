/*
 * Binds each PaperInfoBean to one row of the item layout and writes "--" into any cell whose field
 * is null.
 */
package com.dordalin.module_monitor.action_ana.daily_annotation_num

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean

class DailyAnnotationNumUserDataAdapter(data: MutableList<PaperInfoBean>): BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(
    R.layout.u_item_daily_annotation_nums_user_data,data) {

    init {
        // Registers these two text views for child clicks so the fragment's child click listener
        // gets taps on them as well as whole-row clicks; their text can be too long for the row.
        addChildClickViewIds(R.id.tvDetailName, R.id.tvOperationContent)
    }
    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        holder.setText(R.id.tvFillUserName, item.fillUserName ?: "--")
            .setText(R.id.tvWorkDay, item.workDay ?: "--")
            .setText(R.id.tvDetailName, item.detailName ?: "--")
            .setText(R.id.tvUserName, item.userName ?: "--")
            .setText(R.id.tvOperationContent, item.operationContent ?: "--")
            .setText(R.id.tvUpdateTime, item.updateTime ?: "--")
    }

}
