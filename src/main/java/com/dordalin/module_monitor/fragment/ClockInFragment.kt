/*
 * Drives the clock-in screen by asking the view model for the user's shift and clock areas, then
 * showing the shift times, today's records and the sign prompt. When the clock-in button is
 * tapped, it decides whether the punch counts as normal or out-of-office. The shift's classesType
 * picks the test: types "1" and "3" match the connected Wi-Fi's SSID or gateway against the
 * companion constants, and type "2" measures the latest location against the loaded areas. Once a
 * shift arrives, a one-second timer repeats the same test to recolor the button and refresh the
 * shown address, until onDestroy disposes it. Results return through observe, onSuccess and
 * onError.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AttendanceConfirmActivity
import com.dordalin.module_monitor.bean.AreaBean
import com.dordalin.module_monitor.bean.AttendClassesBean
import com.dordalin.module_monitor.vm.ClockInViewModel
import com.dordalin.module_monitor.widget.ClockManHourBottomDialog
import com.drarerix.gaode.service.LocationService
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.NetworkUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ClockInFragment : BaseVMFragment<ClockInViewModel>()  {

    /**
     * Filled only by the userAreaList observer, which also builds each areaLatlng; while it is
     * empty, isNearbyClockArea always returns false.
     */
    private val areaList = arrayListOf<AreaBean>()
    /**
     * Stays null until the view model's shift emission arrives, so a clock-in tap before then
     * shows a failure toast and stops before attendance() dereferences it.
     */
    private var attendClassesBean: AttendClassesBean? = null
    /**
     * Holds the one-second refresh timer; startTimer creates one only when this is null or
     * disposed, so repeated shift emissions never stack timers.
     */
    private var timerSubscribe: Disposable? = null

    companion object{
        const val OPRO_WIFI_SSID_1 = "示例园区"
        const val OPRO_WIFI_SSID_2 = "CAMPUS_5G"
        const val OPRO_WIFI_SSID_3 = "CAMPUS"
        const val OPRO_WIFI_SSID_4 = "YJZX"
        const val GATE_WAY_1 = "192.168.12.1"
        const val GATE_WAY_2 = "192.168.1.1"
        const val GATE_WAY_3 = "192.168.1.1"
        const val GATE_WAY_4 = "192.168.2.1"
        const val BJ_COMPANY_LAT = 39.951129 //北京公司经纬度
        const val BJ_COMPANY_LNG = 116.234365
        const val CQ_COMPANY_LAT = 29.56711367570546 //重庆公司经纬度
        const val CQ_COMPANY_LNG = 106.2843829393387
        /**
         * Shared by every instance; set once when the companion loads, then recomputed on each
         * shift emission to apply the before-4 AM rule.
         */
        var curDate = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_clock_in_fragment
    }

    override fun initEvents() {
        // The shift result drives the rest: its observer loads today's records and starts the
        // timer.
        mViewModel.getUserAttendClasses()
        // A "go_clock_in" bus event calls operationAttendance directly with the current SSID and
        // gateway, without the Wi-Fi or area checks that onSingleClick applies.
        Bus.observe<String>("go_clock_in", this){
                mViewModel.operationAttendance(NetworkUtils.getSSID()!!, NetworkUtils.getGatewayByWifi()!!)
        }
        setOnClickListener(R.id.llClockIn,R.id.llAttendanceTip)
    }

    override fun onResume() {
        super.onResume()
        // Re-queried on every resume, so the sign tip's visibility is refreshed after returning,
        // for example, from AttendanceConfirmActivity.
        mViewModel.judgeIsSign()
    }

    private fun isConnectedToCompanyWifi(): Boolean {
        if (!NetworkUtils.isWifiConnected()) {
            return false
        }
        // A null SSID or gateway becomes "", which contains none of the non-empty constants, so
        // only a real match can return true.
        val ssidKey = NetworkUtils.getSSID()?:""
        val gatewayIpStr = NetworkUtils.getGatewayByWifi()?:""
        if (ssidKey.contains(OPRO_WIFI_SSID_1)
            || gatewayIpStr.contains(GATE_WAY_1)
            || ssidKey.contains(OPRO_WIFI_SSID_2)
            || gatewayIpStr.contains(GATE_WAY_2)
            || ssidKey.contains(OPRO_WIFI_SSID_3)
            || gatewayIpStr.contains(GATE_WAY_3)
            || ssidKey.contains(OPRO_WIFI_SSID_4)
            || gatewayIpStr.contains(GATE_WAY_4)){
            return true
        }else{
            return false
        }
    }




    private fun isLocSuccess(): Boolean {
        // A missing fix and a latitude or longitude of exactly 0.0 are both treated as no
        // location.
        if (LocationService.getLatestLocation() == null ||
            LocationService.getLatestLocation()?.latitude == 0.0 ||
            LocationService.getLatestLocation()?.longitude == 0.0) {
            return false
        } else{
            return true
        }
    }

    /**
     * Returns true at the first area whose attendRange covers the current point, for example
     * distance 120 against range 300; with no fix or no area in range it returns false.
     */
    private fun isNearbyClockArea(): Boolean {
        if (isLocSuccess()){
            val curLocation = LatLng(
                LocationService.getLatestLocation()!!.latitude,
                LocationService.getLatestLocation()!!.longitude
            )
            areaList.forEach {
                // Relies on areaLatlng having been set by the userAreaList observer before this
                // runs.
                val distance = AMapUtils.calculateLineDistance(curLocation, it.areaLatlng)
                if (distance <= it.attendRange){ //说明在某个地理围栏里
                    return true
                }
            }
            return false
        }else{
            return false
        }
    }

    // 按班次类型判断是否在园区内，不在则提示为外勤打卡
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.llClockIn -> {
                if (attendClassesBean==null){
                    "未能获取到考勤班次，暂不能进行打卡。".toastFailedMiddle()
                    return
                }
                // Stricter than isLocSuccess: a fix without an address also blocks the punch, and
                // only a toast is shown.
                if (LocationService.getLatestLocation() == null ||
                    LocationService.getLatestLocation()?.latitude == 0.0 ||
                    LocationService.getLatestLocation()?.longitude == 0.0 ||
                    StringUtils.isEmpty(LocationService.getLatestLocation()?.address)) {
                    "未能获取到位置信息，暂不能进行打卡。".toastFailedMiddle()
                }else{
                    // A classesType other than "1", "2" or "3" does nothing on tap.
                    when (attendClassesBean?.classesType) {
                        "1" -> {
                            if (isConnectedToCompanyWifi()) {
                                attendance()
                            } else {
                                // Declining leaves no punch; confirming calls the same
                                // attendance() as the in-park path, and a null context skips the
                                // dialog entirely.
                                CommonDialogUtils.showConfirmDialog(mContext ?: return,
                                    "提示",
                                    "您当前未能连接到园区wifi，继续则为外勤打卡，是否继续？",
                                    onConfirm = {
                                        attendance()
                                    })

                            }
                        }

                        "2" -> {
                            // Type "2" uses distance to the clock areas rather than Wi-Fi.
                            if (isNearbyClockArea()) {
                                attendance()
                            } else {
                                CommonDialogUtils.showConfirmDialog(mContext ?: return,
                                    "提示",
                                    "您当前未在打卡点附近，继续则为外勤打卡，是否继续？",
                                    onConfirm = {
                                        attendance()
                                    })
                            }
                        }
                        "3" -> {
                            if (isConnectedToCompanyWifi()) {
                                attendance()
                            } else {
                                CommonDialogUtils.showConfirmDialog(mContext ?: return,
                                    "提示",
                                    "您当前未能连接到园区wifi，继续则为外勤打卡，是否继续？",
                                    onConfirm = {
                                        attendance()
                                    })

                            }
                        }
                    }
                }
            }
            R.id.llAttendanceTip -> {
                // Does nothing until sign state has loaded; the confirm screen opens only when
                // isNeedSign is true.
                mViewModel.judgeSignBean.value ?: return
                if (mViewModel.judgeSignBean.value?.isNeedSign == true){
                    AttendanceConfirmActivity.jump(mContext?:return, judgeSignBean = mViewModel.judgeSignBean.value!!)
                }

            }
        }
    }


    /**
     * Sends the shift with the current SSID and gateway to the view model, whose outcome returns
     * through onSuccess or onError.
     */
    private fun attendance() {
        mViewModel.checkBeforeAttendance(
            attendClassesBean!!,
            NetworkUtils.getSSID(),
            NetworkUtils.getGatewayByWifi()!!
        )
    }

    override fun observe() {
        mViewModel.apply {

            attendanceList.observe(this@ClockInFragment) {
                // An empty or null list leaves the previously shown times untouched.
                if (it.isNullOrEmpty()) return@observe
                var morning =
                    it.firstOrNull { it.attendKind == "1" }
                if (morning != null) {
                    view?.findViewById<TextView>(R.id.tvOnClockTime)?.text =
                        morning.attendTime + if (morning.areaOutside == "Y") "(外勤)" else ""
                }

                var noon =
                    it.firstOrNull { it.attendKind == "2" }
                if (noon != null) {
                    view?.findViewById<TextView>(R.id.tvOutClockTime)?.text =
                        noon.attendTime +  if (noon.areaOutside == "Y") "(外勤)" else ""
                }
            }

            attendClassesBean.observe(this@ClockInFragment) {
                // Stores the shift so clicks and attendance() can use it.
                this@ClockInFragment.attendClassesBean = it
                // 0点到4点之间仍按前一天计算
                curDate = if (isBetweenMidnightAnd4AM()) {
                    getYesterdayDate()
                } else {
                    TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
                }
                view?.findViewById<TextView>(R.id.tvCurDate)?.text = curDate
                // All three known types show the same start and end labels, with "--" for a
                // missing time; other types leave the labels as they were.
                when (it.classesType) {
                    "1" -> {
                        view?.findViewById<TextView>(R.id.tvOnClockTimeTip)?.apply {
                            text = "上班 ${it.workTime ?: "--"}"
                        }
                        view?.findViewById<TextView>(R.id.tvOutClockTimeTip)?.apply {
                            text = "下班 ${it.afterTime ?: "--"}"
                        }
                    }

                    "2" -> {
                        view?.findViewById<TextView>(R.id.tvOnClockTimeTip)?.apply {
                            text = "上班 ${it.workTime ?: "--"}"
                        }
                        view?.findViewById<TextView>(R.id.tvOutClockTimeTip)?.apply {
                            text = "下班 ${it.afterTime ?: "--"}"
                        }
                    }

                    "3" -> {
                        view?.findViewById<TextView>(R.id.tvOnClockTimeTip)?.apply {
                            text = "上班 ${it.workTime ?: "--"}"
                        }
                        view?.findViewById<TextView>(R.id.tvOutClockTimeTip)?.apply {
                            text = "下班 ${it.afterTime ?: "--"}"
                        }
                    }
                }

                // If either time is empty, the "not scheduled" suffix replaces the plain date set
                // above.
                if (StringUtils.isEmpty(it.workTime) || StringUtils.isEmpty(it.afterTime)) {
                    view?.findViewById<TextView>(R.id.tvCurDate)?.text = "$curDate(未排班)"
                }
                // Records are reloaded on each shift emission, but startTimer keeps the first
                // timer and the shift it captured.
                mViewModel.todayAttendanceList()
                startTimer(it)
            }

            userAreaList.observe(this@ClockInFragment) {
                // Clearing first makes each emission replace the list rather than append to it.
                areaList.clear()
                areaList.addAll(it)
                for (bean in areaList){
                    bean.apply {
                        // Builds the map point used by calculateLineDistance in isNearbyClockArea.
                        areaLatlng = LatLng(latitude,longitude)
                    }
                }
            }
            judgeSignBean.observe(this@ClockInFragment){
                // Shows the sign tip only while isNeedSign is true; otherwise it is removed from
                // layout with GONE.
                if (it.isNeedSign){
                    view?.findViewById<LinearLayout>(R.id.llAttendanceTip)?.apply { visibility = View.VISIBLE }
                }else{
                    view?.findViewById<LinearLayout>(R.id.llAttendanceTip)?.apply { visibility = View.GONE }
                }
            }
        }
    }

    // 每秒刷新打卡按钮样式和当前位置
    private fun startTimer(bean: AttendClassesBean) {
        if (timerSubscribe == null || timerSubscribe?.isDisposed == true) {
            // RxJava's interval emits on its computation scheduler, so all view work below is
            // posted to the main thread; the first tick fires at once because the initial delay is
            // 0.
            timerSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribe {
                    ThreadUtils.runOnUiThread {
                        // Uses the same test as the click handler for the shift captured at start:
                        // type "2" uses areas, any other type uses Wi-Fi.
                        if (when (bean.classesType) {
                            "2" ->  isNearbyClockArea()
                            else ->isConnectedToCompanyWifi()
                        } ){
                            //在园区里面打卡
                            view?.findViewById<LinearLayout>(R.id.llClockIn)?.apply {
                                setBackgroundResource(R.drawable.m_solid_r_300_kaoqin_normal)
                            }
                        } else{
                            //外勤打卡
                            view?.findViewById<LinearLayout>(R.id.llClockIn)?.apply {
                                setBackgroundResource(R.drawable.m_solid_r_300_kaoqin_waiqin)
                            }
                        }

                        // The address is overwritten only when non-empty, so the last shown
                        // address stays if a later fix lacks one.
                        if (!StringUtils.isEmpty(LocationService.getLatestLocation()?.address)) {
                            view?.findViewById<TextView>(R.id.tvCurrentAddress)?.text =
                                LocationService.getLatestLocation()?.address ?: ""
                        }
                    }

                }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            // Reloading records lets the attendanceList observer show the new punch time.
            ClockInViewModel.attendance_success -> {//打卡成功
                "打卡成功".toastSuccessMiddle()
                mViewModel.todayAttendanceList()
            }

            ClockInViewModel.go_fill_man_hour -> // 弹出工时输入框
                run {
                    // The work-hour entry dialog is owned by this fragment's child manager and can
                    // be dismissed.
                    ClockManHourBottomDialog().show(childFragmentManager, isCancelable = true)
                }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // Only state 1 shows its message; all other error states are ignored.
            1 -> errorMsg.toastFailedMiddle()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed here rather than in onDestroyView; between the two, view is null and the
        // timer's lookups find nothing to update.
        timerSubscribe?.dispose()
        timerSubscribe = null
    }

    private fun getYesterdayDate(): String {
        val calendar = Calendar.getInstance()
        // Calendar.add rolls over months and years, so 1 January gives 31 December of the prior
        // year.
        calendar.add(Calendar.DATE, -1) // 将日期减1天
        val sdf = TimeUtils.getYearMonthDayFormat()
        return sdf.format(calendar.time)
    }

    private fun isBetweenMidnightAnd4AM(): Boolean {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Hours 0 through 3 count as the previous working day.
        return hour < 4
    }

    override fun viewModelClass() = ClockInViewModel::class.java
}
