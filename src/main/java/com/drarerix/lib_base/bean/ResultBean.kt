/*
 * Holds a state code, -1 by default, and a tip message, empty by default.
 */
package com.drarerix.lib_base.bean

data class ResultBean(
    var state: Int = -1,
    var tipMessage: String = ""
)
