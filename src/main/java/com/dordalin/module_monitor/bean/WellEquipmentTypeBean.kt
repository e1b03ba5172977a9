package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 井口设备信息
 */
class WellEquipmentTypeBean(var name :String, var code :String) : Serializable
