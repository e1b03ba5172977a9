/*
 * Wraps the server's instruction endpoints as suspend functions; each builds one RxHttp request on
 * HttpConstants.base_url and awaits the parsed result. Read methods send GETs with pageNum and a
 * fixed pageSize, and SimpleParser maps the whole body into BaseRowBean. Write methods send PUT
 * JSON bodies keyed by insOrderId and return a String through DataResponseParser. Most methods
 * pick a public, business (instruction/order) or department (dept/order) path from the chatType
 * and groupType of the bean passed in. The class keeps no state, so calls may come in any order,
 * and request or parse errors propagate out of await to the caller.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderRecordBean

import java.util.ArrayList

import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.wrapper.parse.SimpleParser
import rxhttp.toParser

/**
 * Holds no fields, so one instance can be shared or a new one made per caller without any setup
 * call first.
 */
class OrderRecordFraRepository {

    // 字典接口
    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        // dictType is written straight into the URL path rather than sent as a query parameter, so
        // its value becomes part of the route.
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/$dictType")
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {}).await()
    }

    // 公共指令列表（搜索用）
    suspend fun publicListSub(pageNum: Int, keyWord: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Same endpoint as publicList, but searchType is fixed to "allWaitMe" and a keyWord filter
        // is added, so only the caller's keyword varies.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/list")
            .add("keyWord", keyWord) // 关键字
            .add("searchType", "allWaitMe")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 公共指令列表
    suspend fun publicList(pageNum: Int, searchType: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // searchType is passed through unchanged, so the caller picks the server-side filter;
        // pages are 20 rows each.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/list")
            .add("searchType", searchType)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 计划列表
    suspend fun planList(pageNum: Int, searchType: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Takes the same parameters as publicList but calls the planList path.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/planList")
            .add("searchType", searchType)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 部门模块指令列表
    suspend fun orderList(pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // searchType is the number 2 here, not a string, and the filter parameter is named keyWord
        // (singular), unlike the keyWords used by waitMe and the chat-scoped lists.
        return RxHttp.get(HttpConstants.base_url + "production/dept/order/list")
            .add("searchType", 2)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .add("keyWord", keyWords)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    //  业务模块指令列表
    suspend fun businessOrderList(pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Mirrors orderList parameter for parameter and differs only in calling the
        // instruction/order path instead of dept/order.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/order/list")
            .add("searchType", 2)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .add("keyWord", keyWords)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 待阅读指令列表
    suspend fun waitApproveOrderList(pageNum: Int): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Sends searchType "allWaitMe" to a dedicated allWaitMeOrder path, without the keyword
        // filter that publicListSub adds.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/allWaitMeOrder")
            .add("searchType", "allWaitMe")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 我负责的指令列表
    suspend fun myResponsibleList(pageNum: Int): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Sends only paging parameters, so which rows come back is decided on the server, not by
        // any filter from the caller.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/myResponsibleList")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }


    // 待办指令
    suspend fun daibanOrder(bean: ChatInfoBean?, pageNum: Int): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Only groupType "1" selects the department path; any other value, or a null bean, selects
        // the business path. For example, groupType "2" goes to instruction/order here but to
        // dept/order in the write methods, which test for "0".
        return RxHttp.get(
            if(bean?.groupType == "1"){ // 部门群聊
                // A null bean still sends chatId as an empty string, so the parameter is always
                // present.
                HttpConstants.base_url + "production/dept/order/waitMe"
            }else{ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/waitMe"
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("pageNum", pageNum)
            .add("pageSize", 999)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }



    // 负责指令
    suspend fun fuzeOrder(bean: ChatInfoBean?, pageNum: Int): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Same routing rule as daibanOrder: groupType "1" goes to dept, anything else goes to
        // instruction/order, and pageSize 999 asks for most rows in one page.
        return RxHttp.get(
            if(bean?.groupType == "1"){ // 部门群聊
                HttpConstants.base_url + "production/dept/order/myResponsibleList"
            }else{ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/myResponsibleList"
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("pageNum", pageNum)
            .add("pageSize", 999)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }




    // 待处理
    suspend fun waitMe(bean: ChatInfoBean?, pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Routes three ways: a null bean or chatType "0" uses the public waitMe path; otherwise
        // groupType "0" uses the business path and any other groupType uses the department path.
        return RxHttp.get(
            if(bean == null){
                // 从工作台进入
                HttpConstants.base_url + "production/instruction/public/waitMe"
            }else{
                // chatType is checked before groupType, so a bean with chatType "0" and groupType
                // "1" still goes to the public path.
                if(bean.chatType == "0"){
                    // 直接走公共接口接口
                    HttpConstants.base_url + "production/instruction/public/waitMe"
                }else if(bean.groupType == "0"){ // 业务群聊
                    // A non-null bean with chatType other than "0" and a null groupType falls past
                    // this test and lands on the department path.
                    HttpConstants.base_url + "production/instruction/order/waitMe"
                }else{ // 部门群聊
                    HttpConstants.base_url + "production/dept/order/waitMe"
                }
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("keyWords", keyWords)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 待我负责
    suspend fun orderTome(bean: ChatInfoBean?, pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // chatType "0" and groupType "0" both resolve to instruction/order/tome; everything else,
        // including a null bean, goes to dept/order/tome, because both safe-call comparisons are
        // false when bean is null.
        return RxHttp.get(
            if(bean?.chatType == "0"){
                // Unlike waitMe, chatType "0" here maps to the business path, not to a public one.
                HttpConstants.base_url + "production/instruction/order/tome"
            }else if(bean?.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/tome"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/tome"
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("keyWords", keyWords)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 我发出的
    suspend fun orderFormMe(bean: ChatInfoBean?, pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Routes like orderTome: chatType "0" or groupType "0" gives instruction/order/fromMe,
        // while a null bean or any other groupType gives dept/order/fromMe, sent with an empty
        // chatId.
        return RxHttp.get(
            if(bean?.chatType == "0"){
                HttpConstants.base_url + "production/instruction/order/fromMe"
            }else if(bean?.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/fromMe"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/fromMe"
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("keyWords", keyWords)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }


    // 抄送我的
    suspend fun orderCopyMe(bean: ChatInfoBean?, pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Same three-way test as orderTome and orderFormMe, ending in the copyMe path; a null bean
        // therefore queries the department endpoint.
        return RxHttp.get(
            if(bean?.chatType == "0"){
                HttpConstants.base_url + "production/instruction/order/copyMe"
            }else if(bean?.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/copyMe"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/copyMe"
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("keyWords", keyWords)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }

    // 全部
    suspend fun allOrder(bean: ChatInfoBean?, pageNum: Int, keyWords: String): BaseRowBean<ArrayList<OrderRecordBean>> {
        // Lists every instruction in a chat through the chat path, using the same routing as
        // orderTome, so a null bean picks dept/order/chat with an empty chatId.
        return RxHttp.get(
            if(bean?.chatType == "0"){
                HttpConstants.base_url + "production/instruction/order/chat"
            }else if(bean?.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/chat"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/chat"
            }
        )
            .add("chatId", bean?.chatId ?: "")
            .add("keyWords", keyWords)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<OrderRecordBean>>>() {}).await()
    }




    // 指令接收
    suspend fun receiveOrder(bean: OrderRecordBean): String {
        // putJson places the added fields in a JSON body. groupType "0" selects the business path
        // and any other value, including null, selects the department path. The same test is
        // repeated in every write method below.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/receive"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/receive"
            }
        )
            .add("insOrderId", bean.insOrderId )
            .toParser(object : DataResponseParser<String>() {}).await()
    }



    // 指令终止
    suspend fun terminateOrder(bean: OrderRecordBean): String {
        // Sends only insOrderId, like receiveOrder; the server decides what termination does to
        // the order.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/termination"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/termination"
            }
        )
            .add("insOrderId", bean.insOrderId )
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 指令追加
    suspend fun appendOrder(bean: OrderRecordBean, remark: String): String {
        // remark carries the appended text, sent next to insOrderId in the JSON body.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/append"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/append"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("remark", remark) // 回复内容
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 回执
    suspend fun submitCompeteOrder(bean: OrderRecordBean, remark: String): String {
        // Sends the same body shape as appendOrder (insOrderId plus remark) but to the submit
        // path.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/submit"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/submit"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("remark", remark) // 回复内容
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 指令回复
    suspend fun annotationOrder(bean: OrderRecordBean, remark: String): String {
        // Sends the same body as appendOrder and submitCompeteOrder; only the annotation path is
        // different.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/annotation"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/annotation"
            }
        )
            .add("insOrderId", bean.insOrderId )
            .add("remark", remark ) // 回复内容
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 指令转交
    suspend fun transferOrder(bean: OrderRecordBean, transferId: String, remark: String): String {
        // transferId is forwarded as given, with no check on the client side, together with the
        // order id and remark.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/transfer"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/transfer"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("transferId", transferId) //  转交
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 指令未完成
    suspend fun failOrder(bean: OrderRecordBean, insFileIds: String, remark: String): String {
        // insFileIds is sent as a single String, so any joining of several ids must be done by the
        // caller before this call.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/fails"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/fails"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }


    // 指令完成
    suspend fun acceptOrder(bean: OrderRecordBean, insFileIds: String, remark: String): String {
        // Takes the same parameters as failOrder and sends the same body fields; only the
        // acceptance path differs.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/acceptance"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/acceptance"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 群成员
    suspend fun groupMembers(): java.util.ArrayList<MemberBean> {
        // Unlike the other methods it takes no chat or order, sends the fixed flag hidOther=true,
        // and returns the member list through DataResponseParser.
        return RxHttp.get("${HttpConstants.base_url}production/chat/membersInChatQueryTree")
            .add("hidOther", true)
            .toParser(object : DataResponseParser<java.util.ArrayList<MemberBean>>() {}).await()
    }


    // 审批通过
    suspend fun approvalOrder(bean: OrderRecordBean, insFileIds: String, remark: String, insPlantEndTime: Int): String {
        // Only approval adds insPlantEndTime, an Int sent as given, to the insOrderId, insFileIds
        // and remark fields that refuseOrder also sends.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/approval"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/approval"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("insPlantEndTime", insPlantEndTime)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    // 审批拒绝
    suspend fun refuseOrder(bean: OrderRecordBean, insFileIds: String, remark: String): String {
        // Sends the same body as failOrder, but to the refuse path; routing follows the groupType
        // "0" rule used by the other write methods.
        return RxHttp.putJson(
            if(bean.groupType == "0"){ // 业务群聊
                HttpConstants.base_url + "production/instruction/order/refuse"
            }else{ // 部门群聊
                HttpConstants.base_url + "production/dept/order/refuse"
            }
        )
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

}
