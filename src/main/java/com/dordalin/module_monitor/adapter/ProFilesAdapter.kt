/*
 * Binds project file records to rows with file name, creation time, uploader name and remark. A
 * null uploader or remark is shown as empty text, so reused rows carry no leftover values.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProFileBean

class ProFilesAdapter(data: MutableList<ProFileBean>) :
    BaseQuickAdapter<ProFileBean, BaseViewHolder>(R.layout.main_item_pro_files, data) {

    override fun convert(holder: BaseViewHolder, item: ProFileBean) {
        holder.setText(R.id.tvFileName, item.fileName)
            .setText(R.id.tvCreateTime, item.createTime)
            .setText(R.id.tvUserName, item.userName ?: "")
            .setText(R.id.tvRemark, item.remark ?: "")
    }
}
