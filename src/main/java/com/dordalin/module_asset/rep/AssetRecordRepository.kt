/*
 * Fetches one page of approval records for an asset. The request is a form POST whose page and
 * limit fields are built from the caller's page and AppConstants.PAGE_SIZE. The result is a
 * BaseListBean of ApproveBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class AssetRecordRepository {
    suspend fun queryApproveInfo(assetsId: String, type: Int, page: Int): BaseListBean<ApproveBean> {
        val param = RxHttp.postForm(HttpConstants.base_url + "supplies/heftyasset/task/mytypechange/queryapplyinfo")
        param.add("assetsId", assetsId)
        param.add("type", type)
        // Status is always sent as -1, and type is passed through from the caller unchanged.
        param.add("status", -1)
        param.add("page", page)
        param.add("limit", AppConstants.PAGE_SIZE)
        return param
                .toParser(object : ResponseParser<BaseListBean<ApproveBean>>() {})
                .await()
    }
}
