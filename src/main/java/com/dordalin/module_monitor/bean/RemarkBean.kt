/*
 * Describes one remark tied to a wellId, with theme, modify time, user, content, type and attached
 * server files.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.ServerFileBean

import java.io.Serializable
import java.util.ArrayList

/**
 * filesList cannot be null, so a remark without files needs an empty list.
 */
class RemarkBean(var id: String,
                 var wellId: String,
                 var theme: String,
                 var modifyTime: String,
                 var userName: String?,
                 var content: String?,
                 var type: String,
                 var filesList: ArrayList<ServerFileBean>) : Serializable
