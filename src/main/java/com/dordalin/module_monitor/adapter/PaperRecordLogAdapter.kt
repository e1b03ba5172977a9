/*
 * Fills one list row per paper record log entry, and shows the detail-name row only for entries
 * that carry a detail name.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperRecordBean
import com.drarerix.lib_utils.util.StringUtils

class PaperRecordLogAdapter(data: MutableList<PaperRecordBean>) :
    BaseQuickAdapter<PaperRecordBean, BaseViewHolder>(R.layout.u_item_paper_record_log, data) {
    override fun convert(holder: BaseViewHolder, item: PaperRecordBean) {
        // Null user name, operation way and create time show as empty text, while operation
        // content is passed as is.
        holder.setText(R.id.tvUserName, item.userName ?: "")
            .setText(R.id.tvOperationContent, item.operationContent)
            .setText(R.id.tvOperationWay, item.operationWay ?: "")
            .setText(R.id.tvCreateTime, item.createTime ?: "")
        // Both branches set visibility because rows are recycled, so a row hidden for one entry
        // must be shown again for the next.
        if (!StringUtils.isEmpty(item.detailName)) {
            holder.setGone(R.id.llDetailName, false)
                .setText(R.id.tvDetailName, item.detailName)
        } else {
            holder.setGone(R.id.llDetailName, true)
        }
    }
}
