/*
 * Binds board task rows into a list. Each row shows the task's text fields, a status label and
 * color chosen from taskStatus, and a row of action buttons built at bind time. Which buttons
 * appear depends on the status and on whether the current user, read once from UserInfoStore,
 * equals the task's userId or recUserId. Each generated button sends its click straight to the
 * matching OnClickOperationListener method with the bound item, so the host screen carries out the
 * action. The button container is cleared on every bind because row views are recycled.
 */
package com.dordalin.module_monitor.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.SizeUtils

/**
 * Rows are built from main_item_board_task. Every action tap goes to l rather than to an
 * adapter-level item click.
 */
class BoardTaskListAdapter(data: MutableList<BoardTaskListBean>,var l: OnClickOperationListener):
    BaseQuickAdapter<BoardTaskListBean, BaseViewHolder>(R.layout.main_item_board_task, data) {

    /**
     * Registers the action ids with the adapter's child-click mechanism. The generated buttons
     * also set their own click listeners in generateTextView.
     */
    init {
        addChildClickViewIds(R.id.tvEditTask, R.id.tvDeleteTask, R.id.tvEndTask, R.id.tvRecTask,
            R.id.tvCompleteTask)
    }
    /**
     * Holds the user id read when the adapter is constructed. Nothing here refreshes it, so every
     * ownership check in convert compares against this cached value.
     */
    private  var curUserID: String? = UserInfoStore.getUserID()

    override fun convert(holder: BaseViewHolder, item: BoardTaskListBean) {
        // Nullable fields fall back to an empty string, or to "--" for the receiver name and
        // department. This way a recycled row never keeps the previous item's text in those views.
        holder.setText(R.id.tvTaskTitle, item.taskTitle?:"")
            .setText(R.id.tvTaskContent, item.taskContent?:"")
            .setText(R.id.tvUserName, item.userName)
            .setText(R.id.tvRecUserName, item.recUserName?:"--")
            .setText(R.id.tvRecUserDeptName, item.recUserDeptName?:"--")
            .setText(R.id.tvTaskScore, item.taskScore)
            .setText(R.id.tvPlanEndTime, item.planEndTime)
            .setText(R.id.tvAcceptStandard, item.acceptStandard?:"")
        val layout = holder.getView<LinearLayout>(R.id.llContainer)
        // A recycled holder still holds the buttons added for its previous item. Clearing first
        // stops buttons from piling up across binds.
        layout.removeAllViews()

        // Status codes and the buttons they add: for "1", the userId user gets edit, delete and
        // end, and anyone else gets receive. For "2", the userId user gets end and the recUserId
        // user gets complete. For "3", the userId user gets pass, reject and end. For "5", the
        // userId user gets edit and end. "4" and "6" add no buttons. Example: status "2", where
        // curUserID equals recUserId but not userId, adds one complete button.
        when(item.taskStatus) {
            "1" -> {
                holder.setText(R.id.tvTaskStatus, "未开始")
                holder.setTextColor(R.id.tvTaskStatus, ColorUtils.getColor(R.color.color_daiyanshou))
                // A null curUserID matches an item whose userId is also null, because == on two
                // nulls is true.
                if(curUserID == item.userId) {
                    layout.addView(generateTextView("编辑", item))
                    layout.addView(generateTextView("删除", item))
                    layout.addView(generateTextView("终止", item))
                } else {
                    layout.addView(generateTextView("领取", item))
                }

            }
            "2" -> {
                holder.setText(R.id.tvTaskStatus, "进行中")
                holder.setTextColor(R.id.tvTaskStatus, ColorUtils.getColor(R.color.color_daishenpi))
                if(curUserID == item.userId) {
                    layout.addView(generateTextView("终止", item))
                } else if(curUserID == item.recUserId) {
                    layout.addView(generateTextView("完成", item))
                }

            }
            "3" -> {
                holder.setText(R.id.tvTaskStatus, "待验收")
                holder.setTextColor(R.id.tvTaskStatus, ColorUtils.getColor(R.color.color_shenpizhong))
                if(curUserID == item.userId) {
                    layout.addView(generateTextView("通过", item))
                    layout.addView(generateTextView("驳回", item))
                    layout.addView(generateTextView("终止", item))
                }
            }
            "4" -> {
                holder.setText(R.id.tvTaskStatus, "已完成")
                holder.setTextColor(R.id.tvTaskStatus, ColorUtils.getColor(R.color.color_primary))
            }
            "5" -> {
                holder.setText(R.id.tvTaskStatus, "挂起")
                holder.setTextColor(R.id.tvTaskStatus, ColorUtils.getColor(R.color.color_bohuijieshu))
                if(curUserID == item.userId) {
                    layout.addView(generateTextView("编辑", item))
                    layout.addView(generateTextView("终止", item))
                }
            }
            "6" -> {
                holder.setText(R.id.tvTaskStatus, "终止")
                holder.setTextColor(R.id.tvTaskStatus, ColorUtils.getColor(R.color.color_yizhongzhi))
            }
            else -> {
                // An unrecognised status code blanks the label and leaves the text color as the
                // recycled view last had it.
                holder.setText(R.id.tvTaskStatus, "")
            }
        }

    }

    /**
     * Builds one action button for a label. The label picks the view id, the background drawable
     * and the listener method the click calls, and it captures item so the click reports this
     * row's bean. Each listed label gets white 16sp text, 15/5 px padding, wrap-content size and a
     * 10 px left margin that spaces the buttons inside llContainer.
     */
    private fun generateTextView(text: String, item: BoardTaskListBean): TextView {
        var tv : TextView
        when(text) {
            "编辑" -> {
                tv = TextView(context)
                tv.text = "编辑"
                tv.id = R.id.tvEditTask
                tv.setBackgroundResource(R.drawable.main_solid_blue_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                // The lambda reads l when the tap happens, so assigning a new listener to l also
                // affects buttons that are already on screen.
                tv.setOnClickListener {
                    l.onEditTask(item)
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }
            "领取" -> {
                tv = TextView(context)
                tv.text = "领取"
                tv.id = R.id.tvRecTask
                tv.setBackgroundResource(R.drawable.main_solid_green_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                tv.setOnClickListener {
                    l.onRecTask(item)
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }
            "删除" -> {
                tv = TextView(context)
                tv.text = "删除"
                tv.id = R.id.tvDeleteTask
                tv.setBackgroundResource(R.drawable.main_solid_red_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                tv.setOnClickListener {
                    l.onDeleteTask(item)
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }

            "完成" -> {
                tv = TextView(context)
                tv.text = "完成"
                tv.id = R.id.tvCompleteTask
                tv.setBackgroundResource(R.drawable.main_solid_blue_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                tv.setOnClickListener {
                    l.onCompleteTask(item)
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }

            "终止" -> {
                tv = TextView(context)
                tv.text = "终止"
                tv.id = R.id.tvEndTask
                tv.setBackgroundResource(R.drawable.main_solid_gray_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                tv.setOnClickListener {
                    l.onEndTask(item)
                }
                val params = LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.WRAP_CONTENT,
                   LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }

            "通过" -> {
                tv = TextView(context)
                tv.text = "通过"
                tv.id = R.id.tvCompleteTask
                tv.setBackgroundResource(R.drawable.main_solid_blue_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                tv.setOnClickListener {
                    l.onPassTask(item)
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }

            "驳回" -> {
                tv = TextView(context)
                tv.text = "驳回"
                tv.id = R.id.tvCompleteTask
                tv.setBackgroundResource(R.drawable.main_solid_red_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = 16f
                tv.setPadding(15, 5, 15, 5)
                tv.setOnClickListener {
                    l.onBohuiTask(item)
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin =10
                tv.layoutParams = params
                return tv
            }


            else -> {
                // Any label not listed above gets a blank button with the id ss, no click listener
                // and no layout params. convert only passes labels that the branches above handle.
                tv = TextView(context)
                tv.text = " "
                tv.id = R.id.ss
                tv.setBackgroundResource(R.drawable.main_solid_blue_5)
                tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                tv.textSize = SizeUtils.sp2px(16f).toFloat()
                tv.setPadding(15, 5, 15, 5)
                return tv
            }
        }
    }

    /**
     * The host implements these callbacks. Each receives the bean of the row whose button was
     * tapped, and generateTextView maps each label to exactly one of them.
     */
    interface OnClickOperationListener {
        fun onEditTask(item: BoardTaskListBean)
        fun onDeleteTask(item: BoardTaskListBean)
        fun onEndTask(item: BoardTaskListBean)
        fun onCompleteTask(item: BoardTaskListBean)
        fun onPassTask(item: BoardTaskListBean)
        fun onBohuiTask(item: BoardTaskListBean)
        fun onRecTask(item: BoardTaskListBean)

    }


}
