/*
 * Centered popup that shows one user's score and three monthly values from a PerUserBean, plus a
 * computed difference. The layout and width come from the overrides, and onCreate fills the views
 * and wires the confirm button.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PerUserBean
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.base.BaseCenterPopView
import java.math.BigDecimal

/**
 *
 * 描    述： 个人竞赛弹窗
 *
 */
class PerScorePop(context: Context, private var bean: PerUserBean) : BaseCenterPopView(context) {

    override fun getImplLayoutId() = R.layout.main_per_score_pop_layout

    /**
     * Width is capped at 85% of the app screen width, truncated; for example, 1080 px gives 918.
     */
    override fun getMaxWidth() = (ScreenUtils.getAppScreenWidth() * 0.85).toInt()

    override fun onCreate() {
        findViewById<TextView>(R.id.tvPerScore)?.text =
            bean.perScore ?: "--"
        findViewById<TextView>(R.id.tvFirstMonth)?.text =
            bean.monthOne ?: "--"
        findViewById<TextView>(R.id.tvSecondMonth)?.text =
            bean.monthTwo ?: "--"
        findViewById<TextView>(R.id.tvThirdMonth)?.text =
            bean.monthThree ?: "--"
        // Shows totalResult minus perScore, with nulls read as "0"; for example, "95.50" and "90"
        // give 5.50, shown as "5.5". Non-numeric strings make BigDecimal throw.
        findViewById<TextView>(R.id.tvAverageRate)?.text =
            BigDecimal(bean.totalResult ?: "0").subtract(BigDecimal(bean.perScore ?: "0")).stripTrailingZeros().toPlainString()
        findViewById<TextView>(R.id.tvPositive)?.setOnClickListener { dismiss() }
    }

}
