/*
 * Holds the calendar screen's attendance data in LiveData fields, each filled by one method that
 * runs a CalendarRepository call inside the base class's launch and stores the result in that
 * field. Callers invoke a method with a day or month string, then observe the matching field
 * rather than receiving a return value. Each call replaces the field's previous value. The only
 * logic beyond passing results through is in getProcessBean, which filters the returned list and
 * edits the chosen entry.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.AttendClassesBean
import com.dordalin.module_monitor.bean.AttendanceBean
import com.dordalin.module_monitor.bean.LeaveRecordBean
import com.dordalin.module_monitor.bean.OutRecordBean
import com.dordalin.module_monitor.bean.StaticBean
import com.dordalin.module_monitor.bean.TripRecordBean
import com.dordalin.module_monitor.fragment.NewProcessBean
import com.dordalin.module_monitor.rep.CalendarRepository
import com.drarerix.lib_base.base.BaseViewModel

class CalendarViewModel : BaseViewModel() {

    /**
     * Created on first use and then shared by every request in this view model.
     */
    private val rep by lazy { CalendarRepository() }

    /**
     * The three record lists for one intoTime are filled separately by outRecord, tripRecord and
     * leaveRecord.
     */
    val outRecordList = MutableLiveData<ArrayList<OutRecordBean>>()
    val tripRecordList = MutableLiveData<ArrayList<TripRecordBean>>()
    val leaveRecordList = MutableLiveData<ArrayList<LeaveRecordBean>>()

    val restList = MutableLiveData<ArrayList<String>>()

    val attendanceList = MutableLiveData<ArrayList<AttendanceBean>>()

    val staticBean = MutableLiveData<StaticBean>()

    val attendClassesBean = MutableLiveData<AttendClassesBean>()

    /**
     * Set by getUserAttendRecordByMonth to the raw string the repository returns.
     */
    val attendRecord = MutableLiveData<String>()

    val processBean = MutableLiveData<NewProcessBean>()

    //签到打卡记录
    val signRecordStr = MutableLiveData<String>()


    /**
     * intoTime is passed to the repository unchanged; the day-based methods below follow the same
     * pattern, each replacing its own field's value.
     */
    fun getAttendClassesByUser(intoTime: String) {
        launch(
            block = {
                attendClassesBean.value = rep.getAttendClassesByUser(intoTime)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    fun leaveRecord(intoTime: String) {
        launch(
            block = {
                leaveRecordList.value = rep.leaveRecord(intoTime)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    fun tripRecord(intoTime: String) {
        launch(
            block = {
                tripRecordList.value = rep.tripRecord(intoTime)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    fun outRecord(intoTime: String) {
        launch(
            block = {
                outRecordList.value = rep.outRecord(intoTime)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    fun attendanceList(intoTime: String) {
        launch(
            block = {
                attendanceList.value = rep.attendanceList(intoTime)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    /**
     * The month-based queries take a month string instead of intoTime.
     */
    fun statistic(month: String) {
        launch(
            block = {
                staticBean.value = rep.statistic(month)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    fun getAllRestByMonth(month: String) {
        launch(
            block = {
                restList.value = rep.getAllRestByMonth(month)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    fun getUserAttendRecordByMonth(month: String) {
        launch(
            block = {
                attendRecord.value = rep.getUserAttendRecordByMonth(month)
            },
            isShowLoading = false, isOnlineOperate = true
        )
    }

    /**
     * Takes the first process whose category equals "Attendance_Approval_Fix_Card"; if none
     * matches, processBean keeps its previous value and observers get no update.
     */
    fun getProcessBean(kind:String) {
        launch(
            block = {
                rep.newProcessList().firstOrNull { it.category == "Attendance_Approval_Fix_Card" }?.let {
                    // kind is written onto the repository's object before it is posted, so
                    // observers receive it already set.
                    it.kind = kind
                    processBean.value = it
                }
            },
            error = {

            },
            isShowLoading = true, isOnlineOperate = true
        )
    }

    /**
     * This is the only call here made with isOnlineOperate set to false.
     */
    fun signRecord(examineId: String){
        launch(
            block = {
                signRecordStr.value = rep.signRecord(examineId)
            },
            isShowLoading = false, isOnlineOperate = false
        )
    }

}
