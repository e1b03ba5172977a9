/*
 * Loads one user's shifts, leave and outing records, daily attendance, monthly statistics, rest
 * days and a monthly record from one lazily created repository, each method filling its own
 * LiveData. The methods don't depend on each other, so they can be called in any order. Each asks
 * launch for a loading state and passes no catch block, and a failed request leaves its LiveData
 * unchanged.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.AttendClassesBean
import com.dordalin.module_monitor.bean.AttendanceBean
import com.dordalin.module_monitor.bean.LeaveRecordBean
import com.dordalin.module_monitor.bean.OutRecordBean
import com.dordalin.module_monitor.bean.StaticBean
import com.dordalin.module_monitor.rep.AttendanceConfirmRepository
import com.drarerix.lib_base.base.BaseViewModel

class AttendanceConfirmViewModel : BaseViewModel() {

    /**
     * Created on first use and shared by all seven request methods.
     */
    private val rep: AttendanceConfirmRepository by lazy {
        AttendanceConfirmRepository()
    }

    val outRecordList = MutableLiveData<ArrayList<OutRecordBean>>()
    val leaveRecordList = MutableLiveData<ArrayList<LeaveRecordBean>>()
    val restList = MutableLiveData<ArrayList<String>>()
    val attendanceList = MutableLiveData<ArrayList<AttendanceBean>>()
    val staticBean = MutableLiveData<StaticBean>()
    val attendClassesBean = MutableLiveData<AttendClassesBean>()
    /**
     * Holds the monthly record as the raw string from the repository, without parsing it here.
     */
    val attendRecord = MutableLiveData<String>()


    /**
     * Methods taking intoTime and those taking month pass the string to the repository unchanged.
     */
    fun getAttendClassesByUser(intoTime: String) {
        launch(tryBlock = {
            val data = rep.getAttendClassesByUser(intoTime)
            attendClassesBean.value = data
        }, loading = true)
    }

    fun leaveRecord(intoTime: String) {
        launch(tryBlock = {
            val data = rep.leaveRecord(intoTime)
            leaveRecordList.value = data
        }, loading = true)
    }

    fun outRecord(intoTime: String) {
        launch(tryBlock = {
            val data = rep.outRecord(intoTime)
            outRecordList.value = data
        }, loading = true)
    }

    /**
     * Has the same name as the attendanceList property, and Kotlin tells them apart because this
     * one is called with parentheses.
     */
    fun attendanceList(intoTime: String) {
        launch(tryBlock = {
            val data = rep.attendanceList(intoTime)
            attendanceList.value = data
        }, loading = true)
    }

    fun statistic(month: String) {
        launch(tryBlock = {
            val data = rep.statistic(month)
            staticBean.value = data
        }, loading = true)
    }

    fun getAllRestByMonth(month: String) {
        launch(tryBlock = {
            val data = rep.getAllRestByMonth(month)
            restList.value = data
        }, loading = true)
    }

    /**
     * Sets the value directly, so asking again for the same month still notifies observers.
     */
    fun getUserAttendRecordByMonth(month: String) {
        launch(tryBlock = {
            val data = rep.getUserAttendRecordByMonth(month)
            attendRecord.value = data
        }, loading = true)
    }
}
