/*
 * Binds each RaterBean row into the rater list item: the task name, the task owner and rater
 * names, a task-class label, and a status label with its own color. The go button appears only
 * when the row is awaiting a score and the logged-in user is its rater. Taps on the go and remark
 * views are not handled here; they go to the adapter's child-click listener.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RaterBean
import com.drarerix.lib_utils.util.ColorUtils

class RaterAdapter(data:MutableList<RaterBean>):BaseQuickAdapter<RaterBean,BaseViewHolder>(R.layout.u_item_rater,data) {

    /**
     * The user ID is read once, when the adapter is constructed. A different login after that is
     * not seen until a new adapter is built.
     */
    private var curUserID:String?=null

    init {
        addChildClickViewIds(R.id.tvGo)
        addChildClickViewIds(R.id.tvRemark)
        curUserID=UserInfoStore.getUserID()
    }

    override fun convert(holder: BaseViewHolder, item: RaterBean) {
        holder.setText(R.id.tvGroupTaskName,item.groupTaskName)
            .setText(R.id.tvGroupTaskUserName,item.groupTaskUserName?:"--")
            .setText(R.id.tvRatersUserName,item.ratersUserName?:"--")

        //待评分(status == 1) 并且 当前用户是评分人
        if (item.status == "1" && curUserID == item.ratersUserId){
            holder.setGone(R.id.tvGo,false)
        }else{
            // Visibility is set in both branches because recycled holders keep the previous row's
            // state. For example, status "1" with a ratersUserId equal to the stored user ID shows
            // the button; any other combination hides it.
            holder.setGone(R.id.tvGo,true)
        }

        // groupTaskClass is compared as a string. "0" and "1" get the two class labels, and null
        // or any other value shows "--".
        if (item.groupTaskClass == "0"){
            holder.setText(R.id.tvGroupTaskClass,"组织任务")
        }else if (item.groupTaskClass == "1"){
            holder.setText(R.id.tvGroupTaskClass,"个人任务")
        }else{
            holder.setText(R.id.tvGroupTaskClass,"--")
        }



        // Status sets both the text and the color of tvInsNode. Every branch sets a color, so a
        // recycled view never keeps a color left over from another status. Unknown or null status
        // falls to "--" in grey.
        when(item.status){
            "0"->{
                holder.setText(R.id.tvInsNode,"指令未生成")
                holder.setTextColor(R.id.tvInsNode,ColorUtils.getColor(R.color.color_666666))
            }
            "1"->{
                holder.setText(R.id.tvInsNode,"待评分")
                holder.setTextColor(R.id.tvInsNode,ColorUtils.getColor(R.color.color_yellow))
            }
            "2"->{
                holder.setText(R.id.tvInsNode,"已评分")
                holder.setTextColor(R.id.tvInsNode,ColorUtils.getColor(R.color.color_primary))
            }
            "3"->{
                holder.setText(R.id.tvInsNode,"系统默认好评")
                holder.setTextColor(R.id.tvInsNode,ColorUtils.getColor(R.color.color_666666))
            }
            "4"->{
                holder.setText(R.id.tvInsNode,"指令执行中")
                holder.setTextColor(R.id.tvInsNode,ColorUtils.getColor(R.color.color_green))
            }
            else->{
                holder.setText(R.id.tvInsNode,"--")
                holder.setTextColor(R.id.tvInsNode,ColorUtils.getColor(R.color.color_666666))
            }
        }
    }
}
