/*
 * Suspending RxHttp calls behind an asset detail view: a file download, an asset lookup, and
 * list-then-start pairs for the state-change and transfer workflows. Each pair shares one
 * flowableBusinessModel value, INS_ASSETS_CHANGE or INS_ASSETS_ALLOCATE, so a definition id from a
 * list call belongs with the start call of the same kind.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser

class AssetDetailsRepository {
    /**
     * 文件下载
     */
    suspend fun downloadFile(bean: ServerFileBean): String {
        val param = RxHttp.get(bean.url)
        return param.toDownload(AppConstants.FILE_DOWNLOAD_PATH + bean.fileName).await()
    }

    /**
     * 获取资产详情
     */
    suspend fun assetDetails(assetID: String): AssetBean {
        val param = RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryAsset")
        // The id travels as a query parameter, while definitionId below goes into the URL path.
        param.add("id", assetID)
        return param.toParser(AssetDetailsParser()).await()
    }

    /**
     * 获取资产状态变更的审批流程
     */
    suspend fun workflowProcessListStateChange(): ArrayList<ProcessBean> {
        val param = RxHttp.get(HttpConstants.base_url + "workflow/process/list")
        // Only the first page of AppConstants.PAGE_SIZE items is requested, so processes beyond it
        // are never returned.
        param.add("pageNum",1)
        param.add("pageSize",AppConstants.PAGE_SIZE)
        param.add("flowableBusinessModel","INS_ASSETS_CHANGE")
        return param.toParser(WorkflowProcessListStateChangeParser()).await()
    }

    /**
     * 获取资产转移的审批流程
     */
    suspend fun workflowProcessListTransfer(): ArrayList<ProcessBean> {
        val param = RxHttp.get(HttpConstants.base_url + "workflow/process/list")
        param.add("pageNum",1)
        param.add("pageSize",AppConstants.PAGE_SIZE)
        param.add("flowableBusinessModel","INS_ASSETS_ALLOCATE")
        return param.toParser(WorkflowProcessListTransferParser()).await()
    }

    /**
     * 提起状态变更流程
     */
    suspend fun startProcessStateChange(
        definitionId: String,
        assetBean: AssetBean,
        operator: String,
        remarks:String,
        assetsStatus2:String
    ): String {
        // definitionId selects the process in the URL path; the JSON body carries the form fields.
        val param = RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/${definitionId}")
        // assetsStatus2 and operator belong only to state change; the transfer call sends
        // targetProjectId and liableUserId in their place.
        param.add("assetsStatus2",assetsStatus2)
        // The whole AssetBean is serialized to one JSON string field, while its id and projectId
        // are also sent as separate fields.
        param.add("businessForm", GsonUtils.toJson(assetBean))
        param.add("flowableBusinessModel", "INS_ASSETS_CHANGE")
        param.add("flowableBusinessModelValue", assetBean.id)
        param.add("operator", operator)
        param.add("projectId", assetBean.projectId)
        param.add("remarks", remarks)
        return param.toParser(StartProcessStateChangeParser()).await()
    }

    /**
     * 提起资产转移流程
     */
    suspend fun startProcessTransfer(
        definitionId: String,
        assetBean: AssetBean,
        liableUserId: String,
        remarks:String,
        targetProjectId:String
    ): String {
        val param = RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/${definitionId}")
        param.add("businessForm", GsonUtils.toJson(assetBean))
        param.add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
        param.add("flowableBusinessModelValue", assetBean.id)
        param.add("targetProjectId", targetProjectId)
        param.add("liableUserId", liableUserId)
        param.add("projectId", assetBean.projectId)
        param.add("remarks", remarks)
        return param.toParser(StartProcessTransferParser()).await()
    }

}
