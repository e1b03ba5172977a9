/*
 * Describes one selectable data code with its type, color code and unit, and supports Java
 * serialization.
 */
package com.dordalin.module_light.bean

import java.io.Serializable

class CodeBean(
    var id : String,
    var isChoose: Boolean = false,
    var name: String,
    var deviceType: String,
    var colorCode: String,
    var code: String,
    var unit: String
) : Serializable
