// Stand-in for AMap map utilities: great-circle distance between two points.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object AMapUtils {
    /** Great-circle distance in metres; NaN when either point is missing. */
    @JvmStatic fun calculateLineDistance(a: LatLng?, b: LatLng?): Float {
        if (a == null || b == null) return Float.NaN
        val p1 = Math.toRadians(a.latitude)
        val p2 = Math.toRadians(b.latitude)
        val dp = p2 - p1
        val dl = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2)
        return (2 * 6371008.8 * asin(sqrt(h.coerceIn(0.0, 1.0)))).toFloat()
    }
}
