/*
 * One controllable parameter, holding synced and set values, each in shown and raw form, plus its
 * unit and value type details.
 */
package com.dordalin.module_monitor.bean

/**
 * Only the synced values are nullable, and booleanJson and dropdownJson stay unparsed JSON
 * strings.
 */
class ControlParamBean (var id: String,
                        var bid : String,
                        var paramCode : String,
                        var syncShowValue : String?,
                        var syncValue : String?,
                        var setShowValue : String,
                        var setValue : String,
                        var paramName : String,
                        var unitType : String,
                        var valueType : String,
                        var valueTypeDetail : String,
                        var booleanJson : String,
                        var dropdownJson : String
){

}
