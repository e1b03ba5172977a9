/*
 * Uses the same row layout as FileChooseAdapter but shows fileName as stored in each
 * ServerFileBean, so local and server files look alike.
 */
package com.dordalin.module_library.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.R
import com.dordalin.module_library.bean.ServerFileBean

/** Attached files (local or on the server), one row per file showing its name. */
class FileChooseSubAdapter(data: MutableList<ServerFileBean>) :
    BaseQuickAdapter<ServerFileBean, BaseViewHolder>(R.layout.library_item_file_name, data) {

    override fun convert(holder: BaseViewHolder, item: ServerFileBean) {
        holder.setText(R.id.tvFileName, item.fileName)
    }
}
