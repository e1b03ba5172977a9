/*
 * Wraps read-only GET endpoints under HttpConstants.base_url. Each suspend function builds its
 * request, hands the response to a DataResponseParser for the declared result type, and suspends
 * in await until the result arrives. The class holds no state, so the calls are independent and
 * can run in any order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.TaskCountBean
import com.dordalin.module_monitor.bean.UserCountBean
import rxhttp.RxHttp
import rxhttp.toParser

class ChatRepository {


    /**
     * dictType is put into the path as the last segment exactly as given, so the caller must pass
     * a value that is already valid in a URL.
     */
    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        return RxHttp.get("${HttpConstants.base_url}system/dict/data/type/$dictType")
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }

    /**
     * 我负责的指令数量
     */
    suspend fun countMyResponsible(): Int {
        // The empty anonymous subclass keeps the generic type argument, here Int, visible to the
        // parser at run time. Every method in this class uses the same pattern.
        return RxHttp.get("${HttpConstants.base_url}production/instruction/public/countMyResponsible")
            .toParser(object : DataResponseParser<Int>() {})
            .await()
    }
    /**
     * 等我查阅的指令数量
     */
    suspend fun countWaitMe(): Int {
        return RxHttp.get("${HttpConstants.base_url}production/instruction/public/countWaitMe")
            .toParser(object : DataResponseParser<Int>() {})
            .await()
    }
    /**
     * 统计未读聊天消息
     */
    suspend fun unChatReadCount(): Int {
        return RxHttp.get("${HttpConstants.base_url}production/chat/unReadCount")
            .toParser(object : DataResponseParser<Int>() {})
            .await()
    }
    /**
     * 考核计划进度
     */
    suspend fun countTaskPlan(): ArrayList<TaskCountBean> {
        return RxHttp.get("${HttpConstants.base_url}perform/task/taskPlan/countTaskPlan")
            .toParser(object : DataResponseParser<ArrayList<TaskCountBean>>() {})
            .await()
    }
    /**
     * 用户积分数据
     */
    suspend fun getUserCount(): UserCountBean {
        return RxHttp.get("${HttpConstants.base_url}production/tip/getUserCount")
            .toParser(object : DataResponseParser<UserCountBean>() {})
            .await()
    }

}
