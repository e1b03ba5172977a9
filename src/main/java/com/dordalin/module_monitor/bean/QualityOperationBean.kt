/*
 * Serializable record built with no arguments; every field starts as an empty string or empty
 * list.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable
import java.util.ArrayList

class QualityOperationBean : Serializable {
    var id: String = ""
    var createBy: String = ""
    var createTime: String = ""
    var nowUserName: String = ""
    var updateTime: String = ""
    /**
     * Nullable, unlike the fields above.
     */
    var nextUserName: String? = ""
    var remark: String? = ""
    var fileList: ArrayList<ServerFileBean>? = arrayListOf()

}
