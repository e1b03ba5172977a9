/*
 * One control log entry: who set which parameter to what shown value, and when; the value and name
 * may be null.
 */
package com.dordalin.module_monitor.bean

class ControlLogBean (var operatorName : String,
                           var setShowValue : String?,
                           var operateTime : String,
                           var paramCode : String,
                           var paramName : String?
){

}
