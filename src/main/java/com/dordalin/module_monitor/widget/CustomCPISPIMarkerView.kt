/*
 * Chart marker that, for the touched x position, shows the CPI value from data set 0 and the SPI
 * value from data set 1 of the given LineChart, each with its month label.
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

class CustomCPISPIMarkerView(context: Context, layoutResource: Int, private val chart: LineChart) :
    MarkerView(context, layoutResource) {

    private val tvContent1: TextView = findViewById(R.id.tvContent1)
    private val tvContent2: TextView = findViewById(R.id.tvContent2)


    override fun refreshContent(e: Entry?, highlight: Highlight?) {

        // Builds highlights for data sets 0 and 1 at the touched x, so both lines are shown
        // whichever line was touched. A null highlight falls back to x = 0.
        val highLightCPI = Highlight(highlight?.x?:0f, 0, 1)
        val highLightSPI = Highlight(highlight?.x?:0f, 1, 1)

        val cpiEntry = chart.data?.getEntryForHighlight(highLightCPI)
        val spiEntry = chart.data?.getEntryForHighlight(highLightSPI)

        cpiEntry?.let {
            // x is treated as a zero-based month index, so x = 0 shows "1月". If an entry is not
            // found, its TextView keeps its previous text.
            tvContent1.text = "${it.x.toInt() + 1}月 CPI: ${it.y}"
        }
        spiEntry?.let {
            tvContent2.text = "${it.x.toInt() + 1}月 SPI: ${it.y}"
        }

        // The super call comes after the texts are set, so the marker is measured with the new
        // content.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Centres the marker horizontally on the point and places it fully above the point.
        return MPPointF(-(width.div(2).toFloat()), -height.toFloat())
    }
}
