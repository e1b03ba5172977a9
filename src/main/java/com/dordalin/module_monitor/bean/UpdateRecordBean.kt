/*
 * Serializable holder of six required string fields, including the update and creation times.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class UpdateRecordBean(var name: String,var content: String,var postName: String,var userName: String,
                       var updateTime: String,var createTime: String) : Serializable
