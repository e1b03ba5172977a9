/*
 * Shows a draggable button in a PopupWindow centred over a parent view and, when tapped, an alert
 * with the given title and message. The touch listener moves the window by an offset from that
 * centred start: on press it saves the current offset and raw touch point, on move it adds the
 * finger delta and updates the window, and on release a movement under the system touch slop
 * counts as a click. dismissFloatingButton only closes something after showFloatingButton has run.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AlertDialog
import kotlin.math.abs

class FloatingButton(private val context: Context, private val buttonText: String,private val dialogTitle: String, private val dialogMessage: String) {

    private var popupWindow: PopupWindow? = null
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    private var offsetX = 0
    private var offsetY = 0

    fun showFloatingButton(parentView: View) {
        val button = Button(context)
        button.text = buttonText

        // 创建PopupWindow
        popupWindow = PopupWindow(button, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,true)
        popupWindow?.showAtLocation(parentView, Gravity.CENTER, 0, 0)
        // The window restarts at the centre, so the stored offset relative to that centre goes
        // back to zero.
        offsetX = 0
        offsetY = 0

        // 设置拖动监听器
        button.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = offsetX
                    initialY = offsetY
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    // Returning true consumes the sequence, so the button's normal click handling
                    // never runs; clicks arrive only through performClick on release.
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = (event.rawX - initialTouchX).toInt()
                    val deltaY = (event.rawY - initialTouchY).toInt()
                    // For example, a saved offset of 40 and a finger moved 15 px right gives
                    // offsetX 55.
                    offsetX = initialX + deltaX
                    offsetY = initialY + deltaY
                    popupWindow?.update(offsetX, offsetY,
                        popupWindow?.width ?: 0, popupWindow?.height ?: 0)
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    val slop = ViewConfiguration.get(context).scaledTouchSlop
                    // Compares against the press point only, so a drag that ends back near its
                    // start also counts as a click.
                    if (abs(event.rawX - initialTouchX) < slop && abs(event.rawY - initialTouchY) < slop) {
                        view.performClick()
                    }
                    return@setOnTouchListener true
                }
                else -> return@setOnTouchListener false
            }
        }

        // 设置点击监听器
        button.setOnClickListener {
            // A new alert is built on every tap, with a single button that just closes it.
            val dialog = AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                .create()
            dialog.show()
        }
    }

    fun dismissFloatingButton() {
        popupWindow?.dismiss()
    }
}
