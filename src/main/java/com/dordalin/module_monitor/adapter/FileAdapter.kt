/*
 * Shows a list of ServerFileBean items by writing each file name into the row's text view;
 * ExtendBillRecordDetailsAdapter uses it for its nested file lists.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R

class FileAdapter(data: MutableList<ServerFileBean>):BaseQuickAdapter<ServerFileBean,BaseViewHolder>(R.layout.main_item_file_name,data){
    override fun convert(holder: BaseViewHolder, item: ServerFileBean) {
        holder.setText(R.id.tvFileName,item.fileName)
    }

}
