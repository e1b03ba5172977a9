/*
 * Chart marker that, for the touched x position, reads income, cost and profit from data sets 0, 1
 * and 2 of the given LineChart and shows each value with its month label.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.dordalin.module_monitor.R

class CustomMarkerView(context: Context, layoutResource: Int, private val chart: LineChart) :
    MarkerView(context, layoutResource) {

    private val tvContent1: TextView = findViewById(R.id.tvContent1)
    private val tvContent2: TextView = findViewById(R.id.tvContent2)
    private val tvContent3: TextView = findViewById(R.id.tvContent3)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {

        // All three highlights share the touched x but point at different data sets. A null
        // highlight falls back to x = 0.
        val highLightIncome = Highlight(highlight?.x?:0f, 0, 1)
        val highLightCost = Highlight(highlight?.x?:0f, 1, 1)
        val highLightProfit = Highlight(highlight?.x?:0f, 2, 1)

        val incomeEntry = chart.data?.getEntryForHighlight(highLightIncome)
        val costEntry = chart.data?.getEntryForHighlight(highLightCost)
        val profitEntry = chart.data?.getEntryForHighlight(highLightProfit)

        // x is a zero-based month index, so x = 4 shows "5月". A data set with no entry at that x
        // leaves its line showing the previous text.
        incomeEntry?.let {
            tvContent1.text = "${it.x.toInt() + 1}月 收入: ${it.y}"
        }
        costEntry?.let {
            tvContent2.text = "${it.x.toInt() + 1}月 成本: ${it.y}"
        }
        profitEntry?.let {
            tvContent3.text = "${it.x.toInt() + 1}月 利润: ${it.y}"
        }

        super.refreshContent(e, highlight)
    }

    /**
     * Centres the marker horizontally over the point and lifts it by its full height so it sits
     * above the point.
     */
    override fun getOffset(): MPPointF {
        return MPPointF(-(width.div(2).toFloat()), -height.toFloat())
    }
}
