/*
 * Suspend wrappers for the backend calls used when filling in project summary records. Each call
 * builds one RxHttp request against HttpConstants.base_url and awaits the parsed result. The class
 * holds no state. Reads cover master users, stations, account subjects, the latest records and
 * record details; writes cover save, commit and workflow reject. Attachments pass through
 * uploadFile, which uploads only local files and returns the whole list as JSON.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.AccountSubjectBean
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.TaskBean
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser

class FillRepository {
    /**
     * Asking for page 1 with pageSize 999 gets the list in one request, so a project with more
     * than 999 master users returns only the first 999.
     */
    suspend fun masterUserList(proBean: ProBean) = RxHttp.get(HttpConstants.base_url + "project/masterUser/masterUserList")
        .add("pageNum", 1)
        .add("pageSize", 999)
        .add("projectId", proBean.id)
        .toParser(object : RowResponseParser<ArrayList<MasterUserBean>>() {}).await()

    /**
     * Uses the same endpoint as queryLastFillRecord but adds the status 4 filter. With pageSize 1
     * the list holds at most one record for the current user and is empty when none match.
     */
    suspend fun queryLastFillRecordDraft(projectId:String) = RxHttp.get(HttpConstants.base_url + "project/summary/summaryList")
        .add("userId", UserInfoStore.getUserID())
        .add("projectId", projectId)
        .add("pageNum", 1)
        .add("pageSize", 1)
        .add("status", 4)
        .toParser(object : RowResponseParser<ArrayList<FillBean>>() {}).await()

    /**
     * With no status filter, the single returned row can be a record of any status.
     */
    suspend fun queryLastFillRecord(projectId:String) = RxHttp.get(HttpConstants.base_url + "project/summary/summaryList")
        .add("userId", UserInfoStore.getUserID())
        .add("projectId", projectId)
        .add("pageNum", 1)
        .add("pageSize", 1)
        .toParser(object : RowResponseParser<ArrayList<FillBean>>() {}).await()


    /**
     * Parsed as a single FillBean through DataResponseParser, not as a row list.
     */
    suspend fun fillRecordDetails(mainId:String) = RxHttp.get(HttpConstants.base_url + "project/summary/queryListByMainId")
        .add("mainId", mainId)
        .toParser(object : DataResponseParser<FillBean>() {}).await()

    /**
     * subjectType is always sent as the string "1"; only oproCode varies.
     */
    suspend fun accountSubjectList(oproCode:String) = RxHttp.get(HttpConstants.base_url + "system/accountSubject/accountSubjectList")
        .add("subjectType", "1")
        .add("oproCode", oproCode)
        .toParser(object : RowResponseParser<ArrayList<AccountSubjectBean>>() {}).await()


    /**
     * Every other field is sent as an empty string, so only procInsId and taskId come from the
     * task.
     */
    suspend fun rejectFlow(taskBean: TaskBean): String {
        return RxHttp.postJson(HttpConstants.base_url + "workflow/task/reject")
            .add("comment", "")
            .add("copyUserIds", "")
            .add("nextUserIds", "")
            .add("targetKey", "")
            .add("userId", "")
            .add("vars", "")
            .add("procInsId", taskBean.procInsId)
            .add("taskId", taskBean.taskId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    // Uploads files without a server url yet and returns the whole list as JSON
    suspend fun uploadFile(fileList: ArrayList<ServerFileBean>):String {
        // Output entries follow the input order, mixing reused and newly uploaded beans.
        val pathList:ArrayList<ServerFileBean> = ArrayList()
        fileList.forEach {
            // An entry whose url is already set is kept as it is, with no request.
            if (!StringUtils.isEmpty(it.url)) {
                pathList.add(it)
            } else {
                // Uploads run one at a time. An exception from any upload ends the loop, so no
                // JSON is returned for the list.
                val bean = uploadFile(it.localPath)
                // Copies the local path onto the server's bean, so each result still carries its
                // source file.
                bean.localPath = it.localPath
                pathList.add(bean)
            }
        }
        return GsonUtils.toJson(pathList)
    }

    /**
     * Sends the file as a multipart form part named "file".
     */
    private suspend fun uploadFile(filePath : String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()
    }

    /**
     * The whole FillBean is serialized as the request body.
     */
    suspend fun save(fillBean: FillBean): String {
        return RxHttp.postBody(HttpConstants.base_url + "project/summary/batchInsert")
            .setBody(fillBean)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /**
     * The endpoint depends on taskId. For example, an empty taskId posts to batchStartProcess, and
     * a taskId of "t1" posts to reBatchStartProcess.
     */
    suspend fun commit(fillBean: FillBean): String {
        return RxHttp.postBody(
            if (StringUtils.isEmpty(fillBean.taskId)) {
                HttpConstants.base_url + "project/summary/batchStartProcess"
            } else {
                HttpConstants.base_url + "project/summary/reBatchStartProcess"
            }
        )
            .setBody(fillBean)
            .toParser(object : DataResponseParser<String>() {}).await()
    }
    
    /**
     * Returns every station for the project with no paging parameters.
     */
    suspend fun stationInfoList(proBean: ProBean) = RxHttp.get(HttpConstants.base_url + "project/stationInfo/stationInfoAllList")
        .add("projectId", proBean.id)
        .toParser(object : DataResponseParser<ArrayList<StationIDBean>>() {}).await()


}
