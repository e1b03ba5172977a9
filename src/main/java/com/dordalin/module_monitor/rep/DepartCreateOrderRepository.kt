/*
 * Wraps the backend calls used when creating a department order: two multipart uploads that return
 * a ServerFileBean, lookups of norms, user details, chat members and development projects, and the
 * JSON order submission itself. Each method builds an RxHttp request against
 * HttpConstants.base_url, gives it a parser for the expected bean type, and suspends in await
 * until the response is parsed. The class keeps no state, so its calls need no particular order.
 * createOrder only reads what the caller has already put into the OrderBean and ChatInfoBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.GroupUserInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.NormBean
import com.dordalin.module_monitor.bean.OrderBean
import rxhttp.RxHttp
import rxhttp.toParser

class DepartCreateOrderRepository {

    /**
     * Sends the local file at imagePath as the multipart part named file. A failed request
     * surfaces as an exception from await rather than as a null result.
     */
    suspend fun uploadImage(imagePath: String?): ServerFileBean {
        return RxHttp.postForm("${HttpConstants.base_url}resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * Uses the same multipart form and parser as uploadImage; only the endpoint path differs.
     */
    suspend fun uploadFile(filePath: String?): ServerFileBean {
        return RxHttp.postForm("${HttpConstants.base_url}resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * Both ids go as query parameters, and normWay is always sent as the string 1. The result is
     * nullable, so callers must handle a missing list.
     */
    suspend fun orderNormList(deptId:String?,userId: String?): ArrayList<NormBean>? {
        return RxHttp.get(HttpConstants.base_url + "perform/norm/conf/ordernormlist")
            .add("deptId",deptId)
            .add("userId",userId)
            .add("normWay","1")
            .toParser(object : DataResponseParser<ArrayList<NormBean>>() {})
            .await()
    }

    /**
     * The id is part of the path rather than a query parameter, so a null userId is concatenated
     * as the text null.
     */
    suspend fun getUserDetailsInfo(userId: String?): GroupUserInfoBean {
        return RxHttp.get(HttpConstants.base_url + "system/user/getDetailInfo/" + userId)
            .toParser(object : DataResponseParser<GroupUserInfoBean>() {})
            .await()
    }

    /**
     * apply registers every field on the postJson builder and returns that same builder, so
     * toParser runs on the fully populated request. chatId is the only value taken from
     * chatInfoBean; every other key reads the OrderBean property of the same name.
     */
    suspend fun createOrder(orderBean: OrderBean,
                            chatInfoBean: ChatInfoBean): OrderBean {
        return RxHttp.postJson(HttpConstants.base_url + "production/dept/order").apply {
            add("insModel",            orderBean.insModel            )
            add("chatId",              chatInfoBean.chatId           )
            add("insTemType",          orderBean.insTemType          )
            add("insName",             orderBean.insName             )
            add("insType",             orderBean.insType             )
            add("insImportance",       orderBean.insImportance       )
            add("insText",             orderBean.insText             )
            add("userInsCopy",         orderBean.userInsCopy         )
            add("userInsWho",          orderBean.userInsWho          )
            add("userInsEndtime",      orderBean.userInsEndtime      )
            add("normId",              orderBean.normId              )
            add("normName",            orderBean.normName            )
            add("normType",            orderBean.normType            )
            add("planNumber",          orderBean.planNumber          )
            add("planUnit",            orderBean.planUnit            )
            add("userInsProjectId",    orderBean.userInsProjectId    )
            add("insText",             orderBean.insText             )
            add("isCreateTemplate",    orderBean.isCreateTemplate    )
            add("insTemName",          orderBean.insTemName          )
            // A null value for file ids is sent as an empty string, so this key is always present
            // in the body with a string value.
            add("insFileIds",orderBean.insFileIds ?: "")
            add("insRemark",           orderBean.insRemark           )
            add("importantJob",        orderBean.importantJob        )

            add("isDev",               orderBean.isDev               )
            add("devProjectId",        orderBean.devProjectId        )
            add("devProjectName",      orderBean.devProjectName      )

        }
            .toParser(object : DataResponseParser<OrderBean>() {})
            .await()
    }

    /**
     * Both values are query parameters on a GET, and the parsed member list is nullable like the
     * other list lookups.
     */
    suspend fun chatMemberAndLeader(firstUserId: String?, chatId: String?): ArrayList<MemberBean>? {
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/chatMemberAndLeader")
            .add("firstUserId",firstUserId)
            .add("chatId",chatId)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }

    /**
     * Takes no parameters, so the project list depends only on the endpoint.
     */
    suspend fun getDevPro(): ArrayList<ProBean>? {
        return RxHttp.get(HttpConstants.base_url + "project/masterBase/masterBaseYFList")
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {})
            .await()
    }
}
