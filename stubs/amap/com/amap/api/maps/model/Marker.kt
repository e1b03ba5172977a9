// Stand-in for AMap markers and their options.
package com.amap.api.maps.model

import com.amap.api.maps.AMap

class MarkerOptions {
    internal var latLng: LatLng? = null
    internal var titleText: String? = null
    internal var isDraggable = false
    internal var iconDescriptor: BitmapDescriptor? = null

    fun position(latLng: LatLng) = apply { this.latLng = latLng }
    fun title(title: String) = apply { titleText = title }
    fun draggable(draggable: Boolean) = apply { isDraggable = draggable }
    fun icon(icon: BitmapDescriptor) = apply { iconDescriptor = icon }
}

class Marker internal constructor(private val map: AMap, private var options: MarkerOptions) {
    var `object`: Any? = null
    var isClickable = true
    var isVisible = true
    val position: LatLng get() = options.latLng ?: LatLng(0.0, 0.0)
    val title: String? get() = options.titleText
    val icon: BitmapDescriptor? get() = options.iconDescriptor

    fun setMarkerOptions(options: MarkerOptions) { this.options = options }
    fun showInfoWindow() = map.showInfoWindow(this)
    fun hideInfoWindow() = map.hideInfoWindow(this)
}
