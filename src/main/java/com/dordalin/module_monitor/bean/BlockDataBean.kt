/*
 * Four non-null mutable strings: block id and name, parameter name and data.
 */
package com.dordalin.module_monitor.bean

class BlockDataBean(
    var blockId:String,
    var blockName:String,
    var paramName:String,
    var paramData:String
)
