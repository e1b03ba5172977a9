/*
 * Binds each DataListBean to a list row showing file name, user name, an operation label and time,
 * and registers the file-name view for child clicks so the host can react to taps on it.
 */
package com.dordalin.module_monitor.action_ana.doc_nums

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean

class DocNumsUserDataAdapter(data: MutableList<DataListBean>) :
    BaseQuickAdapter<DataListBean, BaseViewHolder>(
        R.layout.u_item_doc_nums_user_data, data
    ) {

    init {
        addChildClickViewIds(R.id.tvFileName)
    }


    override fun convert(holder: BaseViewHolder, item: DataListBean) {
        holder.setText(R.id.tvFileName, item.fileName)
        holder.setText(R.id.tvUserName, item.userName)
        // The codes "forward", "preview" and "download" each map to a display label, and any other
        // value leaves tvOperateType unset.
        when (item.operateType) {
            "forward" -> {
                holder.setText(R.id.tvOperateType, "转发")
            }
            "preview" -> {
                holder.setText(R.id.tvOperateType, "预览")
            }
            "download" -> {
                holder.setText(R.id.tvOperateType, "下载")
            }
        }
        holder.setText(R.id.tvOperateTime, item.operateTime)
    }


}
