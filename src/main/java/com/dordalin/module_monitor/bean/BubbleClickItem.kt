/*
 * Pairs a non-null operation label with an Int resource ID.
 */
package com.dordalin.module_monitor.bean

class BubbleClickItem(
    var operationName:String,
    var operationResID:Int
)
