/*
 * Holds one dictionary entry with value, label, sort order and selection flag.
 */
package com.dordalin.module_library.bean

class DataDictBean {

    var dictValue    =  ""
    var dictLabel    =  ""
    var remark: String? =  "20"
    var dictSort     =  -1
    var isChoose: Boolean = false
}
