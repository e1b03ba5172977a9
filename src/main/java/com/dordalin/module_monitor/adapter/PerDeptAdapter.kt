/*
 * Shows a list of PerDeptBean items, binding each item's perDeptName to the name text of a
 * u_item_per_dept row, with no click handling of its own.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PerDeptBean

class PerDeptAdapter(data: MutableList<PerDeptBean>):
    BaseQuickAdapter<PerDeptBean, BaseViewHolder>(R.layout.u_item_per_dept, data) {

    override fun convert(holder: BaseViewHolder, bean: PerDeptBean) {
       holder.run {
           setText(R.id.tvPerDeptName,bean.perDeptName)
       }
    }
}
