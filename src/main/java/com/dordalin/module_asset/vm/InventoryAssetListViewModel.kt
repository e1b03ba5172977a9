/*
 * Serves an inventory task screen by fetching pages of a task's assets and by resolving a scanned
 * code into one asset. Each result goes on its own LiveData. Both requests use the lazily created
 * repository and report failures through postErrorValue. QUERY_LIST_FAILED or SCAN_ERROR tells the
 * observer which request failed. Both LiveData fields are nullable, so observers must handle a
 * null result.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_asset.rep.InventoryAssetListRepository
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class InventoryAssetListViewModel : BaseViewModel() {

    /**
     * 查询盘点列表
     */
    val assetList = MutableLiveData<ArrayList<AssetBean>?>()
    val assetBean = MutableLiveData<AssetBean?>()

    private val rep: InventoryAssetListRepository by lazy { InventoryAssetListRepository() }

    /**
     * 查询盘点列表
     */
    fun assetList(bean: InventoryTaskBean, pageNum: Int) {
        launch(
            cancelable = false,
            block = {
                val list = rep.inventoryAssetList(bean, pageNum)
                assetList.value = list
            },
            error = { e ->
                postErrorValue(QUERY_LIST_FAILED, e.getErrorMsg())
            },
            isShowToastLong = false
        )
    }

    fun scanAsset(bean: InventoryTaskBean, assetBean: AssetBean?, scanMsg: String) {
        launch(
            cancelable = false,
            block = {
                val data = rep.scanAsset(bean, assetBean, scanMsg)
                this@InventoryAssetListViewModel.assetBean.value =  data
            },
            error = { e ->
                postErrorValue(SCAN_ERROR, e.getErrorMsg())
            },
            isShowToastLong = false
        )
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
        const val SCAN_ERROR = 1
    }

}
