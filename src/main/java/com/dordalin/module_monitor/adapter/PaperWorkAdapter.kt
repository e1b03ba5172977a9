/*
 * Binds each work record of a paper to a list row: name, detail, times, leader remarks, attached
 * files and a status label, followed by a freshly rebuilt row of action buttons. Which buttons
 * appear depends on state set from outside through the setters: the paper info, whose fill user is
 * compared with the user id read when the adapter is created, the repair flag and the paper
 * status. Every generated button, and every file tapped in the nested list, reports back through
 * the OnPaperOperationListener passed in, carrying the bound record or file. The setters trigger
 * no rebind, so callers set them before items are bound or refresh the list afterwards.
 */
package com.dordalin.module_monitor.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils

class PaperWorkAdapter(
    val ctx:Context,
    data:MutableList<DetailInfoBean>,
    val l:OnPaperOperationListener
) :BaseQuickAdapter<DetailInfoBean,BaseViewHolder>(R.layout.u_item_paper_work,data){
    init {
        // Taps on the name, work time and detail views go to the child click listener the caller
        // registers on the base adapter, not to OnPaperOperationListener.
        addChildClickViewIds(R.id.tvWorkName)
        addChildClickViewIds(R.id.tvWorkTime)
        addChildClickViewIds(R.id.tvWorkDetail)
    }

    companion object{
        const val UPDATE_ALL_WORK_DAY="update_all_work_day"
    }
    private var isRepair=false
    /**
     * Until this is set, the owner check in convert compares a null fill user id with the current
     * user id.
     */
    private var paperInfoBean:PaperInfoBean?=null
    /**
     * Read once when the adapter is constructed, so a later change of logged-in user is not seen
     * by this adapter.
     */
    private var curUserID= UserInfoStore.getUserID()
    /**
     * Paper status checked against "0" and "2" in repair mode; it starts empty, which matches
     * neither, so repair mode shows no action buttons until it is set.
     */
    private var status=""
    fun setStatus(status:String){
        this.status=status
    }
    fun setPaperInfoBean(paperInfoBean: PaperInfoBean){
        this.paperInfoBean=paperInfoBean
    }
    fun isRepair(isRepair:Boolean){
        this.isRepair=isRepair
    }
    /**
     * Callbacks fired by the generated buttons, one per action label, and by taps in the nested
     * file list; each receives the record bound to that row or the tapped file.
     */
    interface OnPaperOperationListener{
        fun onStart(bean: DetailInfoBean)
        fun onDelete(bean: DetailInfoBean)
        fun onEdit(bean: DetailInfoBean)
        fun onPause(bean: DetailInfoBean)
        fun onComplete(bean: DetailInfoBean)
        fun onPaperRecord(bean: DetailInfoBean)
        fun onClickFile(bean: ServerFileBean)
        fun onRemark(bean: DetailInfoBean)
    }
    /**
     * Called for each row as it is bound; rows are recycled views, which is why the file row, the
     * leader rows and the button container are each set for both outcomes of their checks.
     */
    override fun convert(holder: BaseViewHolder, bean: DetailInfoBean) {
        holder.getView<TextView>(R.id.tvWorkName).run {
            // A non-empty insOrderId puts the order icon left of the name; otherwise drawables are
            // cleared so a recycled row does not keep an old icon.
            if(!StringUtils.isEmpty(bean.insOrderId)){
               setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_order_tip,0,0,0)
            }else{
               setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }
            text=bean.workName?:"--"
        }
        // Null text fields show "--".
        holder.setText(R.id.tvWorkDetail,bean.workDetail?:"--")
        holder.setText(R.id.tvWorkStartTime,bean.workStartTime?:"--")
        holder.setText(R.id.tvWorkEndTime,bean.workEndTime?:"--")
        holder.setText(R.id.tvWorkTime,bean.workTime?:"--")
        // The wrong-reason row is made visible for every record, showing "--" when wrongReason is
        // null.
        holder.setGone(R.id.llWrongReason,false)
        holder.setText(R.id.tvWrongReason,bean.wrongReason?:"--")
        // The leader name and remark rows are shown together only when leaderRemark is non-empty;
        // the name then falls back to "--" if missing.
        if(!StringUtils.isEmpty(bean.leaderRemark)) {
            holder.setGone(R.id.llLeaderName,false)
            holder.setGone(R.id.llLeaderRemark,false)
            holder.setText(R.id.tvLeaderName,bean.leaderName?:"--")
            holder.setText(R.id.tvLeaderRemark,bean.leaderRemark?:"--")
        }else{
            holder.setGone(R.id.llLeaderName,true)
            holder.setGone(R.id.llLeaderRemark,true)
        }
        // upFiles holds a JSON array of file records; null is parsed as "[]", and a null or empty
        // result hides the file row.
        val fileList=GsonUtils.fromJson<List<ServerFileBean>>(bean.upFiles?:"[]",
            GsonUtils.getListType(ServerFileBean::class.java))
        if(fileList!=null&&fileList.isNotEmpty()){
          holder.setGone(R.id.llUpFiles,false)
          val rv = holder.getView<RecyclerView>(R.id.rvUpFiles)
          // A new FileAdapter and layout manager are created on every bind, so the nested list
          // never shows files from a recycled row; its item clicks pass the tapped file to
          // onClickFile.
          val mAdapter = FileAdapter(mutableListOf<ServerFileBean>())
          mAdapter.setOnItemClickListener { adapter, view, position ->
              val fileBean=adapter.data[position] as ServerFileBean
              l.onClickFile(fileBean)
           }
          rv.layoutManager = LinearLayoutManager(rv.context)
          rv.adapter = mAdapter
          mAdapter.data.clear()
          mAdapter.addData(fileList)
        }else{
          holder.setGone(R.id.llUpFiles,true)
        }
        // Maps the workStatus code to a label and colour: "0" 未开始, "1" 执行中, "2" 暂停, "3" 结束, "4"
        // 自动结束; any other code blanks the label.
        when(bean.workStatus){
            "0"->{
                holder.setText(R.id.tvWorkStatus,"未开始")
                holder.setTextColor(R.id.tvWorkStatus,ColorUtils.getColor(R.color.color_daiyanshou))
            }
            "1" -> {
                holder.setText(R.id.tvWorkStatus,"执行中")
                holder.setTextColor(R.id.tvWorkStatus,ColorUtils.getColor(R.color.color_daishenpi))
            }
            "2" -> {
                holder.setText(R.id.tvWorkStatus,"暂停")
                holder.setTextColor(R.id.tvWorkStatus,ColorUtils.getColor(R.color.color_shenpizhong))
            }
            "3" -> {
                holder.setText(R.id.tvWorkStatus,"结束")
                holder.setTextColor(R.id.tvWorkStatus,ColorUtils.getColor(R.color.color_primary))
            }
            "4"->{
                holder.setText(R.id.tvWorkStatus,"自动结束")
                holder.setTextColor(R.id.tvWorkStatus,ColorUtils.getColor(R.color.color_bohuijieshu))
            }
            else -> {
                holder.setText(R.id.tvWorkStatus,"")
            }
        }
        holder.getView<LinearLayout>(R.id.llContainer).run {
            // Buttons are rebuilt from scratch on each bind; without clearing, a recycled row
            // would keep adding buttons beside the old ones.
            removeAllViews()
            // Only the user who filled the paper gets status actions; anyone else gets at most 批注
            // (when canRemark) followed by 日志.
            if(paperInfoBean?.fillUserId==curUserID){
                // In repair mode buttons appear only while the paper status is "0" or "2": a
                // record in status "0" gets 编辑 and 删除, records in "1" to "4" get 编辑 only.
                if(isRepair){
                     //补录
                    if(status=="0"||status=="2"){
                        when (bean.workStatus) {
                            "0"->{
                               addView(generateTextView("编辑",bean))
                               addView(generateTextView("删除",bean))
                            }
                            "1","2","3","4"->{
                                addView(generateTextView("编辑",bean))
                            }
                            else -> {
                            }
                        }
                    }
                }else{
                    //不是补录
                    when (bean.workStatus) {
                        "0" -> {
                            // Normal mode follows the work status: "0" offers 启动, 编辑, 删除; "1"
                            // offers 暂停, 完成, 编辑; "2" offers 启动, 完成, 编辑; "3" and "4" offer nothing
                            // beyond the log button. For example, the owner's record in status "1"
                            // ends up with 暂停, 完成, 编辑, 日志 from left to right.
                            addView(generateTextView("启动",bean))

                            addView(generateTextView("编辑",bean))

                            addView(generateTextView("删除",bean))

                        }
                        "1" -> {
                            addView(generateTextView("暂停",bean))
                            addView(generateTextView("完成",bean))
                            addView(generateTextView("编辑",bean))
                        }
                        "2" -> {
                            addView(generateTextView("启动",bean))
                            addView(generateTextView("完成",bean))
                            addView(generateTextView("编辑",bean))
                        }
                        "3" -> {}
                        "4"-> {}
                        else -> {
                            // Unknown status codes add no buttons and blank the status label
                            // again.
                            holder.setText(R.id.tvWorkStatus,"")
                        }
                    }
                }
                // The log button is added last for the owner in both modes, even when no other
                // button was added.
                addView(generateTextView("日志",bean))
            }
            else{
                if(bean.canRemark){
                    addView(generateTextView("批注",bean))
                }
                addView(generateTextView("日志",bean))
            }
        }
    }

    /**
     * Builds one action button for a label: each known label gets a coloured background, white
     * 16sp text and a click listener that calls the matching listener method with the bound
     * record, then wrap-content layout params with a 10px left margin that spaces the buttons
     * inside llContainer.
     */
    private fun generateTextView(name:String,bean: DetailInfoBean):TextView{
        return when(name){
            "启动"->{
                TextView(context).apply {
                    text = "启动"
                    id=R.id.tvEditTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onStart(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            "删除"->{
                TextView(context).apply {
                    text = "删除"
                    id=R.id.tvEndTask
                    setBackgroundResource(R.drawable.main_solid_red_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onDelete(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            "编辑"->{
                TextView(context).apply {
                    text = "编辑"
                    id=R.id.tvDeleteTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onEdit(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            "暂停"->{
                TextView(context).apply {
                    text = "暂停"
                    id=R.id.tvRecTask
                    setBackgroundResource(R.drawable.main_solid_green_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onPause(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            "完成"->{
                TextView(context).apply {
                    text = "完成"
                    id=R.id.tvCompleteTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onComplete(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            "日志"->{
                TextView(context).apply {
                    text = "日志"
                    id=R.id.tvCompleteTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onPaperRecord(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            "批注"->{
                TextView(context).apply {
                    text = "批注"
                    id=R.id.tvCompleteTask
                    setBackgroundResource(R.drawable.main_solid_green_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=16f
                    setPadding(15,5,15,5)
                    setOnClickListener { l.onRemark(bean)}
                }.apply {
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.leftMargin = 10
                    layoutParams = lp
                }
            }
            else->{
                // Unrecognised labels give a blank TextView with no click listener and no layout
                // params of its own.
                TextView(context).apply {
                    text = " "
                    id=R.id.ss
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize=SizeUtils.sp2px(16f).toFloat()
                    setPadding(15,5,15,5)
                }

            }
        }
    }
}
