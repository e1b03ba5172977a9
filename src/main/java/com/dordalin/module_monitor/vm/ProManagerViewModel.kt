/*
 * Loads a page of projects into LiveData and fills shared dictionary lists kept in
 * MonitorChatConstants with data from the repository. Each dictionary loader returns early while
 * its shared list has entries. An empty response leaves the shared list unchanged, so a later call
 * asks again. Only the project-list query has an error handler, which posts its message with
 * QUERY_LIST_FAILED. The dictionary loaders pass none.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.ProManagerRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class ProManagerViewModel : BaseViewModel() {

    companion object {
        /**
         * Code posted together with the error message when the project-list query fails.
         */
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * Holds only the latest fetched page: each call replaces the value instead of appending, so
     * loading page 2 discards page 1.
     */
    val proList = MutableLiveData<ArrayList<ProBean>>()

    private val rep: ProManagerRepository by lazy {
        ProManagerRepository()
    }

    /**
     * pageNum goes to the repository unchanged. On failure the message is posted instead of shown,
     * and proList keeps its previous value.
     */
    fun proList(pageNum: Int) {
        launch(isShowLoading = false, block = {
            val list = rep.proList(pageNum)
            proList.value = list
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        }, isShowError = false)
    }

    fun customTypeList() {
        // The shared list acts as a cache: once it holds entries, the network query is skipped.
        if (MonitorChatConstants.customTypeList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("sys_custom_type")
            if (list.isNotEmpty()) {
                // Clearing before adding keeps entries from doubling if another call filled the
                // list while this request was running.
                MonitorChatConstants.customTypeList.clear()
                MonitorChatConstants.customTypeList.addAll(list)
            }
        }, isShowError = false)
    }

    /** 查询项目收入分类字典数据，过滤掉含“停用”的项 */
    fun proIncomeTypeList() {
        if (MonitorChatConstants.incomeTypeList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("pro_income_type")
            if (list.isNotEmpty()) {
                MonitorChatConstants.incomeTypeList.clear()
                // Entries whose label contains "停用" are dropped, so 5 fetched entries with 1 such
                // label store 4. If every entry is dropped, the list stays empty and the next call
                // queries again.
                MonitorChatConstants.incomeTypeList.addAll(list.filter {
                    !it.dictLabel.contains("停用")
                })
            }
        }, isShowError = false)
    }

    /** 查询项目支出分类字典数据 */
    fun proOutcomeTypeList() {
        if (MonitorChatConstants.outcomeTypeList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("pro_outcome_type")
            if (list.isNotEmpty()) {
                MonitorChatConstants.outcomeTypeList.clear()
                MonitorChatConstants.outcomeTypeList.addAll(list)
            }
        }, isShowError = false)
    }

    /** 查询项目支出 —— 材料的细类 */
    fun proOutcomeMaterialTypeDetailList() {
        if (MonitorChatConstants.outcomeMaterialTypeList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("pro_outcome_material")
            if (list.isNotEmpty()) {
                // Material detail types are stored as received, without the "停用" filter.
                MonitorChatConstants.outcomeMaterialTypeList.clear()
                MonitorChatConstants.outcomeMaterialTypeList.addAll(list)
            }
        }, isShowError = false)
    }

    /** 查询项目支出包分类字典数据，过滤掉含“停用”的项 */
    fun proOutcomeTypePackageList() {
        if (MonitorChatConstants.outcomeTypePackageList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("pro_outcome_package")
            if (list.isNotEmpty()) {
                MonitorChatConstants.outcomeTypePackageList.clear()
                // Same label filter as the income types; an all-filtered result leaves the list
                // empty for a retry.
                MonitorChatConstants.outcomeTypePackageList.addAll(list.filter {
                    !it.dictLabel.contains("停用")
                })
            }
        }, isShowError = false)
    }

    /** 查询项目支出周期分类字典数据，过滤掉含“停用”的项 */
    fun proOutcomeTypePeriodList() {
        if (MonitorChatConstants.outcomeTypePeriodList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("pro_outcome_period")
            if (list.isNotEmpty()) {
                MonitorChatConstants.outcomeTypePeriodList.clear()
                // Period types get the same "停用" filter before they are stored.
                MonitorChatConstants.outcomeTypePeriodList.addAll(list.filter {
                    !it.dictLabel.contains("停用")
                })
            }
        }, isShowError = false)
    }

    /**
     * Tax rates are cached unfiltered under the tax_rate_list dictionary key.
     */
    fun proIncomeTaxRateList() {
        if (MonitorChatConstants.taxRateList.isNotEmpty()) {
            return
        }
        launch(isShowLoading = false, block = {
            val list = rep.queryDict("tax_rate_list")
            if (list.isNotEmpty()) {
                MonitorChatConstants.taxRateList.clear()
                MonitorChatConstants.taxRateList.addAll(list)
            }
        }, isShowError = false)
    }
}
