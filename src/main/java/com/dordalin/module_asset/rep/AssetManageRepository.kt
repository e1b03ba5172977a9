/*
 * Wraps the asset-management HTTP endpoints as suspend calls: a paged and filtered asset list,
 * workflow process definitions for status changes and transfers, starting those processes, and the
 * projects the current user manages. The list and start calls work in pairs. A caller picks a
 * definition from workflowProcessListStateChange or workflowProcessListTransfer and passes its id
 * to the matching startProcess call as definitionId. That start call sends the same
 * flowableBusinessModel value as the list call. The class holds no state, and each method builds
 * its own RxHttp request and suspends in await until the parsed result arrives, so a failed
 * request surfaces as an exception.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AssetManageRepository {
    /**
     * Each text filter is added as a query parameter only when StringUtils.isEmpty rejects it, so
     * passing null or an empty string both mean no filter on that field. pageNum is sent unchanged
     * with a fixed page size of AppConstants.PAGE_SIZE, so page 2 asks for the rows after the
     * first PAGE_SIZE.
     */
    suspend fun assetInfoList(
        pageNum: Int,
        code: String?,
        name: String?,
        searchProjectIds: String?,
        category: String?,
        maker: String?,
        spec: String?,
        status: String?,
        projectName: String?,
        makerCode: String?,
        supplier: String?,
        materialCode: String?,
        stationName: String?,
        mygoods: String?
    ): ArrayList<AssetBean> {
        return RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/list")
            .apply {
                if (!StringUtils.isEmpty(code)) add("code", code)
                if (!StringUtils.isEmpty(name)) add("name", name)
                if (!StringUtils.isEmpty(searchProjectIds)) add("searchProjectIds", searchProjectIds)
                if (!StringUtils.isEmpty(category)) add("category", category)
                if (!StringUtils.isEmpty(maker)) add("maker", maker)
                if (!StringUtils.isEmpty(spec)) add("spec", spec)
                if (!StringUtils.isEmpty(status)) add("status", status)
                if (!StringUtils.isEmpty(projectName)) add("projectName", projectName)
                if (!StringUtils.isEmpty(makerCode)) add("makerCode", makerCode)
                if (!StringUtils.isEmpty(supplier)) add("supplier", supplier)
                if (!StringUtils.isEmpty(materialCode)) add("materialCode", materialCode)
                if (!StringUtils.isEmpty(stationName)) add("stationName", stationName)
                if (!StringUtils.isEmpty(mygoods)) add("mygoods", mygoods)
                // Sent on every call whatever the filters are, so this method cannot ask for any
                // assetType other than "0".
                add("assetType", "0")
                add("pageNum", pageNum)
                add("pageSize", AppConstants.PAGE_SIZE)
            }
            .toParser(object : RowResponseParser<ArrayList<AssetBean>>() {})
            .await()
    }

    /**
     * Always requests page 1 with PAGE_SIZE entries, so definitions beyond the first PAGE_SIZE
     * never reach the caller.
     */
    suspend fun workflowProcessListStateChange(): ArrayList<ProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
            .add("pageNum", 1)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .add("flowableBusinessModel", "INS_ASSETS_CHANGE")
            .toParser(object : RowResponseParser<ArrayList<ProcessBean>>() {})
            .await()
    }

    suspend fun startProcessStateChange(
        definitionId: String,
        assetBean: AssetBean,
        operator: String?,
        remarks: String?,
        assetsStatus2: String?
    ): String {
        // businessForm is the whole AssetBean turned into a JSON string by GsonUtils and placed
        // inside the JSON body, so the server receives the asset as a nested string, not a nested
        // object. The operator value is sent twice, once as operator and once as myUserName.
        return RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/$definitionId")
            .add("assetsStatus2", assetsStatus2)
            .add("businessForm", GsonUtils.toJson(assetBean))
            .add("flowableBusinessModel", "INS_ASSETS_CHANGE")
            .add("flowableBusinessModelValue", assetBean.id)
            .add("operator", operator)
            .add("myUserName", operator)
            .add("projectId", assetBean.projectId)
            .add("remarks", remarks)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Same request as workflowProcessListStateChange except for the INS_ASSETS_ALLOCATE model, and
     * it has the same first-page-only limit.
     */
    suspend fun workflowProcessListTransfer(): ArrayList<ProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
            .add("pageNum", 1)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
            .toParser(object : RowResponseParser<ArrayList<ProcessBean>>() {})
            .await()
    }

    suspend fun startProcessTransfer(
        definitionId: String,
        assetBean: AssetBean,
        liableUserId: String?,
        remarks: String?,
        targetProjectId: String?,
        targetProjectName: String?
    ): String {
        // Uses the same shape as startProcessStateChange, but the model is INS_ASSETS_ALLOCATE and
        // the target project fields and liableUserId take the place of the status and operator
        // fields. The definitionId should come from workflowProcessListTransfer so that it matches
        // the model.
        return RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/$definitionId")
            .add("businessForm", GsonUtils.toJson(assetBean))
            .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
            .add("flowableBusinessModelValue", assetBean.id)
            .add("targetProjectId", targetProjectId)
            .add("targetProjectName", targetProjectName)
            .add("liableUserId", liableUserId)
            .add("projectId", assetBean.projectId)
            .add("remarks", remarks)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun findMyManageProject(): ArrayList<ProBean> {
        // The user id is read from UserInfoStore each time the method is called, so the result
        // always follows whichever user is stored at that moment.
        return RxHttp.get(HttpConstants.base_url + "project/masterBase/findMyManageProject")
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {})
            .await()
    }
}
