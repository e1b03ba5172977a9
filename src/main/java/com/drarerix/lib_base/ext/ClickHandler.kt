/*
 * Turns touch events on one view into single, double and long click callbacks on the given
 * ClickListener, whose handlers default to doing nothing. The handler must be set as the view's
 * touch listener, and onTouch passes every event to a GestureDetector. A confirmed single tap is
 * counted and reported only after a further 300 ms delay, and only if the count is still one.
 */
package com.drarerix.lib_base.ext

import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.drarerix.lib_utils.util.LogUtils

/**
 * 同时监听View的多种点击事件
 */
class ClickHandler(private val targetView: View, private val clickListener: ClickListener) :
    View.OnTouchListener {

    companion object {
        private const val DOUBLE_CLICK_TIMEOUT = 300
    }

    private val handler = Handler(Looper.getMainLooper())
    private var clickCount: Int = 0

    private val gestureDetector = GestureDetector(targetView.context, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)

    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true for the down event keeps the detector receiving the rest of the gesture;
         * otherwise no tap or long press would be recognised.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickCount++;
            // Example: a tap confirmed at t=0 sets the count to 1, so at t=300 ms onSingleClick
            // fires and the count resets to 0.
            handler.postDelayed({
                if (clickCount == 1) {
                    clickListener.onSingleClick(targetView)
                }
                clickCount = 0
            }, DOUBLE_CLICK_TIMEOUT.toLong())

            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Clearing the count makes any pending single-click check skip its callback.
            clickCount = 0
            clickListener.onDoubleClick(targetView)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // 在这里获取长按点的坐标
            val x = e.x
            val y = e.y

            LogUtils.e("x = $x")
            LogUtils.e("y = $y")

            clickListener.onLongClick(targetView)
        }
    }

    abstract class ClickListener {
        open fun onSingleClick(view: View) {}

        open fun onDoubleClick(view: View) {}

        open fun onLongClick(view: View) {}
    }
}
