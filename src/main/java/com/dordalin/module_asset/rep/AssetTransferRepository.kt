/*
 * Supports asset transfer: loading one asset's details, listing the workflow definitions for the
 * INS_ASSETS_ALLOCATE business model, and starting a transfer process under a chosen definition.
 * Each method suspends until its response is parsed, and the three share no state.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toParser

class AssetTransferRepository {
  suspend fun assetDetails(assetID: String) =
    RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryAsset")
      .add("id", assetID)
      .toParser(object : DataResponseParser<AssetBean>() {})
      .await()

  /**
   * Only page 1 is requested, so definitions beyond AppConstants.PAGE_SIZE are not returned.
   */
  suspend fun workflowProcessListTransfer() =
    RxHttp.get(HttpConstants.base_url + "workflow/process/list")
      .add("pageNum", 1)
      .add("pageSize", AppConstants.PAGE_SIZE)
      .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
      .toParser(object : RowResponseParser<java.util.ArrayList<ProcessBean>>() {})
      .await()

  /**
   * definitionId is appended to the start path. The asset is sent twice: as a Gson JSON string in
   * businessForm, and through its id and projectId. The four move-in and move-out lists are always
   * empty arrays, and the call returns the response's String data.
   */
  suspend fun startProcessTransfer(definitionId: String, assetBean: AssetBean, liableUserId: String, remarks: String, targetProjectId: String, targetProjectName: String) =
    RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/" + definitionId)
      // 流转申请的必要自定义字段
      .add("approveFilesMoveIn", arrayListOf<AssetBean>())
      .add("approveFilesMoveOut", arrayListOf<AssetBean>())
      .add("businessForm", GsonUtils.toJson(assetBean))
      .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
      .add("flowableBusinessModelValue", assetBean.id)
      .add("materialsMoveIn", arrayListOf<AssetBean>())
      .add("materialsMoveOut", arrayListOf<AssetBean>())
      .add("projectId", assetBean.projectId)
      .add("remarks", remarks)
      .add("targetProjectId", targetProjectId)
      .add("targetProjectName", targetProjectName)
      .add("liableUserId", liableUserId)
      .toParser(object : DataResponseParser<String>() {})
      .await()
}
