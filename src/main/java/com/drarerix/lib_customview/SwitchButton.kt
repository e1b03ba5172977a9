/*
 * Draws its own on/off state and acts as a Checkable view. A tap reaches performClick, which
 * toggles the state before the click listeners run. setChecked stores the value, redraws and calls
 * the listener only when the value changes.
 */
package com.drarerix.lib_customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap toggles it, and every change
 * of state, by tap or by setChecked, is reported to the listener.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), Checkable {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(button: SwitchButton, isChecked: Boolean)
    }

    private var checked = false
    private var listener: OnCheckedChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun isChecked() = checked

    override fun setChecked(value: Boolean) {
        // Setting the same value does nothing and notifies no one.
        if (checked == value) return
        checked = value
        invalidate()
        listener?.onCheckedChanged(this, value)
    }

    override fun toggle() = setChecked(!checked)

    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dp = resources.displayMetrics.density
        // Asks for 48 by 28dp; resolveSize takes the parent's exact size, or caps the request at
        // the parent's limit.
        setMeasuredDimension(resolveSize((48 * dp).toInt(), widthMeasureSpec), resolveSize((28 * dp).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val r = height / 2f
        paint.color = if (checked) Color.parseColor("#4CD964") else Color.parseColor("#DDDDDD")
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, paint)
        paint.color = Color.WHITE
        // The thumb sits at one end inside a 2dp rim: at a height of 28dp, r is 14dp and the thumb
        // radius is 12dp.
        canvas.drawCircle(if (checked) width - r else r, r, r - 2 * resources.displayMetrics.density, paint)
    }
}
