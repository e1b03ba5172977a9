/*
 * Pages through overhaul and maintenance records, either for all assets or for a single asset
 * code, using suspending form POSTs. The four calls form two pairs, one on the overhaul endpoint
 * and one on the maintenance endpoint, and the second call in each pair only adds an assetsCode
 * field. Every call sends page and limit, with limit fixed at AppConstants.PAGE_SIZE, and returns
 * a BaseListBean of MaintainBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CommonMaintainRepository {

    /**
     * Uses the same endpoint as queryOverhaulForAssetsCode; leaving out assetsCode is the only
     * difference.
     */
    suspend fun queryOverhaul(pageNum: Int): BaseListBean<MaintainBean> {
        return RxHttp.postForm(HttpConstants.base_url + "heftyasset/task/maintenance/queryoverhaul")
            .add("page", pageNum)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<MaintainBean>>(object : ResponseParser<BaseListBean<MaintainBean>>() {}).await()
    }

    /**
     * The counterpart of queryOverhaul on the maintenance endpoint, sending the same paging
     * fields.
     */
    suspend fun queryMaintain(pageNum: Int): BaseListBean<MaintainBean> {
        return RxHttp.postForm(HttpConstants.base_url + "supplies/heftyasset/task/maintenance/querymaintain")
            .add("page", pageNum)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<MaintainBean>>(object : ResponseParser<BaseListBean<MaintainBean>>() {}).await()
    }

    /**
     * Puts assetsCode in front of the paging fields and is otherwise the same request as
     * queryOverhaul.
     */
    suspend fun queryOverhaulForAssetsCode(assetsCode:String,pageNum: Int): BaseListBean<MaintainBean> {
        return RxHttp.postForm(HttpConstants.base_url + "heftyasset/task/maintenance/queryoverhaul")
            .add("assetsCode", assetsCode)
            .add("page", pageNum)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<MaintainBean>>(object : ResponseParser<BaseListBean<MaintainBean>>() {}).await()
    }

    /**
     * Puts assetsCode in front of the paging fields and is otherwise the same request as
     * queryMaintain.
     */
    suspend fun queryMaintainForAssetsCode(assetsCode:String,pageNum: Int): BaseListBean<MaintainBean> {
        return RxHttp.postForm(HttpConstants.base_url + "supplies/heftyasset/task/maintenance/querymaintain")
            .add("assetsCode", assetsCode)
            .add("page", pageNum)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<MaintainBean>>(object : ResponseParser<BaseListBean<MaintainBean>>() {}).await()
    }


}
