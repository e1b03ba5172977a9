/*
 * Describes one platform count entry with its id, name, types and energy saving; only status may
 * be null, and its figures sit in a QuotaBean.
 */
package com.dordalin.module_light.bean

class PlatCountItemBean(id: String, name: String, status: String?, stationType: String,
                        powerType: String,totalEnergySaving :String,quota: QuotaBean) {
    var id: String = id
    var name: String = name
    var status: String? = status
    var stationType: String = stationType
    var powerType: String = powerType
    var totalEnergySaving : String = totalEnergySaving
    var quota: QuotaBean = quota

}
