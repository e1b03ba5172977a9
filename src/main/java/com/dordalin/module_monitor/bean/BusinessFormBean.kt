/*
 * Serializable record built empty by a no-arg constructor; three fields non-null, three nullable.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class BusinessFormBean : Serializable {
    var id: String = ""
    var startTime: String = ""
    var projectName: String = ""
    var createTime: String? = ""
    var startUserName: String? = ""
    var postName: String? = ""
}
