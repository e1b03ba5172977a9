/*
 * Pages the current user's pending maintenance tasks, filtered by keyword, one
 * AppConstants.PAGE_SIZE page per call.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.toParser

class AssetMaintainRepository {

    /**
     * 查询保养列表
     */
    suspend fun queryMaintain(pageNum:Int,keyWords:String): ArrayList<MaintainBean> {
        val param = RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/maintenance/querymaintain")
        param.add("keyWords",keyWords)
        param.add("liableUserId",UserInfoStore.getUserID())
        //dby待保养
        param.add("queryStatus","dby")
        param.add("pageNum",pageNum)
        param.add("pageSize",AppConstants.PAGE_SIZE)
        return param.toParser(QueryMaintainParser()).await()
    }

}
