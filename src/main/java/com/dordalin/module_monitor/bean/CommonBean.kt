/*
 * Named item with a selection flag; type starts at 1 for every instance.
 */
package com.dordalin.module_monitor.bean

class CommonBean(var isChoose : Boolean,var name : String) {
    var type : Int = 1
}
