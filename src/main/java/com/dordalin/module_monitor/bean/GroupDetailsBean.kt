/*
 * Holds one chat's details: id, name, type, status, logo, group type, and its project and block
 * ids and names.
 */
package com.dordalin.module_monitor.bean

class GroupDetailsBean(
        var chatId: String,
        var chatName: String,
        var chatType: String,
        var status: Int,
        var chatProjectId: String,
        var chatBlockIds: ArrayList<String>,
        var chatBlockId: String,
        var chatBlockName: String?,
        var chatProjectName: String?,
        var groupLogo: String,
        var groupType: String
)
