/*
 * A serializable user name and id, both empty strings until set.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class LikesBean : Serializable {
    var userName=""
    var userId =""
}
