/*
 * Wraps the server's group endpoints in suspend functions: reading a group's details and members,
 * editing, dissolving or leaving a group, and adding or removing members. Each method builds one
 * RxHttp request on HttpConstants.base_url, attaches its arguments, and suspends in await until
 * the reply is parsed by DataResponseParser into the return type. The class keeps no state, so
 * calls may come in any order, and a failed call surfaces as an exception from await rather than
 * as a return value.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.GroupDetailsBean
import com.dordalin.module_monitor.bean.MemberBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class GroupDetailsRepository {

    /**
     * 获取小组详情
     */
    suspend fun groupDetails(chatId: String): GroupDetailsBean {
        // chatId goes into the query string of this GET; the empty anonymous DataResponseParser
        // subclass is how each call names the type the reply is parsed into.
        return RxHttp.get(HttpConstants.base_url + "production/chat/getInfo")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<GroupDetailsBean>() {})
            .await()
    }

    /**
     * 编辑小组
     */
    suspend fun editGroup(chatId: String, chatName: String, chatBlockId: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/group/edit")
            .add("chatId", chatId)
            .add("chatName", chatName)
            .add("chatBlockId", chatBlockId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * 解散小组
     */
    suspend fun disSolve(chatId: String): String {
        // Unlike the other write calls, this one sends chatId as a form-encoded PUT body, not as
        // JSON.
        return RxHttp.putForm(HttpConstants.base_url + "production/group/dissolve")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * 退出小组
     */
    suspend fun quitGroup(chatId: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/group/quitGroup")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * 小组成员列表
     */
    suspend fun groupMembers(chatId: String): ArrayList<MemberBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/membersAddTime")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }

    /**
     * 查询所有组织成员
     */
    suspend fun queryGroupMember(): ArrayList<MemberBean> {
        // Only status 0 is sent, as a query parameter; no chatId is involved, so the list is not
        // tied to any group.
        return RxHttp.get(HttpConstants.base_url + "system/user/list2")
            .add("status", 0)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }

    /**
     * 添加成员
     */
    suspend fun addUsers(chatId: String, userIds: String): String {
        // userIds travels as a single string, so joining several ids is left to the caller;
        // delUsers takes the same shape.
        return RxHttp.postJson(HttpConstants.base_url + "production/group/addUsers")
            .add("chatId", chatId)
            .add("userIds", userIds)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * 删除成员
     */
    suspend fun delUsers(chatId: String, userIds: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/group/delUsers")
            .add("chatId", chatId)
            .add("userIds", userIds)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
