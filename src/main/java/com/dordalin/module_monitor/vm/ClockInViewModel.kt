/*
 * Drives a clock-in screen by loading the user's shift, work areas and this month's rest days,
 * listing the records for the selected date, and deciding whether a clock-in may go ahead.
 * checkBeforeAttendance reads restDays, which only getUserAttendClasses fills, so until that load
 * finishes the rest-day shortcut never applies. Results reach the UI through the LiveData fields
 * and through the codes passed to postSuccessValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.AreaBean
import com.dordalin.module_monitor.bean.AttendClassesBean
import com.dordalin.module_monitor.bean.AttendanceBean
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.fragment.ClockInFragment
import com.dordalin.module_monitor.rep.ClockInRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.TimeUtils
import java.math.BigDecimal

class ClockInViewModel : BaseViewModel() {
    private val rep: ClockInRepository by lazy { ClockInRepository() }

    val attendanceList = MutableLiveData<ArrayList<AttendanceBean>>()
    val userAreaList = MutableLiveData<ArrayList<AreaBean>>()

    /**
     * Dates on which clock-in skips every check; getUserAttendClasses clears and refills it rather
     * than appending.
     */
    private val restDays = arrayListOf<String>()

    val attendClassesBean = MutableLiveData<AttendClassesBean>()
    val judgeSignBean = MutableLiveData<JudgeSignBean>()

    /**
     * Result codes passed to postSuccessValue; this class itself sends only attendance_success and
     * go_fill_man_hour.
     */
    companion object {
        const val attendance_success = 0
        const val attendance_failed = 1
        const val attend_classes_failed = 2
        const val go_fill_man_hour = 3
    }

    /**
     * Checks run in order: a rest day, then an existing kind "2" record, then the four-hour gap
     * for classesType "2", then the man-hour rule. The first check that decides the case ends the
     * launch.
     */
    fun checkBeforeAttendance(attendClassesBean: AttendClassesBean, wifiName: String, attendIp: String) {
        launch("正在操作...", blockTry = {
            if (restDays.contains(ClockInFragment.curDate)) {
                operationAttendance(wifiName, attendIp)
                return@launch
            }
            val records = rep.attendanceList(ClockInFragment.curDate)
            //已有 attendKind 为 "2" 的记录时直接打卡
            records.firstOrNull {
                it.attendKind == "2"
            }?.let {
                operationAttendance(wifiName, attendIp)
                return@launch
            }
            if (attendClassesBean.classesType == "2") {
                val firstRecord = records.firstOrNull {
                    it.attendKind == "1"
                }
                if (firstRecord != null) {
                    val mill =
                        TimeUtils.string2Millis("${firstRecord.attendDate} ${firstRecord.attendTime}")
                    // 1000*60*60*4 is 14,400,000 ms, or four hours. For example, a first record at
                    // 08:00 with the time now 11:30 is 3.5 hours, so the clock-in is refused.
                    if (TimeUtils.getNowMills() - mill < 1000 * 60 * 60 * 4) {
                        "请间隔四个小时再次打卡".toastTipMiddle()
                        return@launch
                    }
                }
            }


//          是否需要强制填报工时
            if (rep.getAttendType()) {
                operationAttendance(wifiName, attendIp)
            } else {
                val hourList = rep.todayManHourList()
                val myProList = rep.myProList()
                // Removes each project that already has an hour entry today, leaving only the
                // projects still unfilled.
                hourList.forEach { mh ->
                    myProList.removeIf {
                        it.id == mh.proId
                    }
                }
                // Sums in BigDecimal, so 0.5 + 0.3 + 0.2 totals exactly 1.0 and passes the check
                // below.
                var curTotalDay = BigDecimal.ZERO
                hourList.forEach { mh ->
                    curTotalDay += BigDecimal.valueOf(mh.workDay.toDouble())
                }
                // Either condition sends the user to fill hours. For example, entries of 0.5 and
                // 0.5 still fail if a third project has no entry.
                if (curTotalDay < BigDecimal.ONE || !myProList.isNullOrEmpty()) {
                    postSuccessValue(go_fill_man_hour)
                } else {
                    operationAttendance(wifiName, attendIp)
                }
            }
        }, blockCatch = {}, showError = true)
    }

    fun operationAttendance(wifiName: String, attendIp: String) {
        // Opens its own launch with a separate loading message, even when checkBeforeAttendance
        // calls it from inside its own launch.
        launch("正在打卡...", blockTry = {
            attendance(wifiName, attendIp)
        }, showError = true)
    }

    private suspend fun attendance(wifiName: String, attendIp: String) {
        rep.attendance(wifiName, attendIp)
        // Posted only after rep.attendance returns; if that call throws, this line is skipped.
        postSuccessValue(attendance_success)
    }

    //是否还有打卡记录
    fun judgeIsSign(){
        launch(showLoading = false, block = {
            judgeSignBean.value = rep.judgeIsSign()
        }, showError = false)
    }

    //今日打卡记录
    fun todayAttendanceList() {
        launch(
            showLoading = true,
            blockTry = {
                attendanceList()
            },
            showError = true)
    }

    fun getUserAttendClasses(){
        // Areas load only for classesType "2", so otherwise userAreaList keeps its earlier value.
        // attendClassesBean is set last, after restDays is refreshed.
        launch(showLoading = true,
            blockTry = {
                val bean = rep.getUserAttendClasses()
                if(bean.classesType == "2")
                    userAreaList.value = rep.userAreas()
                val yearMonth = TimeUtils.getNowString(TimeUtils.getYearMonthFormat())
                val restDays = rep.getAllRestByMonth(bean.id, yearMonth)
                this@ClockInViewModel.restDays.clear()
                this@ClockInViewModel.restDays.addAll(restDays)
                attendClassesBean.value = bean
            },
            showError = true)
    }

    private suspend fun attendanceList() {
        // Uses the same shared ClockInFragment.curDate that checkBeforeAttendance reads.
        val list = rep.attendanceList(ClockInFragment.curDate)
        attendanceList.value = list
    }
}
