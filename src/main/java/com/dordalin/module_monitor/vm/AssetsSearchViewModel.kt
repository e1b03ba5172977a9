/*
 * Runs a paged keyword search for assets through a lazily created repository and publishes each
 * returned page through assetList, or reports an error code with a message when the request fails.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_monitor.rep.AssetsSearchRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class AssetsSearchViewModel : BaseViewModel() {

    companion object {
        /**
         * Error code posted together with the failure message when a search request fails.
         */
        const val query_list_failed: Int = 0 //列表获取失败
    }

    private val rep: AssetsSearchRepository by lazy {
        AssetsSearchRepository()
    }

    val assetList = MutableLiveData<ArrayList<AssetBean>>()

    /**
     * Each call replaces assetList with the page returned rather than appending to it, and asks
     * launch for no loading state.
     */
    fun assetsSearch(pageNum: Int, keyword: String) {
        launch(tryBlock = {
            val data = rep.assetsSearch(pageNum, keyword)
            assetList.value = data
        }, catchBlock = { e ->
            postErrorValue(query_list_failed, e.errorMsg)
        }, loading = false)
    }
}
