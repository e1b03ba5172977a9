/*
 * Lays out a label and a value in one horizontal row. The label has weight 1 and takes the
 * remaining width, so the value keeps its wrapped width at the end. Both texts come from XML and
 * can be changed through setters that return the bar for chaining.
 */
package com.drarerix.lib_customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.drarerix.lib_base.R

/**
 * A settings row: a label on the left and a value on the right (XML: bar_leftText, bar_rightText).
 */
class SettingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val leftView = TextView(context)
    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Sizes in dp are converted by hand: at density 3, 50dp is 150px.
        val dp = resources.displayMetrics.density
        minimumHeight = (50 * dp).toInt()
        setPadding((15 * dp).toInt(), 0, (15 * dp).toInt(), 0)
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        leftView.setTextColor(Color.parseColor("#333333"))
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        rightView.setTextColor(Color.parseColor("#999999"))
        rightView.gravity = Gravity.END
        addView(leftView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // With no attributes both texts read as null, and the row starts empty.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SettingBar)
        leftView.text = a.getString(R.styleable.SettingBar_bar_leftText)
        rightView.text = a.getString(R.styleable.SettingBar_bar_rightText)
        a.recycle()
    }

    fun setLeftText(text: CharSequence?) = apply { leftView.text = text }

    fun setRightText(text: CharSequence?) = apply { rightView.text = text }
}
