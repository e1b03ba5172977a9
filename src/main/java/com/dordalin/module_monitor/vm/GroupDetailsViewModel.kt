/*
 * Group chat details view model: each public method runs one repository call inside the base
 * class's launch block. Queries publish their result to a LiveData: details, all members or this
 * group's members. Actions post one of the companion's success codes instead. editGroup also
 * writes the new name and block id back into the bean it is given. groupMembers copies a non-empty
 * result into the shared MonitorChatConstants.membersList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.GroupDetailsBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.GroupDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.LogUtils

class GroupDetailsViewModel : BaseViewModel() {

    /**
     * Codes passed to postSuccessValue so an observer can tell which action finished; each of the
     * five values is distinct.
     */
    companion object {

        const val quit_group_success = 0
        const val edit_group_success = 1
        const val add_member_success = 2
        const val del_member_success = 3
        const val dis_solve_success = 4
    }

    /**
     * The repository is created on first use.
     */
    private val rep by lazy { GroupDetailsRepository() }

    val allMemberList = MutableLiveData<ArrayList<MemberBean>>()
    val groupMemberList = MutableLiveData<ArrayList<MemberBean>>()
    val groupDetailsBean = MutableLiveData<GroupDetailsBean>()

    /**
     * 修改群信息
     */
    fun editGroup(groupDetailsBean: GroupDetailsBean, chatId: String, chatName: String, chatBlockId: String) {
        // The bean's fields are set only after rep.editGroup returns without throwing, so the
        // caller's object keeps its old values if the request fails.
        launch("正在修改...", finish = {
            rep.editGroup(chatId, chatName, chatBlockId)
            postSuccessValue(edit_group_success, chatName)
            groupDetailsBean.chatName = chatName
            groupDetailsBean.chatBlockId = chatBlockId
        }, isShowError = true)
    }

    /**
     * 退群
     */
    fun quitGroup(chatId: String) {
        launch("正在退出...", finish = {
            rep.quitGroup(chatId)
            postSuccessValue(quit_group_success)
        }, isShowError = true)
    }

    /**
     * 群信息详情
     */
    fun groupDetails(chatId: String) {
        launch(isHideLoading = true, finish = {
            val bean = rep.groupDetails(chatId)
            groupDetailsBean.value = bean
        }, isShowError = true)
    }

    /**
     * 新增群成员
     */
    fun addUsers(chatId: String, list: ArrayList<MemberBean>) {
        // Joins user ids with commas, e.g. ids a and b give "a,b," and then "a,b" once the
        // trailing comma is removed; an empty list gives an empty string.
        val buffer = StringBuffer()
        for (member in list) {
            buffer.append(member.userId + ",")
        }
        if (buffer.endsWith(",")) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        launch("正在新增...", finish = {
            rep.addUsers(chatId, buffer.toString())
            postSuccessValue(add_member_success)
        }, isShowError = true)
    }

    /**
     * 删除群成员
     */
    fun delUsers(chatId: String, list: ArrayList<MemberBean>) {
        // Same id format as addUsers.
        val buffer = StringBuffer()
        for (member in list) {
            buffer.append(member.userId+ ",")
        }
        if (buffer.endsWith(",")) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        launch("正在移除...", finish = {
            rep.delUsers(chatId, buffer.toString())
            postSuccessValue(del_member_success)
        }, isShowError = true)
    }

    /**
     * 查询所有成员
     */
    fun queryGroupMember() {
        // Takes no chat id; the result replaces allMemberList.
        launch(isHideLoading = true, finish = {
            val list = rep.queryGroupMember()

            allMemberList.value = list
        }, isShowError = true)
    }

    /**
     * 解散群聊
     */
    fun disSolve(chatId: String) {
        launch("正在解散...", finish = {
            rep.disSolve(chatId)
            postSuccessValue(dis_solve_success)
        }, isShowError = true)
    }

    /**
     * 群成员列表
     */
    fun groupMembers(chatId: String) {
        launch(isHideLoading = true, finish = {
            val list = rep.groupMembers(chatId)
            if (list.isNotEmpty()) {
                // Clearing before addAll makes the shared list hold exactly the latest fetch.
                MonitorChatConstants.membersList.clear()
                MonitorChatConstants.membersList.addAll(list)
                groupMemberList.value = list
            }
            LogUtils.d("---------groupMembers()-----------")
        }, finally = {
            // failures are ignored here
        }, isShowError = true)
    }
}
