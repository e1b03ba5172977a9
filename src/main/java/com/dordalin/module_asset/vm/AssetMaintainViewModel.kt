/*
 * Fetches one page of maintenance records through a lazily created repository and publishes them
 * on LiveData, reporting a failed query through the base class error channel under a numeric code.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.rep.AssetMaintainRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

/**
 * Description：资产维护
 *
 */
class AssetMaintainViewModel : BaseViewModel() {

    private val rep: AssetMaintainRepository by lazy { AssetMaintainRepository() }

    val maintainList = MutableLiveData<ArrayList<MaintainBean>>()

    companion object {
        const val FAILED_QUERY_MAINTAIN = 1
    }

    fun queryMaintain(pageNum: Int, keyWords: String) {
        launch(
            block = {
                val maintainList = rep.queryMaintain(pageNum, keyWords)
                this@AssetMaintainViewModel.maintainList.value = maintainList
            },
            error = {
                postErrorValue(FAILED_QUERY_MAINTAIN, it.getErrorMsg())
            },
            loading = false,
            isShowToast = false
        )
    }

}
