/*
 * Pairs a device type's name and code with a mutable selection flag.
 */
package com.dordalin.module_monitor.bean

class DeviceTypeBean {
    var deviceTypeName: String = ""
    var deviceType: String = ""
    var isChoose = false
}
