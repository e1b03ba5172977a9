/*
 * Loads paged overhaul and maintenance records through the repository, either for all records or
 * filtered by one asset code, and publishes each page to a single LiveData that the UI observes.
 * Each query runs inside the base class's launch. Its block assigns the result, and its onError
 * passes a failure code and the error message to postErrorValue.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.rep.CommonMaintainRepository
import com.dordalin.module_library.base.BaseListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class CommonMaintainViewModel : BaseViewModel() {

    /**
     * Failure codes passed to postErrorValue so observers can tell an overhaul failure from a
     * maintenance failure; the asset-filtered queries reuse the same two codes.
     */
    companion object {
        const val FAILED_QUERY_OVERHAUL = 0
        const val FAILED_QUERY_MAINTAIN = 1
    }

    private val commonMaintainRepository: CommonMaintainRepository by lazy { CommonMaintainRepository() }

    /**
     * Shared by all four queries, so whichever response arrives last replaces the value, including
     * maintenance pages. It is set through value, which LiveData only accepts on the main thread.
     */
    val overhaulList: MutableLiveData<BaseListBean<MaintainBean>> = MutableLiveData()

    /** 查询大修 */
    fun queryOverhaul(pageNum: Int) {
        launch(
            block = {
                val bean = commonMaintainRepository.queryOverhaul(pageNum)
                overhaulList.value = bean
            },
            onError = {
                postErrorValue(FAILED_QUERY_OVERHAUL, it.errorMsg)
            })
    }

    /** 查询保养 */
    fun queryMaintain(pageNum: Int) {
        // Puts maintenance results into overhaulList as well, so the LiveData alone does not show
        // which query produced the page.
        launch(
            block = {
                val bean = commonMaintainRepository.queryMaintain(pageNum)
                overhaulList.value = bean
            },
            onError = {
                postErrorValue(FAILED_QUERY_MAINTAIN, it.errorMsg)
            })
    }


    /**
     * 获取大修
     */
    fun queryOverhaulForAssetsCode(assetsCode: String, pageNum: Int) {
        // Same flow as queryOverhaul, narrowed to assetsCode; a failure reports
        // FAILED_QUERY_OVERHAUL.
        launch(
            block = {
                val bean =
                    commonMaintainRepository.queryOverhaulForAssetsCode(assetsCode, pageNum)
                overhaulList.value = bean
            },
            onError = {
                postErrorValue(FAILED_QUERY_OVERHAUL, it.errorMsg)
            })
    }

    /**
     * 获取保养列表
     */
    fun queryMaintainForAssetsCode(assetsCode: String, pageNum: Int) {
        // Narrowed to assetsCode like queryOverhaulForAssetsCode; a failure reports
        // FAILED_QUERY_MAINTAIN.
        launch(
            block = {
                val bean =
                    commonMaintainRepository.queryMaintainForAssetsCode(assetsCode, pageNum)
                overhaulList.value = bean
            },
            onError = {
                postErrorValue(FAILED_QUERY_MAINTAIN, it.errorMsg)
            })
    }
}
