/*
 * Validates and submits a fill-in attendance record, and loads the attendance shifts for a date.
 * fillRecord checks the four text inputs first, then runs one launched block. That block uploads
 * each picked image through the repository, serializes the returned server file beans to JSON and
 * submits the record with that JSON. The block then posts fill_record_success. attendanceList
 * fetches the shift list and writes it into the LiveData of the same name.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.AttendanceBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.FillRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class FillRecordViewModel : BaseViewModel() {
    companion object {
        /**
         * Success code that fillRecord posts through postSuccessValue once the record has been
         * submitted.
         */
        const val fill_record_success = 0
    }

    private val rep: FillRecordRepository by lazy {
        FillRecordRepository()
    }
    val recordBean = MutableLiveData<MessageRecordBean>()
    val attendanceList = MutableLiveData<java.util.ArrayList<AttendanceBean>>()

    /**
     * 提交补卡数据
     */
    fun fillRecord(fillDate : String , attendKind : String , fillTime : String , fillReason : String , picData : java.util.ArrayList<LocalMedia>){

        // The checks run in the order date, shift, time, reason. The first empty one shows its
        // toast and returns before any upload or request starts; the picture list is not checked.
        if (StringUtils.isEmpty(fillDate)){
            "请选择补卡日期".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(attendKind)){
            "请选择补卡班次".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(fillTime)){
            "请选择补卡时间".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(fillReason)){
            "请输入补卡原因".toastTipMiddle()
            return
        }

        // The images are uploaded before the record because their JSON is part of the request. If
        // an upload or the submit throws, the later steps in the block never run, so success is
        // not posted.
        launch("正在补卡...",block = {

            val imageJson = uploadImage(picData)

            rep.fillRecord(fillDate ,attendKind, fillTime , fillReason , imageJson)

            postSuccessValue(fill_record_success)
        },autoLoading = true)

    }

    /**
     * Uploads one at a time in list order, so the JSON array keeps picData's order. An empty list
     * makes no upload calls.
     */
    private suspend fun uploadImage(picData: java.util.ArrayList<LocalMedia>): String {
        val serverList = arrayListOf<ServerFileBean>()
        for (bean in picData){
            val serverFileBean = rep.uploadImage(bean.availablePath)
            serverList.add(serverFileBean)
        }
        return GsonUtils.toJson(serverList)
    }

    /**
     * 获取考勤班次
     */
    fun attendanceList(date : String){
        // The fetched list replaces attendanceList's value wholesale rather than being appended.
        launch(autoLoading = true,block = {
            val list = rep.attendanceList(date)
            attendanceList.value = list
        },autoFinish = true)
    }

}
