/*
 * Binds pending approval tasks to rows and uses a special layout for the business model "INS_6".
 * For those tasks the businessForm JSON is parsed into a FillBean and summarized as work days,
 * output value and cost, while other tasks show only their task node and name. When the host turns
 * on isChooseState, INS_6 rows whose fill_is_reject is not "-1" get a checkbox that writes
 * straight into the item's isChoose. Taps on tvDo are delivered as child clicks.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.TaskBean
import com.drarerix.lib_utils.util.GsonUtils
import java.math.BigDecimal

class WaitTaskAdapter(data: MutableList<TaskBean>) :
    BaseQuickAdapter<TaskBean, BaseViewHolder>(
        R.layout.main_item_wait_task, data
    ) {
    init {
        addChildClickViewIds(R.id.tvDo)
    }

    /**
     * Switches the checkbox column on or off. It is read only in convert, so the host must refresh
     * the list after changing it.
     */
    var isChooseState = false

    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        // The reject badge shows only when fill_is_reject equals "-1". A null procVars never
        // equals "-1", so its badge is hidden.
        holder.setText(R.id.tvProcDefName, item.procDefName)
            .setText(R.id.tvStartUserName, item.startUserName ?: "")
            .setText(R.id.tvCreateTime, item.createTime)
            .setGone(R.id.tvBoHuiStatus, item.procVars?.fill_is_reject != "-1")
        if (item.flowableBusinessModel == "INS_6") {
            holder.setText(R.id.tvTaskNode, "项目名称：")
            // A missing businessForm is parsed from an empty string. Whenever parsing yields null,
            // the else branch falls back to the plain task name.
            val fillBean = GsonUtils.fromJson(item.procVars?.businessForm ?: "", FillBean::class.java)
            if (fillBean != null){
                //设置其他子布局显示
                holder.setGone(R.id.llFillDate, false)
                // Keeps only the text before the first space of fillDate, so a date followed by a
                // time shows just the date.
                holder.setText(R.id.tvFillDate, fillBean.fillDate.split(" ")[0])
                holder.setGone(R.id.llWorkDay, false)
                // Example: workers A with 1 day and B with 0.5 days, income amounts 100 and 50.5,
                // and no cost give "工时-A:1天，B:0.5天", then a newline, then "产值：150.5元". A newline
                // goes only between two sections that are both present.
                val builder = StringBuffer()
                if (fillBean.proIncomWorkLists.isNotEmpty()){
                    builder.append("工时-")
                }
                fillBean.proIncomWorkLists.forEach {bean->
                    builder.append("${bean.workUserNmae}:${bean.workDay}天，")
                }
                // Drops the full-width comma left after the last worker entry.
                if (builder.endsWith("，")){
                    builder.deleteCharAt(builder.length - 1)
                }
                if (fillBean.proIncomWorkLists.isNotEmpty() && (fillBean.proIncomeFillList.isNotEmpty() || fillBean.proOutcomeFillLists.isNotEmpty())){
                    builder.append("\n")
                }
                if (fillBean.proIncomeFillList.isNotEmpty()){
                    var totalValue = BigDecimal.ZERO
                    // The sum is an exact decimal, so 100 plus 50.5 shows 150.5. A non-numeric
                    // amount throws.
                    fillBean.proIncomeFillList.forEach { bean->
                        totalValue += bean.amount.toBigDecimal()
                    }
                    builder.append("产值：${totalValue.toPlainString()}元")
                }
                if (fillBean.proIncomeFillList.isNotEmpty() && fillBean.proOutcomeFillLists.isNotEmpty()){
                    builder.append("\n")
                }

                if (fillBean.proOutcomeFillLists.isNotEmpty()){
                    var totalCost = BigDecimal.ZERO
                    // The cost is summed the same way as the output value, and it fails the same
                    // way on a non-numeric amount.
                    fillBean.proOutcomeFillLists.forEach { bean->
                        totalCost += bean.amount.toBigDecimal()
                    }
                    builder.append("成本：${totalCost.toPlainString()}元")
                }
                holder.setText(R.id.tvWorkDay, builder)
                //重新覆盖任务名称
                holder.setText(R.id.tvTaskName, fillBean.projectName)
            }else{
                holder.setGone(R.id.llFillDate, true)
                holder.setGone(R.id.llWorkDay, true)
                holder.setText(R.id.tvTaskName, item.taskName)
            }
        } else {
            holder.setGone(R.id.llFillDate, true)
            holder.setGone(R.id.llWorkDay, true)
            holder.setText(R.id.tvTaskNode, "任务节点：")
                .setText(R.id.tvTaskName, item.taskName)
        }

        //选择状态
        val checkbox = holder.getView<CheckBox>(R.id.cbChoose)
        // Kotlin binds the elvis operator tighter than !=, so a null fill_is_reject is compared as
        // "" and the row can be chosen.
        if (item.flowableBusinessModel == "INS_6" && item.procVars?.fill_is_reject ?: "" != "-1") {
            //fill_is_reject 不为 -1 的填报才可以选择，其他状态不允许选择
            checkbox.visibility = if (isChooseState) View.VISIBLE else View.GONE
            // The old listener is cleared first because this view may be recycled from another
            // item. Without this step, setting isChecked would write the new state into that
            // earlier item.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.isChoose
            checkbox.setOnCheckedChangeListener { _, isChecked -> item.isChoose = isChecked }
        } else {
            // Rows that cannot be chosen hide the checkbox even in choose mode.
            checkbox.visibility = View.GONE
        }

    }
}
