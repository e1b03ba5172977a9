// Stand-in for AMap polylines and their options.
package com.amap.api.maps.model

import com.amap.api.maps.AMap

class PolylineOptions {
    val points = ArrayList<LatLng>()
    var lineWidth = 10f
        private set
    var lineColor = 0xFF000000.toInt()
        private set
    var gradient = false
        private set
    var isVisible = true
        private set
    var texture: BitmapDescriptor? = null
        private set

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun width(width: Float) = apply { lineWidth = width }
    fun color(color: Int) = apply { lineColor = color }
    fun useGradient(use: Boolean) = apply { gradient = use }
    fun visible(visible: Boolean) = apply { isVisible = visible }
    fun setCustomTexture(texture: BitmapDescriptor) = apply { this.texture = texture }
}

class Polyline internal constructor(private val map: AMap, val options: PolylineOptions) {
    fun remove() { map.polylines.remove(this) }
}
