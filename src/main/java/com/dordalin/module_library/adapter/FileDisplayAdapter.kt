/*
 * Binds each file's name and hides tvDeleteFile unless showDeleteIcon is on. The flag starts off,
 * and isShowDeleteIcon binds every row again, so the change shows at once.
 */
package com.dordalin.module_library.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.R
import com.dordalin.module_library.bean.ServerFileBean

/** Attached files by name, each with a delete button (child view tvDeleteFile) shown on request. */
class FileDisplayAdapter(data: MutableList<ServerFileBean>) :
    BaseQuickAdapter<ServerFileBean, BaseViewHolder>(R.layout.library_item_file_display, data) {

    private var showDeleteIcon = false

    init {
        // Taps on the delete button go to the adapter's child-click listener.
        addChildClickViewIds(R.id.tvDeleteFile)
    }

    fun isShowDeleteIcon(show: Boolean) {
        showDeleteIcon = show
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ServerFileBean) {
        holder.setText(R.id.tvFileName, item.fileName)
            .setGone(R.id.tvDeleteFile, !showDeleteIcon)
    }
}
