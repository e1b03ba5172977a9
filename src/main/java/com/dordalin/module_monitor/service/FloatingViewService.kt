/*
 * Keeps a draggable button on screen above other apps, as an overlay window that lives as long as
 * the service. onCreate builds the window parameters and inflates the button. It then attaches one
 * touch listener that both drags the window and detects taps. A tap opens a three-item list dialog
 * on the top activity, and the chosen label is posted on Bus under floating_menu_item. The
 * position and touch fields carry one gesture's start state from ACTION_DOWN to the MOVE and UP
 * events that follow, and onDestroy takes the window down again.
 */
package com.dordalin.module_monitor.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_xpopup.CommonDialogUtils

class FloatingViewService : Service() {
    private lateinit var windowManager: WindowManager
    private lateinit var floatingButton: View
    /**
     * Set once any MOVE in the current gesture shifts the button by a pixel or more, so the
     * following UP is not taken as a tap; only ACTION_DOWN clears it.
     */
    private var isMoving = false
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f

    override fun onCreate() {
        super.onCreate()

        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // lets key input go to the windows behind the button.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // With START|TOP gravity, x and y are offsets from the top-left corner, so the button
            // starts at the left edge, 100 px down.
            gravity = Gravity.START or Gravity.TOP
            x = 0
            y = 100
        }

        floatingButton = LayoutInflater.from(this).inflate(R.layout.layout_floating_button, null)

        floatingButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = params.x
                    initialY = params.y
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    isMoving = false
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    // The new position is always the gesture's start position plus the total
                    // raw-screen offset, not a sum of small steps. For example, start x 0 with the
                    // touch going from rawX 50 to 80 gives params.x 30.
                    val xDiff = (event.rawX - initialTouchX).toInt()
                    val yDiff = (event.rawY - initialTouchY).toInt()

                    params.x = initialX + xDiff
                    params.y = initialY + yDiff

                    windowManager.updateViewLayout(floatingButton, params)
                    if (xDiff != 0 || yDiff != 0) {
                        isMoving = true
                    }
                    true
                }

                MotionEvent.ACTION_UP -> {
                    if (!isMoving) {
                        showPopupMenu()
                    }
                    true
                }

                else -> false
            }
        }

        windowManager.addView(floatingButton, params)
    }

    private fun showPopupMenu() {
        // The top activity must be a BaseActivity or the cast throws. The selection callback posts
        // the chosen label text, not its index.
        CommonDialogUtils.showCenterListWithCheckPop(ActivityManager.instance.topActivity as BaseActivity,"请选择",Array(3){
            when(it){
                0->{
                    "打卡"
                }
                1->{
                    "工时填报"
                }
                else->{
                    "报餐"
                }
            }
        },-1,{_,text->
            Bus.post("floating_menu_item", text)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeView only runs when onCreate got as far as inflating the button.
        if (::floatingButton.isInitialized) {
            windowManager.removeView(floatingButton)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
