/*
 * Fetches maintenance records page by page, either by keyword or for one fixed asset, and
 * publishes each fetched page through maintainList. Failures in either query are reported with the
 * same FAILED_QUERY_MAINTAIN code plus the error message.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.rep.AssetMaintainRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class AssetMaintainRecordViewModel : BaseViewModel() {

    companion object {
        /** 查询保养记录失败 */
        const val FAILED_QUERY_MAINTAIN = 1
    }

    private val rep by lazy { AssetMaintainRecordRepository() }

    /**
     * Both query methods write to this one LiveData, so an observer cannot tell which query
     * produced the current value. Each page replaces the value here rather than being appended to
     * it.
     */
    val maintainList: MutableLiveData<ArrayList<MaintainBean>> = MutableLiveData()

    /**
     * 查询保养记录
     **/
    fun queryMaintain(pageNum: Int, keyWords: String) {
        launch({
            val queryMaintain = rep.queryMaintain(pageNum, keyWords)
            maintainList.value = queryMaintain
        }, {
            postErrorValue(Companion.FAILED_QUERY_MAINTAIN, it.getErrorMsg())
        })
    }

    /**
     * 根据固定资产查询保养记录
     * assetsId : 固定资产的id
     * pageNum : 页码
     * */
    fun queryMaintainForAssetsCode(assetsId: String, pageNum: Int) {
        launch({
            val queryMaintain = rep.queryMaintainForAssetsCode(assetsId, pageNum)
            maintainList.value = queryMaintain
        }, {
            // Same code as the keyword query, so error handlers treat both failures alike.
            postErrorValue(Companion.FAILED_QUERY_MAINTAIN, it.getErrorMsg())
        })
    }
}
