/*
 * A named area with coordinates, an attendance range and an optional map LatLng.
 */
package com.dordalin.module_monitor.bean

import com.amap.api.maps.model.LatLng

class AreaBean {
    var latitude = 0.0
    var longitude = 0.0
    var areaName = ""
    var attendRange = 0F
    var areaLatlng: LatLng? = null
}
