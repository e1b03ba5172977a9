/*
 * Wraps the backend calls of an order-creation screen as stateless suspend functions, each
 * building an RxHttp request on HttpConstants.base_url, adding parameters and suspending in await
 * until the reply is parsed into a bean. Two calls upload a file and return its ServerFileBean.
 * Several calls fetch lookup data: blocks, stations, wells, norms, user details, dev projects and
 * asset code and name. createOrder posts the order as JSON. No state is shared, so the calls may
 * run in any order; stationListByBlockID takes a block id and queryWell a station id, so a caller
 * can chain block, station and well lookups.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.GroupUserInfoBean
import com.dordalin.module_monitor.bean.NormBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class CreateOrderRepository {

    /**
     * Sends the image as the multipart form field "file". The anonymous object subclass keeps the
     * ServerFileBean type argument readable by the parser at runtime, a pattern that every call in
     * this class repeats.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath).toParser(object : DataResponseParser<ServerFileBean>() {}).await()
    }

    /**
     * Works the same way as uploadImage, but posts to the general upload endpoint instead of the
     * image one.
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath).toParser(object : DataResponseParser<ServerFileBean>() {}).await()
    }

    /**
     * Builds a JSON body from the OrderBean fields plus the chat id of chatInfoBean, and returns
     * the order as the server parses it back.
     */
    suspend fun createOrder(orderBean: OrderBean, chatInfoBean: ChatInfoBean): OrderBean {
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/order").apply {
            add("insModel", orderBean.insModel)
            add("chatId", chatInfoBean.chatId)
            add("insTemType", orderBean.insTemType)
            add("insName", orderBean.insName)
            add("insType", orderBean.insType)
            add("insImportance", orderBean.insImportance)
            add("insText", orderBean.insText)
            add("userInsCopy", orderBean.userInsCopy)
            add("userInsWho", orderBean.userInsWho)
            add("userInsBlockId", orderBean.userInsBlockId)
            add("userInsEndtime", orderBean.userInsEndtime)
            add("userInsWellId", orderBean.userInsWellId)
            add("insCraftId", orderBean.insCraftId)
            add("insDeviceId", orderBean.insDeviceId)
            add("userInsStationId", orderBean.userInsStationId)
            add("planNumber", orderBean.planNumber)
            add("planUnit", orderBean.planUnit)
            add("userInsProjectId", orderBean.userInsProjectId)
            add("insText", orderBean.insText)
            add("isCreateTemplate", orderBean.isCreateTemplate)
            add("insTemName", orderBean.insTemName)
            // A null insFileIds is sent as an empty string, so the key always carries text; every
            // other field goes out exactly as the bean holds it.
            add("insFileIds", orderBean.insFileIds ?: "")
            add("insRemark", orderBean.insRemark)
            add("importantJob", orderBean.importantJob)
            add("normId", orderBean.normId)
            add("normName", orderBean.normName)
            add("normType", orderBean.normType)
            add("isDev", orderBean.isDev)
            add("devProjectId", orderBean.devProjectId)
            add("devProjectName", orderBean.devProjectName)
            add("insDeviceNumber", orderBean.insDeviceNumber)
            add("insAssetCode", orderBean.insAssetCode)
            add("insAssetName", orderBean.insAssetName)
            add("insAssetSpec", orderBean.insAssetSpec)
            add("insAssetMakerCode", orderBean.insAssetMakerCode)
        }.toParser(object : DataResponseParser<OrderBean>() {}).await()
    }

    /**
     * Asks for page 1 with limit 999, so one request returns up to 999 blocks. The reply goes
     * through RowResponseParser, unlike the station lookup.
     */
    suspend fun blockList(): ArrayList<BlockBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/block/list").apply {
            add("page", 1)
            add("limit", 999)
        }.toParser(object : RowResponseParser<ArrayList<BlockBean>>() {}).await()
    }

    /**
     * The block id is sent as a query parameter, and the station list is read with
     * DataResponseParser rather than the row parser used for the paged lists.
     */
    suspend fun stationListByBlockID(blockId: String): ArrayList<StationIDBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/station/stationListByBlockId").apply {
            add("blockId", blockId)
        }.toParser(object : DataResponseParser<ArrayList<StationIDBean>>() {}).await()
    }

    /**
     * The station id is sent under the key orgId. Paging uses pageNum and pageSize here, not page
     * and limit as in blockList, with 999 rows requested from page 1.
     */
    suspend fun queryWell(stationId: String): ArrayList<WellBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/well/list").apply {
            add("orgId", stationId)
            add("ename", 3)
            add("pageNum", 1)
            add("pageSize", 999)
        }.toParser(object : RowResponseParser<ArrayList<WellBean>>() {}).await()
    }

    /**
     * normWay is fixed to "1", so only that norm kind is requested for the given department and
     * user.
     */
    suspend fun orderNormList(deptId: String, userId: String): ArrayList<NormBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/norm/conf/ordernormlist")
            .add("deptId", deptId).add("userId", userId).add("normWay", "1")
            .toParser(object : DataResponseParser<ArrayList<NormBean>>() {}).await()
    }

    /**
     * The user id goes into the URL path, not a query parameter.
     */
    suspend fun getUserDetailsInfo(userId: String): GroupUserInfoBean {
        return RxHttp.get(HttpConstants.base_url + "system/user/getDetailInfo/${userId}")
            .toParser(object : DataResponseParser<GroupUserInfoBean>() {}).await()
    }
    suspend fun getDevPro(): ArrayList<ProBean> {
        return RxHttp.get(HttpConstants.base_url + "project/masterBase/masterBaseYFList")
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {}).await()
    }

    /**
     * insType is fixed to "4"; the device id, station id and device number are sent as query
     * parameters, and the reply is parsed as an OrderBean.
     */
    suspend fun queryAssetCodeAndName(insDeviceId: String, userInsStationId: String, insDeviceNumber: String): OrderBean {
        return RxHttp.get(HttpConstants.base_url+"production/instruction/order/queryAssetCodeAndName")
            .add("insType","4")
            .add("insDeviceId",insDeviceId)
            .add("userInsStationId",userInsStationId)
            .add("insDeviceNumber",insDeviceNumber)
            .toParser(object : DataResponseParser<OrderBean>() {}).await()
    }

}
