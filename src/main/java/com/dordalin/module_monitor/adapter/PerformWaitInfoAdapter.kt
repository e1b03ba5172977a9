/*
 * Lists PerformWaitInfoBean tasks, showing name, content, a class label and the integer
 * taskProgress both as "N%" text and as the progress bar value; only tvEdit taps reach the
 * caller's child click listener.
 */
package com.dordalin.module_monitor.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PerformWaitInfoBean

class PerformWaitInfoAdapter(data: MutableList<PerformWaitInfoBean>):
    BaseQuickAdapter<PerformWaitInfoBean, BaseViewHolder>(R.layout.u_item_perform_wait_info, data) {
    init {
        addChildClickViewIds(R.id.tvEdit)
    }
    override fun convert(holder: BaseViewHolder, bean: PerformWaitInfoBean) {
       holder.run {
           // The setters chain on the holder; taskClass "0" becomes 组织绩效, "1" becomes 个人绩效 and any
           // other value "--".
           setText(R.id.tvTaskName,bean.taskName)
               .setText(R.id.tvTaskContent,bean.taskContent)
               .setText(R.id.tvTaskProgress,"${bean.taskProgress}%")
               .setText(R.id.tvTaskClass,
                   when (bean.taskClass) {
                       "0" -> "组织绩效"
                       "1" -> "个人绩效"
                       else -> "--"
                   }
               )
           getView<ProgressBar>(R.id.pbProgressBar).run {
               // A taskProgress of 40 shows "40%" and sets the bar's progress to the same 40.
               progress=bean.taskProgress
           }
       }
    }
}
