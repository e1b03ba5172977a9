/*
 * Holds four mutable string fields, each starting empty, with no behaviour.
 */
package com.dordalin.module_monitor.bean

class ProFollowVoBean {
    var buzyId = ""
    var buzyKey = ""
    var nowNode = ""
    var processInstanceId = ""
}
