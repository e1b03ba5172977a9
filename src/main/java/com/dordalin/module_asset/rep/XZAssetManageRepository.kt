/*
 * Wraps the asset module's server calls: each method builds an RxHttp request against
 * HttpConstants.base_url, suspends on await, and returns the parsed body. Paged list endpoints are
 * read with RowResponseParser, and single-payload endpoints with DataResponseParser. The
 * state-change and transfer workflows each have a list call and a start call that share the same
 * flowableBusinessModel key ("INS_ASSETS_CHANGE" or "INS_ASSETS_ALLOCATE"). The class holds no
 * state, so calls are independent and may run in any order.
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

class XZAssetManageRepository {

    /**
     * Builds the asset query from only the filters that are set, then always adds assetType "1"
     * and the paging values; pageNum is passed through unchecked.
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
        projectName: String?,//所属项目
        makerCode: String?,
        supplier: String?,//供应商
        materialCode: String?,//物资代码
        mygoods: String?
    ): ArrayList<AssetBean> {
        val param =
            RxHttp.get(
                HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/list"
            )
        // StringUtils.isEmpty guards each filter, so a null or "" value leaves the key out of the
        // query entirely instead of sending an empty parameter.
        if (!StringUtils.isEmpty(code)) param.add("code", code)
        if (!StringUtils.isEmpty(name)) param.add("name", name)
        if (!StringUtils.isEmpty(searchProjectIds)) param.add("searchProjectIds", searchProjectIds)
        if (!StringUtils.isEmpty(category)) param.add("category", category)
        if (!StringUtils.isEmpty(maker)) param.add("maker", maker)
        if (!StringUtils.isEmpty(spec)) param.add("spec", spec)
        if (!StringUtils.isEmpty(status)) param.add("status", status)
        if (!StringUtils.isEmpty(projectName)) param.add("projectName", projectName)
        if (!StringUtils.isEmpty(makerCode)) param.add("makerCode", makerCode)
        if (!StringUtils.isEmpty(supplier)) param.add("supplier", supplier)
        if (!StringUtils.isEmpty(materialCode)) param.add("materialCode", materialCode)
        if (!StringUtils.isEmpty(mygoods)) param.add("mygoods", mygoods)
        // The add calls chain on the same request object, so these three values join the filters
        // added above.
        param.add("assetType", "1")
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
        // The anonymous subclass keeps ArrayList<AssetBean> as a generic supertype argument, so
        // the parser can read the full element type at runtime.
        return param.toParser<ArrayList<AssetBean>>(object :
            RowResponseParser<ArrayList<AssetBean>>() {}).await()
    }

    /**
     * Only page 1 is requested, so any processes beyond AppConstants.PAGE_SIZE are not returned.
     */
    suspend fun workflowProcessListStateChange(): ArrayList<ProcessBean> {
        val param =
            RxHttp.get(HttpConstants.base_url + "workflow/process/list")
                .add("pageNum", 1)
                .add("pageSize", AppConstants.PAGE_SIZE)
                .add("flowableBusinessModel", "INS_ASSETS_CHANGE")
        return param.toParser<ArrayList<ProcessBean>>(object :
            RowResponseParser<ArrayList<ProcessBean>>() {}).await()
    }

    /**
     * Starts a state-change workflow for one asset. Unlike the list filters, nullable values are
     * added as they are, with no emptiness check.
     */
    suspend fun startProcessStateChange(
        definitionId: String,
        assetBean: AssetBean,
        operator: String?,
        remarks: String?,
        assetsStatus2: String?
    ): String {
        val param =
            RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/" + definitionId)
                .add("assetsStatus2", assetsStatus2)
                .add("businessForm", GsonUtils.toJson(assetBean))//JSON字符串
                .add("flowableBusinessModel", "INS_ASSETS_CHANGE")//流程key
                .add("flowableBusinessModelValue", assetBean.id)//流程value
                .add("operator", operator)
                .add("myUserName", operator)
                .add("projectId", assetBean.projectId)
                .add("remarks", remarks)

        return param.toParser<String>(object : DataResponseParser<String>() {}).await()
    }

    suspend fun workflowProcessListTransfer(): ArrayList<ProcessBean> {
        val param =
            RxHttp.get(HttpConstants.base_url + "workflow/process/list")
                .add("pageNum", 1)
                .add("pageSize", AppConstants.PAGE_SIZE)
                .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")
        return param.toParser<ArrayList<ProcessBean>>(object :
            RowResponseParser<ArrayList<ProcessBean>>() {}).await()
    }


    /**
     * Posts to the same start endpoint as the state-change call but under the allocate key,
     * sending the target project and liable user instead of operator and assetsStatus2.
     */
    suspend fun startProcessTransfer(
        definitionId: String,
        assetBean: AssetBean,
        liableUserId: String?,
        remarks: String?,
        targetProjectId: String?,//调拨目标项目
        targetProjectName: String?
    ): String {
        val param =
            RxHttp.postJson(HttpConstants.base_url + "workflow/process/start/" + definitionId)
                .add("businessForm", GsonUtils.toJson(assetBean))//JSON字符串
                .add("flowableBusinessModel", "INS_ASSETS_ALLOCATE")//流程key
                .add("flowableBusinessModelValue", assetBean.id)//流程value
                .add("targetProjectId", targetProjectId)
                .add("targetProjectName", targetProjectName)
                .add("liableUserId", liableUserId)
                .add("projectId", assetBean.projectId)
                .add("remarks", remarks)
        return param.toParser<String>(object : DataResponseParser<String>() {}).await()
    }

    /**
     * The user id comes from UserInfoStore at call time, and the list arrives as a data payload
     * rather than paged rows.
     */
    suspend fun findMyManageProject(): ArrayList<ProBean> {
        val param =
            RxHttp.get(HttpConstants.base_url + "project/masterBase/findMyManageProject")
                .add("userId", UserInfoStore.getUserID())
        return param.toParser<ArrayList<ProBean>>(object :
            DataResponseParser<ArrayList<ProBean>>() {}).await()

    }


}
