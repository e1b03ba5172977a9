/*
 * ViewModel for editing a car record. It loads the last mileage into LiveData, uploads any
 * local-only photos and then submits the record, and refreshes the shared oil card list. Each
 * operation runs its repository calls inside BaseViewModel.launch. Results reach observers through
 * the lastMileage LiveData or through postSuccessValue codes.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.bean.FuelBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.rep.CarRecordEditRepository
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_utils.util.StringUtils

class CarRecordEditViewModel : BaseViewModel() {

    /**
     * Created lazily on first use, then shared by every call in this ViewModel.
     */
    private val rep: CarRecordEditRepository by lazy { CarRecordEditRepository() }

    val lastMileage= MutableLiveData<Int>()

    fun findLastMileage(code: String) {
        // The repository value is converted with toInt() before it is published. Unlike the other
        // operations, this launch passes isError = false.
        launch(isShowLoading = false, doWork = {
            lastMileage.value = rep.findLastMileage(code).toInt()
        }, isError = false)
    }

    fun addCarRecord(
        carRecordBean: CarRecordBean,
        sureFiles: ArrayList<ServerFileBean>,
        backFiles: ArrayList<ServerFileBean>,
        fuelList: ArrayList<FuelBean>,
        isConfirm: Boolean
    ) {
        // Uploads run one by one in list order inside the same doWork. The record is submitted
        // only after every uploadFile call has returned.
        launch(tipMsg = "正在上报...", doWork = {
            // Files without a server url are uploaded first; already uploaded ones are kept as they are
            val tempSureFiles = arrayListOf<ServerFileBean>()
            sureFiles.forEach {
                // Order is kept: for example, [uploaded A, local B] becomes [A, result of
                // uploading B].
                if (StringUtils.isEmpty(it.url))
                    tempSureFiles.add(rep.uploadFile(it.localPath))
                else
                    tempSureFiles.add(it)
            }
            val tempBackFiles = arrayListOf<ServerFileBean>()
            backFiles.forEach {
                if (StringUtils.isEmpty(it.url))
                    tempBackFiles.add(rep.uploadFile(it.localPath))
                else
                    tempBackFiles.add(it)
            }
            fuelList.forEach { bean ->
                val tempStartPic = arrayListOf<ServerFileBean>()
                // Fuel beans are changed in place, with each picture list replaced by its uploaded
                // version, so the caller's fuelList objects hold server files afterwards. Sure and
                // back files instead go into new lists, and the input lists are left unchanged.
                bean.startPic.forEach {
                    if (StringUtils.isEmpty(it.url))
                        tempStartPic.add(rep.uploadFile(it.localPath))
                    else
                        tempStartPic.add(it)
                }
                bean.startPic = tempStartPic

                val tempCenterPic = arrayListOf<ServerFileBean>()
                bean.centerPic.forEach {
                    if (StringUtils.isEmpty(it.url))
                        tempCenterPic.add(rep.uploadFile(it.localPath))
                    else
                        tempCenterPic.add(it)
                }
                bean.centerPic = tempCenterPic

                val tempEndPic = arrayListOf<ServerFileBean>()
                bean.endPic.forEach {
                    if (StringUtils.isEmpty(it.url))
                        tempEndPic.add(rep.uploadFile(it.localPath))
                    else
                        tempEndPic.add(it)
                }
                bean.endPic = tempEndPic

                val tempTicketPic = arrayListOf<ServerFileBean>()
                bean.ticketPic.forEach {
                    if (StringUtils.isEmpty(it.url))
                        tempTicketPic.add(rep.uploadFile(it.localPath))
                    else
                        tempTicketPic.add(it)
                }
                bean.ticketPic = tempTicketPic
            }
            rep.addCarRecord(carRecordBean, tempSureFiles, tempBackFiles, fuelList, isConfirm)
            when (isConfirm) {
                true -> "上报成功".toastSuccessMiddle()
                false -> "保存成功".toastSuccessMiddle()
            }
            postSuccessValue(ADD_CAR_RECORD_SUCCESS)
        }, isError = true)
    }

    fun queryCardList(carId: String) {
        launch(isShowLoading = true, isError = true, doWork = {
            val tempData = rep.queryCardList(carId)
            if (tempData.isNotEmpty()) {
                AssetConstants.oilCardList.clear()
                AssetConstants.oilCardList.addAll(tempData)
                // Each card's oilBalance_act starts out equal to its oilBalance.
                AssetConstants.oilCardList.forEach {
                    it.oilBalance_act = it.oilBalance
                }
                postSuccessValue(19)
            }
        })
    }

    companion object {
        /**
         * Posted by addCarRecord once submission and the toast are done.
         */
        const val ADD_CAR_RECORD_SUCCESS = 1
    }
}
