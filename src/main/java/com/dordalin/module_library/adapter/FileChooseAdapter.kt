/*
 * Each row shows only what FileUtils.getFileName takes from its path string, and the full path
 * stays in the adapter's data.
 */
package com.dordalin.module_library.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.R
import com.drarerix.lib_utils.util.FileUtils

/** Files picked on this device, one row per local path showing the file's name. */
class FileChooseAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.library_item_file_name, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvFileName, FileUtils.getFileName(item))
    }
}
