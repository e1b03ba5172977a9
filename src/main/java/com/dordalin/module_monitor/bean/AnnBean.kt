/*
 * A Serializable announcement with its time window, status, read state, author and list of users.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Only annunciateUsers is nullable and has a default, an empty list, so every other property must
 * be passed in.
 */
class AnnBean(
    var id: String,
    var annunciateType: String,
    var annunciateStartTime: String,
    var annunciateEndTime: String,
    var showFoeverBoolean: Boolean,
    var name: String,
    var status: String,
    var readStatus: String,
    var content: String,
    var createUserName: String,
    var remark: String,
    var annunciateUsers: ArrayList<AnnUser>? = ArrayList()
) : Serializable
