/*
 * Supplies counts and car-process data for the asset module. Each query runs inside launch and
 * calls AssetRepository. Results go out as a companion code through postSuccessValue, except the
 * car process, which is set on processBean. The count and record queries show no loading indicator
 * or errors.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_asset.rep.AssetRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class AssetViewModel : BaseViewModel() {

    /**
     * These codes let observers tell which query produced a posted value.
     */
    companion object {
        /**
         * 代办数量
         */
        const val WAITING_NUMBER = 0

        /**
         * 保养任务数量及维护
         */
        const val MAINTAIN_NUM = 2
        const val BAOYANG_NUM = 3

        const val QUERY_ASSET_CAR_ID = 4

        /**
         * 车辆模块查询是否有任何申请记录
         */
        const val QUERY_CAR_RECORD_HAS = 1
    }


    /**
     * 数据仓库
     */
    private val rep: AssetRepository by lazy {
        AssetRepository()
    }

    val processBean = MutableLiveData<ProcessBean>()

    fun queryWaitingNum() {
        launch(isLoading = false, block = {
            val resultList = rep.toDoList()
            postSuccessValue(WAITING_NUMBER, resultList.size.toString())
        }, isShowError = false)
    }

    fun queryAllNum() {
        launch(isLoading = false, block = {
            val resultBean = rep.queryAllNum()
            postSuccessValue(BAOYANG_NUM, (resultBean?.dbynum ?: 0).toString())
        }, isShowError = false)
    }

    fun assetCarProcess() {
        launch(isLoading = true, block = {
            val resultList = rep.assetCarProcess()
            if (resultList.isEmpty()) "暂未查询到园区用车流程".toastTipMiddle()
            else {
                processBean.value = resultList[0]
            }
        }, isShowError = true)
    }

    fun queryCarRecord() {
        launch(isLoading = false, block = {
            if (rep.queryCarRecord() == true) postSuccessValue(QUERY_CAR_RECORD_HAS)
        }, isShowError = false)
    }
}
