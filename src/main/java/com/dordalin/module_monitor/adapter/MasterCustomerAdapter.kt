/*
 * Binds each MasterCustomerBean to a customer row. Name, source, first user and contact fields are
 * copied as text, and a null tel, email or address is shown as empty.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MasterCustomerBean
import com.dordalin.module_monitor.constants.MonitorChatConstants

class MasterCustomerAdapter(data: MutableList<MasterCustomerBean>) :
    BaseQuickAdapter<MasterCustomerBean, BaseViewHolder>(R.layout.u_item_master_customer, data) {
    override fun convert(holder: BaseViewHolder, item: MasterCustomerBean) {
        holder.setText(R.id.tvName, item.name)
            .setText(R.id.tvComeForm, item.comeForm)
            .setText(R.id.tvFirstUser, item.firstUser)
            .setText(R.id.tvTel, item.tel ?: "")
            .setText(R.id.tvEmail, item.email ?: "")
            .setText(R.id.tvAddress, item.address ?: "")
            .setText(R.id.tvLevel, MonitorChatConstants.getCustomTypeLabel(item.level))
    }
}
