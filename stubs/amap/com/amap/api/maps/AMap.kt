// Stand-in for the AMap map controller: keeps markers, polylines, camera and the shown info window.
package com.amap.api.maps

import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

class AMap internal constructor(private val view: MapView) {
    fun interface OnMapLoadedListener { fun onMapLoaded() }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    val markers = ArrayList<Marker>()
    val polylines = ArrayList<Polyline>()
    var camera: CameraUpdate? = null
        private set
    private var loadedListener: OnMapLoadedListener? = null
    private var loaded = false
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var infoWindow: Pair<Marker, View>? = null

    fun setOnMapLoadedListener(listener: OnMapLoadedListener) {
        loadedListener = listener
        checkLoaded()
    }

    internal fun checkLoaded() {
        if (!loaded && view.created && view.isAttachedToWindow && loadedListener != null) {
            loaded = true
            view.post { loadedListener?.onMapLoaded() }
        }
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter) { infoWindowAdapter = adapter }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(this, options).also { polylines.add(it) }

    /**
     * In this stub the call only records the update, unlike AMap, where moveCamera moves the
     * visible map.
     */
    fun moveCamera(update: CameraUpdate) { camera = update }

    internal fun showInfoWindow(marker: Marker) {
        hideInfoWindow(infoWindow?.first ?: marker)
        val window = infoWindowAdapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
            ?: TextView(view.context).apply { text = marker.title }
        view.addView(window)
        infoWindow = marker to window
    }

    internal fun hideInfoWindow(marker: Marker) {
        val shown = infoWindow ?: return
        if (shown.first !== marker) return
        view.removeView(shown.second)
        infoWindow = null
    }

    internal fun clear() {
        infoWindow?.let { view.removeView(it.second) }
        infoWindow = null
        markers.clear()
        polylines.clear()
    }
}
