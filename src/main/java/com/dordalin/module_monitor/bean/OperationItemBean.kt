/*
 * Pairs a name with an Int icon ID; both are mutable.
 */
package com.dordalin.module_monitor.bean

class OperationItemBean(
    var name : String,
    var iconResID : Int
)
