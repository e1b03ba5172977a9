/*
 * Handles workflow calls for car approvals: reading a process instance's flow data, stopping a
 * process, approving or rejecting a task, and listing assets for approval. The stop, approve and
 * reject calls send UserInfoStore.userID as oproUserId, read at request time. SimpleParser turns
 * replies into BaseProcessBean wrappers.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_asset.bean.FlowBean
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.base.BaseProcessBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_utils.util.GsonUtils
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class CarApprovalDetailsRepository {

    companion object{
        const val SAVE_RECORD = "cheftyasset/config/car/save"
        const val ADD_RECORD = "cheftyasset/config/car/add"
    }

    suspend fun detailsOpro(procInsId: String) =
    RxHttp.get("")
            .add("procInsId", procInsId)
            .toParser(object : SimpleParser<BaseProcessBean<FlowBean>>() {})
            .await()

    suspend fun stopProcess( procInsId: String) =
        RxHttp.postJson("")
                .add("procInsId", procInsId)
                .add("oproUserId", UserInfoStore.userID)
                .toParser(object : SimpleParser<BaseProcessBean<String>>() {})
                .await()

    /**
     * procVars is serialized to JSON text and added with addJsonElement, so the server receives
     * variables as a nested JSON value rather than a quoted string.
     */
    suspend fun competeOpro(approvalBean: CarApprovalListBean, comment: String) =
        RxHttp.postJson("")
                .add("oproUserId", UserInfoStore.userID)
                .add("taskId", approvalBean.taskId)
                .add("comment", comment)
                .add("procInsId", approvalBean.procInsId)
                .addJsonElement("variables",GsonUtils.toJson(approvalBean.procVars))
                .toParser(object : SimpleParser<BaseProcessBean<String>>() {})
                .await()

    /**
     * Sends the same body as competeOpro except variables, so a rejection carries no process
     * variables.
     */
    suspend fun rejectOpro(taskId: String, comment: String, procInsId: String) =
        RxHttp.postJson("")
                .add("oproUserId", UserInfoStore.userID)
                .add("taskId", taskId)
                .add("comment", comment)
                .add("procInsId", procInsId)
                .toParser(object : SimpleParser<BaseProcessBean<String>>() {})
                .await()

    /**
     * Sets 15-second connect, read and write timeouts for this request only. It asks for page 1
     * with limit 9999, so up to 9999 assets arrive in a single response.
     */
    suspend fun queryApprovalAssets() =
        RxHttp.postForm("")
                .connectTimeout(15000)
                .readTimeout(15000)
                .writeTimeout(15000)
                .add("page", 1)
                .add("limit", 9999)
                .toParser(object : ResponseParser<BaseListBean<AssetBeanSub>>() {})
                .await()
}
