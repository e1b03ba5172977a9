/*
 * Shows a centred popup built from one MessageVoBean, with up to four sections: a numbered task
 * text with a progress percentage, two lists of AnnBean items and a list of board tasks. Each
 * section is shown only when its data is present and non-empty, and hidden otherwise. onCreate
 * fills every section from the bean passed to the constructor and gives each list its own freshly
 * built adapter, whose item clicks open the matching details activity. showPopTip turns off
 * back-press and outside-touch dismissal, so tvPositive is the way to close the popup.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AnnDetailsActivity
import com.dordalin.module_monitor.activity.BoardTaskDetailsActivity
import com.dordalin.module_monitor.adapter.AnnCarAdapter
import com.dordalin.module_monitor.adapter.MessageVoBoardAdapter
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.bean.MessageVoBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.base.BaseCenterPopView
import com.drarerix.lib_xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.main_message_vo_pop_layout.view.*

class MessageVoPop(
    context: Context,
    bean: MessageVoBean
) : BaseCenterPopView(context) {

    // Held as nullable and read only through safe calls, so if it is null, every section ends up
    // hidden.
    private var bean: MessageVoBean? = bean

    private var annCarAdapter: AnnCarAdapter? = null
    private var annTripAdapter: AnnCarAdapter? = null
    private var boardAdapter: MessageVoBoardAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.main_message_vo_pop_layout
    }

    // The max width and the fixed width use the same 92% of the app screen width, so the popup
    // always has that width; for example, 1080 px gives 993 px because toInt truncates 993.6.
    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.92).toInt()
    }

    override fun getPopupWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.92).toInt()
    }

    // The height is capped at 80% of the full screen height, while the width uses the app screen
    // width; for example, 2400 px gives 1920 px.
    override fun getMaxHeight(): Int {
        return (ScreenUtils.getScreenHeight() * 0.8).toInt()
    }

    override fun onCreate() {
        if (bean?.groupDeptPerformance!=null){
            tvPerformTitle?.visibility = View.VISIBLE
            tvGroupDeptPerformance?.visibility = View.VISIBLE
            val taskText = StringBuffer()
            // Builds lines such as "1、A\n2、B" for two tasks; a null subList leaves the text empty
            // while the section stays visible.
            for ((index,task) in (bean?.groupDeptPerformance?.subList?:arrayListOf()).withIndex()){
                taskText.append("${index+1}、")
                taskText.append(task.taskContent)
                // no line break after the last item
                if (index<(bean?.groupDeptPerformance?.subList?:arrayListOf()).size - 1){
                    taskText.append("\n")
                }
            }
            // The percentage falls back to "0" when deptProgress is null.
            tvPerformTitle?.text="季度任务(${bean?.groupDeptPerformance?.deptProgress ?: "0"}%)"
            tvGroupDeptPerformance?.text=taskText.toString()
        }else{
            tvPerformTitle?.visibility = View.GONE
            tvGroupDeptPerformance?.visibility = View.GONE
        }

        // A null list counts as empty, which hides both the title and the RecyclerView.
        if ((bean?.annunciateCarList ?: arrayListOf()).isNotEmpty()) {
            tvAnnunciateCar?.visibility = View.VISIBLE
            rvAnnunciateCar?.visibility = View.VISIBLE
            rvAnnunciateCar?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                annCarAdapter = AnnCarAdapter(mutableListOf()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val bean = adapter.data[position] as AnnBean
                        AnnDetailsActivity.jump(context, bean)
                    }
                }
                it.adapter = annCarAdapter

                // Clearing first makes the adapter hold exactly the bean's items.
                annCarAdapter?.data?.clear()
                annCarAdapter?.addData(bean?.annunciateCarList ?: arrayListOf())
            }
        } else {
            tvAnnunciateCar?.visibility = View.GONE
            rvAnnunciateCar?.visibility = View.GONE
        }

        // Works the same way as the car section but uses its own AnnCarAdapter instance.
        if ((bean?.annunciateTripList ?: arrayListOf()).isNotEmpty()) {
            tvAnnunciateTrip?.visibility = View.VISIBLE
            rvAnnunciateTrip?.visibility = View.VISIBLE
            rvAnnunciateTrip?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                annTripAdapter = AnnCarAdapter(mutableListOf()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val bean = adapter.data[position] as AnnBean
                        AnnDetailsActivity.jump(context, bean)
                    }
                }
                it.adapter = annTripAdapter

                annTripAdapter?.data?.clear()
                annTripAdapter?.addData(bean?.annunciateTripList ?: arrayListOf())
            }
        } else {
            tvAnnunciateTrip?.visibility = View.GONE
            rvAnnunciateTrip?.visibility = View.GONE
        }

        if ((bean?.boardTaskList ?: arrayListOf()).isNotEmpty()) {
            tvBoardTask?.visibility = View.VISIBLE
            rvBoardTask?.visibility = View.VISIBLE
            rvBoardTask?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                // Board items go through MessageVoBoardAdapter and are cast to BoardTaskListBean
                // when clicked.
                boardAdapter = MessageVoBoardAdapter(mutableListOf()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val bean = adapter.data[position] as BoardTaskListBean
                        BoardTaskDetailsActivity.jump(context, bean)
                    }
                }
                it.adapter = boardAdapter

                boardAdapter?.data?.clear()
                boardAdapter?.addData(bean?.boardTaskList ?: arrayListOf())
            }
        } else {
            tvBoardTask?.visibility = View.GONE
            rvBoardTask?.visibility = View.GONE
        }

        tvPositive?.setOnClickListener {
            dismiss()
        }
    }

    fun showPopTip() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(this).show()
    }
}
