/*
 * Month calendar view that draws each day number with a paint chosen by its state, plus a row of
 * coloured dots for the day's schemes. Dots come from onDrawScheme and again from onDrawText, at
 * different positions and sizes, and no selected-day background is drawn.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

/**
 * 带颜色标记的日历(日期下面)
 * @param context
 */
class CustomMonthView (context: Context) : MonthView(context) {
    /**
     * 在日期下方按顺序绘制每个标记的圆点
     */
    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {
        // Nothing is drawn for a day with a null or empty scheme list.
        val schemes = calendar?.schemes
        if (schemes.isNullOrEmpty()) return

        for ((index, scheme) in schemes.withIndex()) {
            val paint = Paint().apply {
                color = scheme.shcemeColor // 标记的颜色
                style = Paint.Style.FILL
            }

            // 根据每个标记的索引调整其在日历中的位置
            val circleX = x + (20 * index)  // 每个标记往右移动一些位置
            val circleY = y + 20  // 在日期的下方绘制

            // Each dot is 20 px right of the previous one, with radius 10. For example, index 2 is
            // centred at (x + 40, y + 20).
            canvas?.drawCircle(circleX.toFloat(), circleY.toFloat(), 10f, paint)
        }
    }

    override fun onDrawText(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        if (canvas != null && calendar != null) {
            // Selected beats scheme, scheme beats today, and today beats plain current-month days.
            // A selected day always uses the select paint, and a scheme day outside the current
            // month uses the other-month paint.
            val textPaint = when {
                isSelected -> mSelectTextPaint
                hasScheme -> if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint
                calendar.isCurrentDay -> mCurDayTextPaint
                calendar.isCurrentMonth -> mCurMonthTextPaint
                else -> mOtherMonthTextPaint
            }
            // The number is centred in the cell horizontally, and its baseline is mTextBaseLine
            // shifted by the cell top y.
            canvas.drawText(calendar.day.toString(), (x + mItemWidth / 2).toFloat(), mTextBaseLine + y, textPaint)
        }

        val schemes = calendar?.schemes
        // Dots are also drawn here, 20 px lower than in onDrawScheme. The day number is drawn
        // above.
        if (!hasScheme || schemes.isNullOrEmpty()) return

        for ((index, scheme) in schemes.withIndex()) {
            val paint = Paint().apply {
                color = scheme.shcemeColor // 标记的颜色
                style = Paint.Style.FILL
            }

            // 根据每个标记的索引调整其在日历中的位置
            val circleX = x + (20 * index) + 10  // 每个标记往右移动一些位置
            val circleY = y + 40  // 在日期的下方绘制

            // These dots have radius 8 and an extra 10 px shift right. For example, index 2 is
            // centred at (x + 50, y + 40).
            canvas?.drawCircle(circleX.toFloat(), circleY.toFloat(), 8f, paint)
        }
    }

    /**
     * No background is drawn for the selected day; it differs only by its text paint.
     */
    override fun onDrawSelected(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // 不绘制选中日期的背景，保持默认
        return true
    }


}
