/*
 * Fills one list row per submitted paper and turns its string status into a display label. Taps on
 * the work and remark text are handled apart from taps on the row.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean

/**
 * status 0、草稿 1、已完成 2、已撤回
 */
class PaperSubmitAdapter(data: MutableList<PaperInfoBean>) : BaseQuickAdapter<PaperInfoBean, BaseViewHolder>(R.layout.main_item_paper_submit, data) {
    init {
        // Taps on these two views reach the adapter's child click listener rather than the row
        // click.
        addChildClickViewIds(R.id.tvWorkDetail,R.id.tvRemarkDetail)
    }

    override fun convert(holder: BaseViewHolder, item: PaperInfoBean) {
        // Status matches only the strings "0", "1" and "2", so any other value, null included,
        // shows an empty label.
        holder.setText(R.id.tvFillUserName, item.fillUserName)
            .setText(R.id.tvWorkDetail, item.workDetail)
            .setText(R.id.tvRemarkDetail, item.remarkDetail)
            .setText(R.id.tvStatus, if (item.status=="0") {
                "草稿"
            }else if (item.status=="1") {
                "已完成"
            }else if (item.status=="2") {
                "已撤回"
            }else {
                ""
            })
            .setText(R.id.tvWorkDay, item.workDay)
            .setText(R.id.tvWorkCheckTime, item.workCheckTime)
    }
}
