/*
 * Binds DataListBean rows to the doc-alarm user list layout, showing "--" for a missing user, file
 * name or time, and mapping known operation types to Chinese labels. Taps on the file name reach
 * the adapter's child-click listener.
 */
package com.dordalin.module_monitor.action_ana.doc_alarm

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean

class DocAlarmUserDataAdapter(data: MutableList<DataListBean>) :
    BaseQuickAdapter<DataListBean, BaseViewHolder>(
        R.layout.u_item_doc_alarm_user_data_list, data = data
    ) {

    init {
        // Registering tvFileName sends its taps to the child-click listener set by the adapter's
        // owner.
        addChildClickViewIds(R.id.tvFileName)
    }

    override fun convert(holder: BaseViewHolder, item: DataListBean) {
        holder.setText(R.id.tvUserName, item.userName ?: "--")
            .setText(R.id.tvFileName, item.fileName ?: "--")
            .setText(R.id.tvOperateTime, item.operateTime ?: "--")
        // A null or unrecognised operateType skips setText, so the view keeps whatever text it
        // already had.
        item.operateType?.let { type ->
            when (type) {
                "forward" -> {
                    // forward, preview and download each map to a Chinese label of the same
                    // meaning.
                    holder.setText(R.id.tvOperateType,"转发")
                }

                "preview" -> {
                    holder.setText(R.id.tvOperateType,"预览")
                }

                "download" -> {
                    holder.setText(R.id.tvOperateType,"下载")
                }
                else -> {}
            }
        }
    }
}
