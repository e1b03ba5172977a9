/*
 * Starts workflow processes for stopping depreciation on long-idle assets, and posts type-change
 * applications. workflowProcessListStopDep and startProcessStopDep use the same business model
 * string, so a definition id from the list call fits the start call. typeChangeApply posts to a
 * path held in AssetApiService rather than to the workflow endpoints. Each call awaits a single
 * HTTP request and holds no state.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.constants.AssetApiService
import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

/**
 * 长期闲置设备停止计提
 */
class StopDepreciationRepository {

    /**
     * Requests only page 1 of the definitions for this business model, so any beyond one page size
     * are left out.
     */
    suspend fun workflowProcessListStopDep(): ArrayList<ProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
            .add("pageNum",1)
            .add("pageSize",AppConstants.PAGE_SIZE)
            .add("flowableBusinessModel","INS_ASSETS_ALLOCATE")
            .toParser(object : RowResponseParser<ArrayList<ProcessBean>>() {}).await()
    }

    /**
     * The asset goes as a JSON string in businessForm, along with its id and projectId. The target
     * project's id and name and the liable user are sent as separate fields, and the parsed data
     * string is returned.
     */
    suspend fun startProcessStopDep(definitionId: String, assetBean: AssetBean, liableUserId: String, remarks: String, targetProjectId:String, targetProjectName:String): String {
        return RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/$definitionId")
            .add("businessForm",GsonUtils.toJson(assetBean))
            .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
            .add("flowableBusinessModelValue",assetBean.id)
            .add("targetProjectId",targetProjectId)
            .add("targetProjectName",targetProjectName)
            .add("liableUserId",liableUserId)
            .add("projectId",assetBean.projectId)
            .add("remarks",remarks)
            .toParser(object : DataResponseParser<String>() {}).await()
    }


    /**
     * The five fields are posted as a JSON body to the type-change apply path. The data field is
     * returned as a string.
     */
    suspend fun typeChangeApply( assetsId: String, type: String,operator:String,remarks:String,approveType :String): String {
        return RxHttp.postJson(HttpConstants.base_url + AssetApiService.ASSET_TRANSFER_OR_STATE_CHANGE)
            .add("assetsId",assetsId)
            .add("type", type)
            .add("operator", operator)
            .add("remarks", remarks)
            .add("approveType", approveType)
            .toParser(object : DataResponseParser<String>() {}).await()
    }


}
