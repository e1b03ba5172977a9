/*
 * Describes one file with its type, dimensions, links, name, size and local path.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class ServerFileBean : Serializable {

    var fileType = 0

    var height = 0

    var width = 0

    var url:String = ""

    var ossId:String = ""

    var fileName:String = ""

    var size:String = ""

    var preUrl:String = ""

    /**
     * Only objSize and objTime may be null.
     */
    var objSize:String? = ""

    var objTime:Long? = 0

    var localPath:String = ""

}
