// Stand-in for AMap marker/line images: a bitmap drawn from a view, or a drawable resource id.
package com.amap.api.maps.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int = 0)

object BitmapDescriptorFactory {
    @JvmStatic fun fromView(view: View): BitmapDescriptor {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        val w = view.measuredWidth.coerceAtLeast(1)
        val h = view.measuredHeight.coerceAtLeast(1)
        view.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDescriptor(bitmap)
    }

    /**
     * Keeps only the id, with the bitmap null; AMap decodes the resource into a bitmap.
     */
    @JvmStatic fun fromResource(resId: Int) = BitmapDescriptor(null, resId)
}
