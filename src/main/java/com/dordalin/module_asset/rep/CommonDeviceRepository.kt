/*
 * Searches asset records and submits asset transfer or status-change requests, all as suspending
 * form POSTs. The two search calls send the same paging fields, page and limit, and differ only in
 * endpoint and in whether a name filter is sent. Both return a BaseListBean of AssetBean, while
 * the apply call returns the reply as a String.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CommonDeviceRepository {
    /**
     * Sends status and name as given, and limit is always AppConstants.PAGE_SIZE, so only pageNum
     * changes from one page to the next.
     */
    suspend fun searchLike(pageNum:Int, name:String,status:String,entranceType:Int): BaseListBean<AssetBean> {
        return RxHttp.postForm(HttpConstants.base_url + "cheftyasset/config/assetinfo/like")
            .add("status", status)
            .add("name", name)
            .add("page", pageNum)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<AssetBean>>(object : ResponseParser<BaseListBean<AssetBean>>() {}).await()
    }

    /**
     * Sends the same fields as searchLike apart from name, but to the query endpoint instead of
     * the like endpoint.
     */
    suspend fun searchQuery(pageNum:Int, status:String,entranceType:Int): BaseListBean<AssetBean> {
        return RxHttp.postForm(HttpConstants.base_url + "cheftyasset/config/assetinfo/query")
            .add("status", status)
            .add("page", pageNum)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<AssetBean>>(object : ResponseParser<BaseListBean<AssetBean>>() {}).await()
    }

    /**
     * All seven values go as form fields under these exact names, and the reply is parsed as a
     * String.
     */
    suspend fun deviceTransferOrStateChange(assetsId:String,operator:String,type:String,remarks:String,assetsStatus2:String,targetProjectId:String,liableUserId:String): String {
        // Each anonymous ResponseParser subclass keeps its type argument available at runtime,
        // which lets the parser know the target type.
        return RxHttp.postForm(HttpConstants.base_url + "supplies/heftyasset/task/mytypechange/apply")
            .add("assetsId", assetsId)
            .add("operator", operator)
            .add("type", type)
            .add("remarks",remarks)
            .add("assetsStatus2",assetsStatus2)
            .add("targetProjectId",targetProjectId)
            .add("liableUserId",liableUserId)
            .toParser<String>(object : ResponseParser<String>() {}).await()
    }
}
