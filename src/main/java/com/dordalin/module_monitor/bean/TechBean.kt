/*
 * Serializable record; a caller that leaves out isChoose (default false) must then pass codes by
 * name.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class TechBean(
    var subSystem: String?,
    var name: String?,
    var dataTpye: Int,
    var isChoose: Boolean = false,
    var codes: List<DataTypeBean>
) :
    Serializable
