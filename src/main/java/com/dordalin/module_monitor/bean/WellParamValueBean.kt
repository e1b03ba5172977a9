/*
 * Groups a well's code and name with its nullable parameter list.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class WellParamValueBean (

    var wellCode:String ,
    var wellName:String,
    var data: ArrayList<ParamCodeBean>?
) {
}
