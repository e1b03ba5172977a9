/*
 * Binds an announcement record to a compact row that shows only its name and its creator's name,
 * leaving out the type, status and recipient fields.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AnnBean

class AnnCarAdapter(data: MutableList<AnnBean>) :
    BaseQuickAdapter<AnnBean, BaseViewHolder>(R.layout.u_item_ann_car, data) {
    override fun convert(holder: BaseViewHolder, item: AnnBean) {
        holder.setText(R.id.tvName,item.name)
            .setText(R.id.tvCreateUser,item.createUserName)
    }
}
