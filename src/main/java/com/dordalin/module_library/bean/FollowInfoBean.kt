/*
 * Carries a record's id, status, process instance, current node and key as strings.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class FollowInfoBean(var id: String,var status: String,var processInstanceId: String,var nowNode: String,var buzyKey: String):
    Serializable {
}
