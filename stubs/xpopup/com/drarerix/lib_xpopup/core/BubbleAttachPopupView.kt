// Stands in for XPopup's BubbleAttachPopupView: an attached popup drawn as a rounded bubble with an arrow toward its anchor
package com.drarerix.lib_xpopup.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.drarerix.lib_xpopup.util.XPopupUtils

/**
 * Draws the bubble as the content view's background: a rounded rectangle inset by arrowHeight
 * above and below, and a triangle on the side onPlaced reports, centred on the anchor but clamped
 * clear of the corners; init reassigns arrowHeight only to run its padding setter.
 */
open class BubbleAttachPopupView(context: Context) : AttachPopupView(context) {
    var bubbleBgColor = Color.WHITE
    var bubbleShadowColor = 0
    var bubbleRadius = XPopupUtils.dp2px(context, 6f)
    var arrowRadius = 0
    var arrowWidth = XPopupUtils.dp2px(context, 12f)
    /** Room for the arrow is kept above and below the content, so the bubble fits either side. */
    var arrowHeight = XPopupUtils.dp2px(context, 8f)
        set(v) { field = v; popupContentView.setPadding(0, v, 0, v) }
    private var above = false
    private var arrowX = 0f

    init {
        arrowHeight = arrowHeight
        popupContentView.background = object : Drawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            override fun draw(canvas: Canvas) {
                val b = bounds
                val top = b.top + arrowHeight.toFloat()
                val bottom = b.bottom - arrowHeight.toFloat()
                paint.color = bubbleBgColor
                if (bubbleShadowColor != 0) paint.setShadowLayer(XPopupUtils.dp2px(context, 2f).toFloat(), 0f, 0f, bubbleShadowColor)
                paint.pathEffect = null
                canvas.drawRoundRect(RectF(b.left.toFloat(), top, b.right.toFloat(), bottom), bubbleRadius.toFloat(), bubbleRadius.toFloat(), paint)
                val half = arrowWidth / 2f
                val x = arrowX.coerceIn(b.left + bubbleRadius + half, maxOf(b.left + bubbleRadius + half, b.right - bubbleRadius - half))
                val base = if (above) bottom - 1 else top + 1
                val tip = if (above) b.bottom.toFloat() else b.top.toFloat()
                if (arrowRadius > 0) paint.pathEffect = CornerPathEffect(arrowRadius.toFloat())
                canvas.drawPath(Path().apply { moveTo(x - half, base); lineTo(x, tip); lineTo(x + half, base); close() }, paint)
            }
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {}
            @Deprecated("Deprecated in Java")
            override fun getOpacity() = PixelFormat.TRANSLUCENT
        }
    }

    override fun onPlaced(above: Boolean, anchorCenterX: Int) {
        if (this.above != above || arrowX != anchorCenterX.toFloat()) {
            this.above = above
            arrowX = anchorCenterX.toFloat()
            popupContentView.invalidate()
        }
    }
}
