/*
 * Collects every stroke in one Path: a touch down starts a new subpath, moves and the lift extend
 * it, and each event redraws the view. hasSignature becomes true only once a line has been drawn,
 * so a bare tap doesn't count. clear resets both, and getBitmapFromView renders the current
 * drawing at the view's size.
 */
package com.dordalin.module_monitor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A pad for a hand-drawn signature: the finger draws black strokes on white. */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val path = Path()
    private var hasSignature = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        // Six density-independent pixels, which is 12 px at density 2.
        strokeWidth = 6 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        // Painting white on every frame makes the exported bitmap opaque rather than transparent.
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                hasSignature = true
            }
        }
        invalidate()
        // Claiming every event keeps the later move and up events coming to this view.
        return true
    }

    fun clear() {
        path.reset()
        hasSignature = false
        invalidate()
    }

    /** The drawn signature, or null when nothing has been drawn or the view has no size. */
    fun getBitmapFromView(): Bitmap? {
        if (!hasSignature || width <= 0 || height <= 0) return null
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    }
}
