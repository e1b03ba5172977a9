/*
 * Serializable result: a non-null Boolean flag with a non-null reason string.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class CanFillPaperBean(
    var canFill: Boolean,
    var reason: String
):Serializable
