/*
 * A bottom popup that offers two filters: a single-choice list of project-state tags and a
 * two-option radio group. Each tag click or radio change stores its value in a field and calls
 * callBack. callBack reports both current values to the listener and dismisses the popup, so each
 * opening delivers exactly one change. The state name stays empty until a tag is clicked, and the
 * type filter starts as "0".
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.RadioGroup
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ProStateBean
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_xpopup.base.BaseBottomPopView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ProFilterPop(val mContext: Context,val l:OnOperationListener) :BaseBottomPopView(mContext) {

    interface OnOperationListener{
        fun onOperation(proNode:String,projectTypeFilter:String)
    }

    override fun getImplLayoutId(): Int = R.layout.u_bottom_pro_filter_pop_layout

    override fun onCreate() {

        // Renders each tag from its isChoose flag, not from the TagFlowLayout's own selection. The
        // chosen entry gets the blue drawable and white text, and every other entry gets the light
        // drawable and grey text.
        findViewById<TagFlowLayout>(R.id.proStateFlowLayout)?.adapter = object :TagAdapter<ProStateBean>(proStateList) {
            override fun getView(parent: FlowLayout?, position: Int, t: ProStateBean?): TextView {
                val itemView = LayoutInflater.from(context).inflate(R.layout.main_item_view_pro_state_flow_layout, null) as TextView

                if (proStateList[position].isChoose){
                    itemView.setBackgroundResource(R.drawable.main_solid_blue_20)
                    itemView.setTextColor(ColorUtils.getColor(R.color.color_white))
                }else{
                    itemView.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                    itemView.setTextColor(ColorUtils.getColor(R.color.color_666666))
                }
                itemView.text = proStateList[position].name
                return itemView
            }
        }
        // Makes the choice exclusive: it clears every flag, marks the clicked entry and redraws
        // through notifyDataChanged. It then sends that entry's display name as proNode. For
        // example, clicking position 2 reports the third entry's name with the current type
        // filter. Returning true marks the click as handled.
        findViewById<TagFlowLayout>(R.id.proStateFlowLayout)?.setOnTagClickListener { view, position, parent ->
            for (item in proStateList) {
                item.isChoose = false
            }
            proStateList[position].isChoose = true
            findViewById<TagFlowLayout>(R.id.proStateFlowLayout)?.adapter?.notifyDataChanged()
            proNodeName = proStateList[position].name
            callBack()
            true
        }

        // Only rbYes ("0") and rbNo ("1") update the filter and fire the callback. Any other
        // checked id is ignored.
        findViewById<RadioGroup>(R.id.rgChoose)?.setOnCheckedChangeListener { group, id ->
            if (id == R.id.rbYes){
                projectTypeFilter = "0"
                callBack()
            }else if (id == R.id.rbNo){
                projectTypeFilter = "1"
                callBack()
            }
        }
    }

    /**
     * Each popup instance keeps its own selection state, and the first entry starts chosen.
     */
    private var proStateList = arrayListOf(
        ProStateBean("全部",true),
        ProStateBean("立项中",false),
        ProStateBean("预算中",false),
        ProStateBean("执行中",false),
        ProStateBean("结项",false)
    )

    private var projectTypeFilter = "0"

    /**
     * Stays empty if the user changes only the radio group, so the listener then receives "" as
     * proNode.
     */
    private var proNodeName = ""

    /**
     * Reports both current values together, so the listener always gets the latest state name and
     * type filter, then closes the popup.
     */
    private fun callBack(){
        l.onOperation(proNodeName,projectTypeFilter)
        dismiss()
    }
}
