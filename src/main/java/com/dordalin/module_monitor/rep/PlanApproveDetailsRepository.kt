/*
 * Wraps the HTTP calls used when reviewing one task plan: changing its status, loading it, loading
 * related chat, station and well data, approving or returning it, and downloading an attached
 * file. Each suspend method builds its URL from HttpConstants.base_url, sends it with RxHttp and
 * awaits the parsed body, so callers must run it in a coroutine and handle any exception that
 * await throws. The class holds no state, so the methods can be called in any order. Only
 * downloadDocFile writes to disk, and it passes the file name through the private path check
 * first.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.GroupDetailsBean
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.WellBean

import java.io.File
import java.io.IOException
import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser

class PlanApproveDetailsRepository {

    /**
     * The single id is wrapped in an array under "ids", so one call changes the status of exactly
     * one plan.
     */
    suspend fun startOrStop(id: String?, status: String): String {
        val url = HttpConstants.base_url + "perform/task/taskPlan/startOrStop"
        return RxHttp.putJson(url).add("ids", arrayOf(id)).add("status", status)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //任务详情
    suspend fun planTaskDetails(id: String?): PlanTaskBean {
        val url = HttpConstants.base_url + "perform/task/taskPlan/$id"
        return RxHttp.get(url).toParser(object : DataResponseParser<PlanTaskBean>() {}).await()
    }


    //获取群聊信息
    suspend fun getChatInfo(chatId: String): GroupDetailsBean {
        val url = HttpConstants.base_url + "production/chat/getInfo"
        return RxHttp.get(url).add("chatId", chatId).toParser(object : DataResponseParser<GroupDetailsBean>() {}).await()
    }

    //查询井站信息
    suspend fun stationListByBlockID(blockId: String): ArrayList<StationIDBean> {
        val url = HttpConstants.base_url + "system/platf/basedata/station/stationListByBlockId"
        return RxHttp.get(url).add("blockId", blockId).toParser(object : DataResponseParser<ArrayList<StationIDBean>>() {}).await()
    }

    //查询井站井
    suspend fun queryWell(stationId: String): ArrayList<WellBean> {
        val url = HttpConstants.base_url + "system/platf/basedata/well/list"
        // The station id is sent as orgId. Page 1 with a size of 999 returns the wells in a single
        // page, and RowResponseParser is used here for this paged list instead of
        // DataResponseParser.
        return RxHttp.get(url).add("orgId", stationId).add("ename", 3).add("pageNum", 1).add("pageSize",999)
            .toParser(object : RowResponseParser<ArrayList<WellBean>>() {}).await()
    }

    //审批通过
    suspend fun taskPlanPass(bean: PlanTaskBean): String {
        val url = HttpConstants.base_url + "perform/task/taskPlan/passApp"
        return RxHttp.putJson(url).add("id", bean.id).add("taskEndNormal",bean.taskEndNormal)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //退回修改
    suspend fun taskPlanBack(id: String, backReason: String): String {
        val url = HttpConstants.base_url + "perform/task/taskPlan/backApp"
        return RxHttp.putJson(url).add("id", id).add("backReason",backReason)
            .toParser(object : DataResponseParser<String>() {}).await()
    }



    suspend fun downloadDocFile(bean: ServerFileBean): String {
        val url = bean.url
        // The path check runs while the argument is built, so an IOException from it stops the
        // call before any request is made. Otherwise the file is saved to the checked path, and
        // the method returns what await yields for the download.
        return RxHttp.get(url).toDownload(downloadPathFor(bean.fileName))
            .await()
    }

    /**
     * Builds the target path under the external downloads folder and rejects any name whose
     * canonical form is the folder itself or lies outside it. For example, "../x.pdf" resolves to
     * the parent folder and throws, and an empty name resolves to the folder itself and throws
     * too. The path returned is the uncanonicalized one.
     */
    private fun downloadPathFor(fileName: String?): String {
        val basePath = AppConstants.localExternalDownloadsPath + "/"
        val path = basePath + fileName
        val baseDir = File(basePath).canonicalFile
        val target = File(path).canonicalFile
        if (target == baseDir || !target.toPath().startsWith(baseDir.toPath())) {
            throw IOException("Invalid file name: $fileName")
        }
        return path
    }
}
