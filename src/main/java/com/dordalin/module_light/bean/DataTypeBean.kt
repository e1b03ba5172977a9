/*
 * Groups the codes of one data type under a selection flag that defaults to false.
 */
package com.dordalin.module_light.bean

import java.util.ArrayList

class DataTypeBean(
    var isChoose: Boolean = false,
    var dataTpye: Int,
    var codes: ArrayList<CodeBean>,

    ) {

}
