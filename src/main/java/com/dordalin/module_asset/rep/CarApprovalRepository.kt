/*
 * Handles car approval requests: listing workflow definitions for the INS_ASSET_CAR model, saving
 * a CarApprovalBean, and starting a process that ties a record id to a chosen definition.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_asset.bean.StartProcessBean
import com.dordalin.module_asset.constants.AssetApiService
import com.dordalin.module_library.bean.CarApprovalBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toParser

class CarApprovalRepository {
    /**
     * Asks for page 1 with a page size of 5, so at most five definitions come back.
     */
    suspend fun processList() =
        RxHttp.get(HttpConstants.base_url + AssetApiService.PROCESS_LIST)
            .add("flowableBusinessModel", "INS_ASSET_CAR")
            .add("pageNum", 1)
            .add("pageSize", 5)
            .toParser(object : RowResponseParser<java.util.ArrayList<ProcessBean>>() {})
            .await()

    suspend fun saveRecord(bean: CarApprovalBean) =
        RxHttp.postBody(HttpConstants.base_url + AssetApiService.CAR_RECORD_ADD_PARK)
            .setBody(bean)
            .toParser(object : DataResponseParser<CarApprovalBean>() {})
            .await()

    /**
     * definitionId is concatenated onto START_CAR_PROCESS, and recordID becomes
     * flowableBusinessModelValue. The whole bean is embedded as a Gson JSON string in
     * businessForm, and the reply data is a String.
     */
    suspend fun startProcess(recordID: String, definitionId: String, bean: CarApprovalBean) =
        RxHttp.postBody(HttpConstants.base_url + AssetApiService.START_CAR_PROCESS + definitionId)
            .setBody(StartProcessBean().apply {
                this.flowableBusinessModel = "INS_ASSET_CAR"
                this.flowableBusinessModelValue = recordID
                this.businessForm = GsonUtils.toJson(bean)
            })
            .toParser(object : DataResponseParser<String>() {})
            .await()

}
