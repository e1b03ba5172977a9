/*
 * Loads paged device asset lists and submits device transfers or status changes through
 * CommonDeviceRepository, running each call via BaseViewModel.launch. Both search methods write
 * their page result into the same deviceList, so an observer sees whichever search finished last,
 * without knowing which query produced it. Search failures are posted as FAILED_GET_SEARCH. A
 * finished transfer or status change posts one of two success codes, chosen by its type argument.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.rep.CommonDeviceRepository
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CommonDeviceViewModel : BaseViewModel() {
    private val commonDeviceRepository by lazy { CommonDeviceRepository() }
    /**
     * Holds one page of search results, replaced whole by each search call rather than appended
     * to.
     */
    val deviceList = MutableLiveData<BaseListBean<AssetBean>>()

    fun searchLike(
        pageNum: Int,
        name: String,
        status: String = "",
        entranceType: Int
    ) {
        // Runs without a loading indicator and with isShowError false, so observers learn of a
        // failure only through the FAILED_GET_SEARCH code and its message.
        launch(
            showLoading = false,
            block = {
                val bean =
                    commonDeviceRepository.searchLike(pageNum, name, status, entranceType = entranceType)
                deviceList.value = bean
            },
            error = {
                postErrorValue(FAILED_GET_SEARCH, getErrorMsg(it))
            },
            isShowError = false
        )
    }

    /**
     * Same flow as searchLike, but filters only by status and has no name text.
     */
    fun searchQuery(pageNum: Int, status: String, entranceType: Int) {
        launch(
            showLoading = false,
            block = {
                val bean =
                    commonDeviceRepository.searchQuery(pageNum, status, entranceType = entranceType)
                deviceList.value = bean
            },
            error = {
                postErrorValue(FAILED_GET_SEARCH, getErrorMsg(it))
            },
            isShowError = false
        )
    }

    /**
     * 设备转交或状态变更
     */
    fun deviceTransferOrStateChange(
        assetsId: String,
        operator: String,
        type: String,
        remarks: String,
        assetsStatus2: String,
        targetProjectId: String = "",
        liableUserId: String = ""
    ) {
        // No error handler is passed here, so failures are left to launch with isShowError true.
        launch(
            showLoading = true,
            block = {
                commonDeviceRepository.deviceTransferOrStateChange(
                    assetsId,
                    operator,
                    type,
                    remarks,
                    assetsStatus2,
                    targetProjectId,
                    liableUserId
                )
                if (type == "0") {
                    // Only type "0" counts as a transfer. Any other value, such as "1" or an empty
                    // string, falls to the status-change branch.
                    postSuccessValue(DEVICE_TRANSFER_SUCCESS, type)
                } else {
                    postSuccessValue(DEVICE_STATE_CHANGE_SUCCESS, type)
                }
            },
            isShowError = true
        )
    }

    /**
     * The codes separate results for observers of postErrorValue and postSuccessValue.
     */
    companion object {
        //获取模糊查询结果失败
        const val FAILED_GET_SEARCH = 0

        //转交设备成功
        const val DEVICE_TRANSFER_SUCCESS = 1

        //状态转移成功
        const val DEVICE_STATE_CHANGE_SUCCESS = 2
    }
}
