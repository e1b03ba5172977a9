/*
 * Loads asset reference data (car assets, fillable projects, asset types, get-way list, asset
 * states) from the repository inside launch blocks and caches each in a shared list on
 * AssetConstants. The query methods are independent and can be called in any order. Each replaces
 * its cached list wholesale, but only when the repository returns a non-empty result, so an empty
 * response leaves the earlier entries in place.
 */
package com.dordalin.module_asset.vm

import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.rep.AssetMainRepository
import com.drarerix.lib_base.base.BaseViewModel

class AssetMainViewModel : BaseViewModel() {

    companion object {
        /** 获取待办数量成功 */
        const val GET_TO_DO_NUMBER_SUCCESS = 1
    }

    /**
     * Created on first use, so no repository exists until one of the query methods runs.
     */
    private val rep by lazy { AssetMainRepository() }

    fun queryCarAssets() {
        launch({
            val carAssetList = rep.queryCarAssets()
            // The clear happens only after a non-empty fetch, so a server answer with no car
            // assets keeps the previously cached list; the other query methods follow the same
            // guard.
            if (carAssetList.isNotEmpty()) {
                AssetConstants.carAssetList.clear()
                AssetConstants.carAssetList.addAll(carAssetList)
            }
        })
    }

    fun queryProject() {
        launch({
            val projectList = rep.findCanFillProject()
            if (projectList.isNotEmpty()) {
                AssetConstants.projectList.clear()
                AssetConstants.projectList.addAll(projectList)
            }
        })
    }

    fun queryAssetType() {
        launch({
            val assetTypeList = rep.queryAssetType()
            if (assetTypeList.isNotEmpty()) {
                AssetConstants.assetTypeList.clear()
                AssetConstants.assetTypeList.addAll(assetTypeList)
            }
        })
    }

    fun queryGetWayList() {
        launch({
            val assetGetWayList = rep.queryGetWayList()
            if (assetGetWayList.isNotEmpty()) {
                AssetConstants.assetGetWayList.clear()
                AssetConstants.assetGetWayList.addAll(assetGetWayList)
            }
        })
    }

    fun queryAssetState() {
        launch({
            val assetStateBeanList = rep.queryAssetState()
            if (assetStateBeanList.isNotEmpty()) {
                AssetConstants.assetStateBeanList.clear()
                AssetConstants.assetStateBeanList.addAll(assetStateBeanList)
            }
        })
    }

}
