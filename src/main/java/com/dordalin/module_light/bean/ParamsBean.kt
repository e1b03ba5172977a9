/*
 * Names a subsystem and lists its data types, each carrying its own codes.
 */
package com.dordalin.module_light.bean

import java.util.ArrayList

class ParamsBean(
    var codes: ArrayList<DataTypeBean>,
    var subSystem: String,
    var name : String
) {
}
