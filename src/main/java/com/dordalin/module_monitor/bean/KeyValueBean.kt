/*
 * Pairs a key with a value; a mutable flag starts unselected.
 */
package com.dordalin.module_monitor.bean

class KeyValueBean(
    var k:String,
    var v:String
) {
    var isChoosed = false//是否被选中
}
