/*
 * Pages through finished maintenance records from one endpoint, either by keyword across users or
 * by asset for the current user; both send queryStatus 1 and AppConstants.PAGE_SIZE with a
 * caller-supplied pageNum.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.toParser

class AssetMaintainRecordRepository {

    /**
     * 查询保养记录列表
     */
    suspend fun queryMaintain(pageNum:Int,keyWords:String): ArrayList<MaintainBean> {
        val param = RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/maintenance/querymaintain")
        // No liableUserId is sent here, so results are not limited to the current user.
        param.add("keyWords",keyWords)
        //1查询已完成的
        param.add("queryStatus",1)
        param.add("pageNum",pageNum)
        param.add("pageSize",AppConstants.PAGE_SIZE)
        return param.toParser(QueryMaintainRecordParser()).await()
    }

    /**
     * 查询保养记录列表
     */
    suspend fun queryMaintainForAssetsCode(assetsId:String,pageNum:Int): ArrayList<MaintainBean> {
        val param = RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/maintenance/querymaintain")
        // Filtering is by assetsId plus liableUserId from UserInfoStore; no keyword is sent.
        param.add("assetsId",assetsId)
        //1查询已完成的
        param.add("queryStatus",1)
        //指定用户查询
        param.add("liableUserId", UserInfoStore.getUserID())
        param.add("pageNum",pageNum)
        param.add("pageSize",AppConstants.PAGE_SIZE)
        return param.toParser(QueryMaintainForAssetsCodeParser()).await()
    }

}
