// Stand-in for AMap camera moves: a target and zoom level the map keeps.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng

class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate(target, zoom)
}
