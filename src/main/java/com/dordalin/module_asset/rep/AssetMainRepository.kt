/*
 * Fetches the lists an asset main screen needs: projects the current user may fill, all car
 * assets, and three data-dictionary lists. Each method issues one RxHttp GET and awaits a typed
 * parser; large page sizes make each list a single request.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.toParser

class AssetMainRepository {
    /**
     * 查找能填写的项目列表
     */
    suspend fun findCanFillProject(): ArrayList<ProBean> {
        val param = RxHttp.get(HttpConstants.base_url + "project/masterBase/findCanFillProject")
        //分页
        param.add("pageNum", 1)
        // pageSize 999 with pageNum 1 pulls the project list in one page; projects past 999 would
        // not be returned.
        param.add("pageSize", 999)
        param.add("proNode", 2)
        //是否需要查询明细
        param.add("isDetail", true)
        //用户ID
        param.add("userId", UserInfoStore.getUserID())
        return param.toParser(FindCanFillProjectParser()).await()
    }

    /**
     * 获取车辆资产列表
     */
    suspend fun queryCarAssets(): ArrayList<AssetBeanSub> {
        val param = RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryForList")
        // Connect, read and write timeouts are each 15000 ms for this request, which asks for up
        // to 9999 rows at once.
        param.connectTimeout(15000L)
        param.readTimeout(15000L)
        param.writeTimeout(15000L)
        //分页
        param.add("pageNum", 1)
        param.add("pageSize", 9999)
        return param.toParser(QueryCarAssetsParser()).await()
    }


    /**
     * 查询资产分类
     */
    suspend fun queryAssetType(): ArrayList<DataDictBean> {
        // The dictionary type is the last path segment; the other two lookups differ only in that
        // segment and their parser.
        val param = RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_1800")
        return param.toParser(QueryAssetTypeParser()).await()
    }

    /**
     * 查询获取方式列表
     */
    suspend fun queryGetWayList(): ArrayList<DataDictBean> {
        val param = RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_1900")
        return param.toParser(QueryGetWayListParser()).await()
    }

    /**
     * 查询车辆状态
     */
    suspend fun queryAssetState(): ArrayList<DataDictBean> {
        val param = RxHttp.get(HttpConstants.base_url + "system/dict/data/type/assets_0100")
        return param.toParser(QueryAssetStateParser()).await()
    }


}
