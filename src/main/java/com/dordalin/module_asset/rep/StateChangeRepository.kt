/*
 * Backs the asset state-change flow with suspending calls that each await one HTTP request and
 * keep no state between calls. The caller can upload a file and load an asset's details. It can
 * then list the process definitions tagged INS_ASSETS_CHANGE and start a process for the asset.
 * Both the list call and the start call use that same business model string, so a definition id
 * taken from the list fits the start call.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_asset.vm.AssetStateChangeViewModel
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

/**
 * 设备状态变更
 */
class StateChangeRepository {
    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file",filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()
    }

    suspend fun assetDetails(assetID:String): AssetBean {
        return RxHttp.get( HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryAsset")
            .add("id",assetID)
            .toParser(object : DataResponseParser<AssetBean>() {}).await()
    }

    /**
     * Only page 1 is requested, so definitions beyond one page size are not returned.
     */
    suspend fun workflowProcessListStateChange(): ArrayList<ProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
            .add("pageNum",1)
            .add("pageSize",AppConstants.PAGE_SIZE)
            .add("flowableBusinessModel","INS_ASSETS_CHANGE")
            .toParser(object : RowResponseParser<ArrayList<ProcessBean>>() {}).await()
    }

    /**
     * The whole asset is serialized to a JSON string for businessForm, and its id and projectId
     * are also sent as their own fields. operator fills both operator and myUserName, and the
     * video detail list goes into the JSON body as detailVideo.
     */
    suspend fun startProcessStateChange(definitionId: String, assetBean: AssetBean, operator:String, remarks: String, assetsStatus2:String, list: ArrayList<AssetStateChangeViewModel.DetailVideoBean>): String {
        return RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/$definitionId")
            .add("assetsStatus2",assetsStatus2)
            .add("businessForm",GsonUtils.toJson(assetBean))
            .add("flowableBusinessModel","INS_ASSETS_CHANGE")
            .add("flowableBusinessModelValue",assetBean.id)
            .add("operator",operator)
            .add("myUserName",operator)
            .add("projectId",assetBean.projectId)
            .add("remarks",remarks)
            .add("detailVideo",list)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

}
