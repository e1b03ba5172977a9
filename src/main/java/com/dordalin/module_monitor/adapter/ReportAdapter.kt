/*
 * Binds report rows with the department and opinion author, the email text, and the creation date.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.EmailBean
import com.drarerix.lib_utils.util.TimeUtils

class ReportAdapter(data:MutableList<EmailBean>):BaseQuickAdapter<EmailBean,BaseViewHolder>(R.layout.u_item_report,data) {
    override fun convert(holder: BaseViewHolder, item: EmailBean) {
        // A null opinionUserName leaves "deptName-" with nothing after the dash. createTime is
        // parsed by TimeUtils.string2Millis with its default pattern and then reformatted as
        // yyyy/MM/dd.
        holder.setText(R.id.tvDeptNameAndUserName,item.deptName+"-"+(item.opinionUserName?:""))
            .setText(R.id.tvEmailText,item.emailText)
            .setText(R.id.tvCreateTime,TimeUtils.millis2String(TimeUtils.string2Millis(item.createTime),"yyyy/MM/dd"))

    }
}
