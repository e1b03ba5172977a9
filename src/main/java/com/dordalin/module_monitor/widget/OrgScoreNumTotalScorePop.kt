/*
 * Shows a centered popup with three rater values from the given RaterBean, each falling back to
 * "--" when null, and closes itself when the positive button is tapped.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RaterBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseCenterPopView

class OrgScoreNumTotalScorePop constructor(context: Context, private var bean: RaterBean) : BaseCenterPopView(context) {
    override fun getImplLayoutId(): Int = R.layout.main_org_score_num_pop_layout
    /**
     * Caps the popup at 85% of the app screen width; on a 1080-pixel screen that gives 918.
     */
    override fun getMaxWidth(): Int {
        return (ScreenUtils.getAppScreenWidth() * 0.85).toInt()
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvRatersInitiative)?.text = bean?.ratersInitiative ?: "--"
        findViewById<TextView>(R.id.tvRatersOrientation)?.text = bean?.ratersOrientation ?: "--"
        findViewById<TextView>(R.id.tvRatersInfluence)?.text = bean?.ratersInfluence ?: "--"
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {
            dismiss()
        }
    }
}
