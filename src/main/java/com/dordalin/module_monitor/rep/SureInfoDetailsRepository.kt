/*
 * Makes the network calls for reviewing read items: details by infoId, approving or rejecting one
 * project, filled summaries over a date range, and batch approval. Each method is a suspend RxHttp
 * call against HttpConstants.base_url. Its response is decoded by a parser declared in this
 * package.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore

import rxhttp.RxHttp
import rxhttp.toParser

class SureInfoDetailsRepository {

    /**
     *按infoId查询待阅详情
     */
    suspend fun sureInfoDetailsByInfoID(infoId: String) = RxHttp.postJson(HttpConstants.base_url + "project/sureInfo/sureDetailByInfoId")
        .add("userId", UserInfoStore.getUserID())
        .add("infoId", infoId)
        .toParser(SureInfoDetailsByInfoIdDataParser())
        .await()

    /**
     * Approves the project. It shares its endpoint with rejectDetails, and the two differ only by
     * setStatus, which is 1 here.
     */
    suspend fun sureDetails(infoId: String, projectId: String) = RxHttp.postJson(HttpConstants.base_url + "project/sureInfo/sureDetail")
        .add("infoId", infoId)
        .add("projectId", projectId)
        .add("setStatus", "1")
        .toParser(SureDetailsDataParser())
        .await()

    /**
     * Rejects the project with setStatus 2 and sends the reason in setRemark.
     */
    suspend fun rejectDetails(infoId: String, projectId: String, setRemark: String) = RxHttp.postJson(HttpConstants.base_url + "project/sureInfo/sureDetail")
        .add("infoId", infoId)
        .add("projectId", projectId)
        .add("setRemark", setRemark)
        .add("setStatus", "2")
        .toParser(RejectDetailsDataParser())
        .await()

    /**
     * Each range bound keeps only the text before the first space, which drops the time part; a
     * value with no space is sent whole.
     */
    suspend fun summaryCountList(projectId:String,fillStartTime:String,fillEndTime:String)=RxHttp.get(HttpConstants.base_url + "project/summary/summaryCountList")
        .add("status", "1")
        .add("type", "6")
        .add("projectId", projectId)
        .add("rangeTime[0]", fillStartTime.split(" ")[0])
        .add("rangeTime[1]", fillEndTime.split(" ")[0])
        .toParser(SummaryCountListRowsParser())
        .await()

    /**
     * The projectIds array goes into the JSON body next to the single infoId they share.
     */
    suspend fun batchSure(infoId:String,arrIds:Array<String>)=RxHttp.postJson(HttpConstants.base_url + "project/sureInfo/sureDetailBatchByProjectIds")
        .add("infoId", infoId)
        .add("projectIds", arrIds)
        .toParser(BatchSureDataParser())
        .await()

}
