/*
 * Lists new-process entries, each row showing the process name next to the icon resource that the
 * item's getIconRes returns.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.NewProcessBean

class NewProcessSubAdapter(data: MutableList<NewProcessBean>) :
    BaseQuickAdapter<NewProcessBean, BaseViewHolder>(R.layout.main_item_new_process_sub,data) {
    override fun convert(holder: BaseViewHolder, item: NewProcessBean) {
       holder.setText(R.id.tvProcDefName,item.processName)
           .setImageResource(R.id.ivProcessIcon,item.getIconRes())
    }

}
