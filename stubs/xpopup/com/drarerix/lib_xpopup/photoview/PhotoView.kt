// Stands in for the PhotoView bundled with XPopup: an ImageView that zooms by pinch or double tap and pans while zoomed
package com.drarerix.lib_xpopup.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    // Nullable because the ImageView constructor may set a drawable before this class's fields exist.
    private var m: Matrix? = Matrix()
    private var scale = 1f

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // Zoom stays within 1x to 5x here and a double tap toggles between fit and 2.5x, while
            // the library PhotoView defaults to 1x, 1.75x and 3x and cycles through them.
            val f = (scale * d.scaleFactor).coerceIn(1f, 5f) / scale
            scale *= f
            m?.postScale(f, f, d.focusX, d.focusY)
            imageMatrix = m
            return true
        }
    })

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()
        override fun onLongPress(e: MotionEvent) { performLongClick() }
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (scale > 1f) fit() else { scale = 2.5f; m?.postScale(2.5f, 2.5f, e.x, e.y); imageMatrix = m }
            return true
        }
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= 1f) return false
            // Unlike the library, this stub does not clamp panning, so a zoomed image can be
            // dragged past its edges.
            m?.postTranslate(-dx, -dy)
            imageMatrix = m
            return true
        }
    })

    init { scaleType = ScaleType.MATRIX }

    /** Fits the drawable centred in the view, unzoomed. */
    private fun fit() {
        val m = m ?: return
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val s = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        m.setScale(s, s)
        m.postTranslate((width - d.intrinsicWidth * s) / 2, (height - d.intrinsicHeight * s) / 2)
        scale = 1f
        imageMatrix = m
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        gestures.onTouchEvent(event)
        if (scale > 1f) parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }
}
