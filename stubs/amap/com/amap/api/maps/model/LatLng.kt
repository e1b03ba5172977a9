// Stand-in for the AMap coordinate pair.
package com.amap.api.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
