/*
 * Mutable, Java-serializable holder for one device's codes and flags.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Only isMaster, deviceNo2 and deviceNum accept null; isAuto is a Boolean while isCorrection is a
 * String.
 */
class EquipmentConfigBean(
    var id: String,
    var deviceCode: String,
    var deviceNo: String,
    var wellCode: String,
    var rtuCode: String,
    var isMaster: String?,
    var deviceNo2: String?,
    var deviceNum: String?,
    var isAuto: Boolean,
    var isCorrection: String,
) : Serializable {
}
