/*
 * Plain pair of an id and a parameter type label.
 */
package com.dordalin.module_monitor.bean

class ControlParamTypeBean (var id: String,
                            var paramTypeStr : String

){

}
