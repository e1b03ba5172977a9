/*
 * Loads a user's monthly fill calendars (standard and development) and man-hour confirmation
 * records into LiveData the view observes. Each action runs its repository call through the base
 * launch with an empty error handler; results replace the matching LiveData value, while
 * confirmation posts a success code instead.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.DateFillBean
import com.dordalin.module_monitor.bean.ManHourConfirmRecordBean
import com.dordalin.module_monitor.rep.MyFillCalendarRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 * 我的填报日历ViewModel
 */
class MyFillCalendarViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by all four requests.
     */
    private val rep: MyFillCalendarRepository by lazy { MyFillCalendarRepository() }

    // 填报月历数据
    val dateFillList: MutableLiveData<ArrayList<DateFillBean>> = MutableLiveData()

    // 开发填报月历数据
    val dateFillListDev: MutableLiveData<ArrayList<DateFillBean>> = MutableLiveData()

    // 获取填报月历数据
    fun myFillingCalendar(month: String, userIds: String) {
        // Runs without a loading indicator; the value is set only after the call returns, so a
        // failed request leaves dateFillList unchanged.
        launch(
            isShowLoading = false,
            block = {
                val list = rep.myFillingCalendar(month, userIds)
                dateFillList.value = list
            },
            error = { },
            isShowError = true
        )
    }

    // 获取开发填报月历数据
    fun myFillingCalendarDev(month: String, userIds: String) {
        launch(
            isShowLoading = false,
            block = {
                val list = rep.myFillingCalendarDev(month, userIds)
                dateFillListDev.value = list
            },
            error = { },
            isShowError = true
        )
    }

    // 获取工时确认记录
    val confirmList: MutableLiveData<ArrayList<ManHourConfirmRecordBean>> = MutableLiveData()

    fun myConfirmRecordList(confirmDate: String) {
        // Unlike the calendar requests, this one shows a loading indicator.
        launch(
            isShowLoading = true,
            block = {
                val list = rep.myConfirmRecordList(confirmDate)
                confirmList.value = list
            },
            error = { },
            isShowError = true
        )
    }

    // 工时确认
    fun manHourConfirm(confirmDate: String) {
        // The success code is posted only after manHourConfirm returns normally.
        launch(
            isShowLoading = true,
            block = {
                rep.manHourConfirm(confirmDate)
                postSuccessValue(MAN_HOUR_CONFIRM_SUCCESS)
            },
            error = { },
            isShowError = true
        )
    }

    companion object {
        /**
         * Observers compare posted success values against this.
         */
        const val MAN_HOUR_CONFIRM_SUCCESS = 1
    }

}
