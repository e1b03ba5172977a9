/*
 * Gathers badge counts, reference lists and user identity for a main screen, with every network
 * call going through a lazily created MainRepository inside the base class's launch block. Counts
 * reach the UI three ways: the LiveData fields, Bus posts keyed by string, and postSuccessValue
 * under WAITING_NUMBER. Reference data such as dictionaries, well lists and block lists goes into
 * shared mutable lists on MonitorConstants and MonitorChatConstants, which other screens can read.
 * Several loaders return early when their target list already holds entries, so a repeat call does
 * not repeat the request. The two set*UserData methods pass the logged-in user's name fields to
 * the Pgyer and Bugly SDKs.
 */
package com.dordalin.module_monitor.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.RedDotBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.bean.MessageVoBean
import com.dordalin.module_monitor.bean.ScanPcLoginBean
import com.dordalin.module_monitor.bean.UserCountBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.MainRepository
import com.lantevan.pgyersdk.PgyerSDKManager
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_bugly.BuglyManager
import com.drarerix.lib_utils.util.ActivityUtils
import com.drarerix.lib_utils.util.DeviceUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import io.reactivex.rxjava3.core.Observable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class MainViewModel : BaseViewModel() {
    /**
     * Created on first access, so a method that never reaches the repository builds no
     * MainRepository.
     */
    private val rep by lazy {
        MainRepository()
    }

    companion object {
        /**
         * Key passed to postSuccessValue by queryWaiting, so observers of that channel can tell
         * the to-do total apart from other posts.
         */
        const val WAITING_NUMBER = 1
    }

    /**
     * Written only by chatUnReadCount, as the sum of several unread counters.
     */
    val chatUnReadNum: MutableLiveData<Int> = MutableLiveData()
    /**
     * Written only by getUserCount, as the combined total behind its separate Bus posts.
     */
    val mineUnReadNum: MutableLiveData<Int> = MutableLiveData()


    /**
     * Receives the repository's answer to a PC scan-login request in loginPcScan.
     */
    val scanPcLoginBean: MutableLiveData<ScanPcLoginBean> = MutableLiveData()

    /**
     * 站内消息
     */
    val messageVoBean: MutableLiveData<MessageVoBean> = MutableLiveData()

    /**
     * Does nothing unless the context's activity is alive and a user is logged in; otherwise it
     * sends the user name and nickname to Pgyer as a JSON string under the keys loginName and
     * name.
     */
    fun setPgyUserData(context: Context) {
        if (ActivityUtils.isActivityAlive(context) && UserInfoStore.isLogin()) {
            val userData = JSONObject()
            userData.put("loginName", UserInfoStore.getUserName())
            userData.put("name", UserInfoStore.getNickName())
            PgyerSDKManager.setUserData(userData.toString())
        }
    }

    /**
     * Uses the same alive-and-logged-in guard as setPgyUserData, then attaches the two name values
     * and a strategy holding the user id, Android ID, model, run mode, version name and package
     * name.
     */
    fun setBuglyUserData(context: Context){
        if (ActivityUtils.isActivityAlive(context) && UserInfoStore.isLogin()) {
            BuglyManager.putUserData(context, "loginName", UserInfoStore.getUserName())
            BuglyManager.putUserData(context, "name", UserInfoStore.getNickName())

            BuglyManager.setUserStrategy(
                context,
                userId = UserInfoStore.getUserID(),
                deviceId = DeviceUtils.getAndroidID(),
                deviceModel = DeviceUtils.getModel(),
                appChannel = AppConstants.runModel,
                appVersion = AppConstants.appVersionName,
                appPackage = AppConstants.packageName
            )
        }
    }

    /**
     * Adds seven terms: five counters from the user-count call, the responsible count, and 1 when
     * last month's examine record needs finishing. Example: unRead 2, unBusiness 1, unFunction 0,
     * unApprovePlan 3, responsible 1, a pending record and unPlanConfirmNum 0 give 8.
     */
    fun chatUnReadCount() {
        launch({
            val userCountBean = rep.getUserCount()
            val countMyResponsible: Int = rep.countMyResponsible()
            val previousMonth = getPreviousMonth()

            val examineList: List<ExamineBean> = rep.examineRecord()
            // Matches the cycle as "year-month" with a two-digit month, such as "2023-07". The
            // flag is true only when the first matching record is archived ("1") yet lacks a
            // confirming user or a sign address; no match gives false.
            val isPreviousFilled = examineList.firstOrNull { it.examineCycle==("${previousMonth.first}-${previousMonth.second}") }?.let {
                it.archiveStatus == "1" &&
                (StringUtils.isEmpty(it.confirmUserId) || StringUtils.isEmpty(it.signAddress))
            } ?: false

            chatUnReadNum.value =
                userCountBean.unRead + userCountBean.unBusiness + userCountBean.unFunction + userCountBean.unApprovePlan + countMyResponsible + (if (isPreviousFilled) 1 else 0) + userCountBean.unPlanConfirmNum
        }, isShowLoading = false)
    }

    fun queryTechTag() {
        launch({
            val list = rep.queryTechTag()
            // An empty response leaves the previous shared list in place rather than clearing it;
            // queryCategory and the three loaders in queryControlUnit follow the same rule.
            if (list.isNotEmpty()) {
                MonitorConstants.sysCodeList.clear()
                MonitorConstants.sysCodeList.addAll(list)
            }
        }, isShowLoading = false)
    }

    /**
     * Shows loading during the request, unlike most loaders here, and publishes the result through
     * scanPcLoginBean.
     */
    fun loginPcScan(uuid: String) {
        launch({
            val bean: ScanPcLoginBean = rep.loginPcScan(uuid)
            scanPcLoginBean.value = bean
        }, isShowLoading = true)
    }

    fun queryCategory() {
        launch({
            val list = rep.queryWellCategory()
            if (list.isNotEmpty()) {
                MonitorConstants.remarkCategoryList.clear()
                MonitorConstants.remarkCategoryList.addAll(list)
            }
        }, isShowLoading = false)
    }

    /**
     * Runs three requests one after another in a single launch block; each list is replaced on its
     * own, so a filled response updates its list even when another comes back empty.
     */
    fun queryControlUnit() {
        launch({
            val controlUnitList = rep.queryControlUnitList()
            if (controlUnitList.isNotEmpty()) {
                MonitorConstants.controlUnitList.clear()
                MonitorConstants.controlUnitList.addAll(controlUnitList)
            }

            val setValueTypeList = rep.querySetValueTypeList()
            if (setValueTypeList.isNotEmpty()) {
                MonitorConstants.setValueTypeList.clear()
                MonitorConstants.setValueTypeList.addAll(setValueTypeList)
            }

            val deviceTypeList = rep.queryDeviceTypeList()
            if (deviceTypeList.isNotEmpty()) {
                MonitorConstants.deviceTypeList.clear()
                MonitorConstants.deviceTypeList.addAll(deviceTypeList)
            }

        }, isShowLoading = false)
    }

    fun queryListCurWellsNew() {
        launch({
            val list = rep.queryListCurWellsNew()
            // The old list is cleared only when the response has entries, so an empty response
            // keeps the earlier wells.
            if (list.isNotEmpty()) {
                MonitorConstants.newAllWellList.clear()
            }
            for (well in list) {
                // Keeps only entries with type "3" or "4", copying each into a CommonWellBean
                // whose subID takes the source id.
                if (well.type == "3" || well.type == "4") {
                    val commonBean = CommonWellBean()
                    commonBean.subID = well.id
                    commonBean.name = well.name
                    commonBean.type = well.type
                    commonBean.pid = well.pid
                    commonBean.subSystem = well.subSystem
                    commonBean.code = well.code
                    commonBean.lat = well.lat
                    commonBean.lng = well.lng
                    commonBean.rtuCode = well.rtuCode
                    MonitorConstants.newAllWellList.add(commonBean)
                }
            }
        },  before = {
        }, isShowLoading = true)
    }

    /**
     * 屏蔽人
     */
    fun blockList() {
        // While the block list holds entries no request is made, so the list is fetched once and
        // reused.
        if (!MonitorChatConstants.allBlockList.isNullOrEmpty()) {
            return
        }
        launch({
            val allBlockList = rep.blockList()
            if (allBlockList.isNotEmpty()) {
                MonitorChatConstants.allBlockList.clear()
                MonitorChatConstants.allBlockList.addAll(allBlockList)
            }
        }, isShowLoading = true)
    }

    fun annType() {
        // Same fetch-once rule, keyed on the announcement-type list loaded from the notice_type
        // dictionary.
        if (!MonitorChatConstants.annTypeList.isNullOrEmpty()) {
            return
        }
        launch({
            val annTypeList = rep.queryDict("notice_type")
            if (annTypeList.isNotEmpty()) {
                MonitorChatConstants.annTypeList.clear()
                MonitorChatConstants.annTypeList.addAll(annTypeList)
            }
        }, isShowLoading = false)
    }

    fun useAppSystem() {
        // Each call starts its own timer: the first tick comes after 180 seconds and later ticks
        // every 180 seconds, each logging the time and reporting usage.
        Observable.interval(
            180L,
            180L,
            TimeUnit.SECONDS
        )
            .subscribe {
                launch({
                    LogUtils.e("----系统使用时长----${TimeUtils.getNowString()}-----------------")
                    rep.useAppSystem()
                }, isShowLoading = false)
            }
    }

    fun getUnReadMessage() {
        launch({
            val unReadMessageBean: MessageVoBean = rep.getUnReadMessage()
            messageVoBean.value = unReadMessageBean
        }, isShowLoading = false)
    }

    /**
     * Fetches the user counts, sign state, ERP count and rater list in sequence, posts per-feature
     * totals on the Bus keys, then sets mineUnReadNum to the sum of the same parts.
     */
    fun getUserCount() {
        launch({
            val userCountBean = rep.getUserCount()
            val judgeSign: JudgeSignBean = rep.judgeIsSign()
            /**巡检已签到总数*/
            val judgeSignNum = if (judgeSign.examineIsSign) 1 else 0
            val erpNum = rep.getErpNum()
            // The approval total sums six terms: four approval counters, fillSureCount and the ERP
            // count. mineUnReadNum adds these same six plus the meeting, notice, sign and rater
            // terms.
            Bus.get<Int>("refresh_to_do_approval_num")
                .post(
                    userCountBean.unApproveFollow +
                            userCountBean.fillSureCount +
                            userCountBean.unApprovePlan +
                            userCountBean.unApproveBusinessAndFunctionNum +
                            userCountBean.unPlanConfirmNum + erpNum
                )

            Bus.get<Int>("refresh_meeting_num")
                .post(userCountBean.unSignMeeting)

            Bus.get<Int>("refresh_ann_unread_count")
                .post(userCountBean.unNotice)

            Bus.get<JudgeSignBean>("refresh_examine_unread_count")
                .post(judgeSign)

            // Looks up the first list entry keyed isHaveNeedReportProcess and uses its value, or 0
            // when there is none; it is added both to the rater badge and to mineUnReadNum.
            val isHaveNeedReportProcess = userCountBean.list.firstOrNull { it.key == "isHaveNeedReportProcess" }?.value ?: 0
            val taskUserRatersList = rep.taskUserRatersList()
            Bus.get<Int>("refresh_rater_unread_count")
                .post(taskUserRatersList.total + isHaveNeedReportProcess)

            // A second sign flag, distinct from examineIsSign, so mineUnReadNum can rise by up to
            // 2 from the two sign states.
            val refreshSignNum = if (judgeSign.isNeedSign) 1 else 0

            Bus.get<JudgeSignBean>("refresh_attendance_sign_num")
                .post(judgeSign)

            mineUnReadNum.value =
                userCountBean.unApproveFollow +
                        userCountBean.fillSureCount +
                        erpNum +
                        userCountBean.unApprovePlan +
                        userCountBean.unPlanConfirmNum +
                        userCountBean.unApproveBusinessAndFunctionNum +
                        userCountBean.unSignMeeting +
                        userCountBean.unNotice +
                        judgeSignNum + taskUserRatersList.total + isHaveNeedReportProcess + refreshSignNum
        }, isShowLoading = false)
    }

    /**
     * Each supported dictType fills its own shared list and skips the request when that list is
     * already filled; any other dictType runs the launch block with loading shown but loads
     * nothing.
     */
    fun queryDict(dictType: String){
        launch ({
            if (dictType == "sys_0700") {
                if (MonitorChatConstants.techList.isNotEmpty()) {
                    // Leaves only the launch block, ending this call without touching the list.
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.techList.clear()
                    MonitorChatConstants.techList.addAll(list)
                }
            } else if (dictType == "sys_0800") {
                if (MonitorChatConstants.deviceList.isNotEmpty()) {
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.deviceList.clear()
                    MonitorChatConstants.deviceList.addAll(list)
                }
            }else if(dictType == "production_ins_type"){
                if (MonitorChatConstants.orderTypeList.isNotEmpty()){
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.orderTypeList.clear()
                    MonitorChatConstants.orderTypeList.addAll(list)
                }
            }else if(dictType == "production_dept_type"){
                if (MonitorChatConstants.deptOrderTypeList.isNotEmpty()){
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.deptOrderTypeList.clear()
                    MonitorChatConstants.deptOrderTypeList.addAll(list)
                }
            } else if(dictType == "production_ins_importance"){
                if (MonitorChatConstants.importanceList.isNotEmpty()){
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.importanceList.clear()
                    MonitorChatConstants.importanceList.addAll(list)
                }
            } else if(dictType == "production_dept_importance"){
                if (MonitorChatConstants.deptImportanceList.isNotEmpty()){
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.deptImportanceList.clear()
                    MonitorChatConstants.deptImportanceList.addAll(list)
                }
            } else if(dictType == "production_project"){
                if (MonitorChatConstants.proList.isNotEmpty()){
                    return@launch
                }
                val list = rep.queryDict(dictType)
                if (list.isNotEmpty()) {
                    MonitorChatConstants.proList.clear()
                    MonitorChatConstants.proList.addAll(list)
                }
            }

        }, isShowLoading = true)
    }

    /**
     * 收益类型
     * 停用的不展示
     */
    fun proIncomeTypeList(){
        // Checked before launch, so a filled list means no request and no coroutine.
        if (MonitorChatConstants.incomeTypeList.isNotEmpty()){
            return
        }
        launch ({
            val list = rep.queryDict("pro_income_type")
            if (list.isNotEmpty()) {
                MonitorChatConstants.incomeTypeList.clear()
                // Drops entries whose label contains "停用", as the KDoc above describes; if every
                // entry is dropped the list ends up empty and the next call fetches again.
                MonitorChatConstants.incomeTypeList.addAll(list.filter { !it.dictLabel.contains("停用") })
            }
        }, isShowLoading = false)
    }

    /**
     * 统计待办总数
     */
    fun queryWaiting(){
        // Sums eight counters into one to-do total, sent as a String. Example: approval counters
        // 1, 2, 0 and 1, fillSureCount 0, ERP 3, dbynum 2 and pendingnum 1 give "10". The asset
        // and quality badges get their own Bus posts first.
        launch({
            val userCountBean: UserCountBean = rep.getUserCount()
            val redDotBean: RedDotBean = rep.queryAllNum()
            Bus.get<Int>("refresh_asset_system_unread_count")
                .post(redDotBean.dbynum)

            Bus.get<Int>("refresh_quality_count")
                .post(userCountBean.pendingnum)

            val erpNum = rep.getErpNum()

            postSuccessValue(
                WAITING_NUMBER,
                (userCountBean.unApproveFollow +
                        userCountBean.fillSureCount +
                        erpNum +
                        userCountBean.unApproveBusinessAndFunctionNum +
                        userCountBean.unApprovePlan +
                        userCountBean.unPlanConfirmNum + redDotBean.dbynum + userCountBean.pendingnum).toString()
            )
        }, before = {
        }, isShowLoading = false)
    }


    /**
     * 获取上一个月的年份和月份
     * @return Pair<String, String> 第一个元素是年份，第二个元素是月份
     */
    private fun getPreviousMonth(): Pair<String, String> {
        // Calendar.add rolls the year back when the current month is the first, so the result is
        // always last month.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        val year = calendar.get(Calendar.YEAR)
        // Calendar months count from zero, so a calendar left on March returns 1 here, which
        // becomes 2 and then "02" below.
        val month = calendar.get(Calendar.MONTH) + 1
        val yearString = year.toString()
        val monthString = if (month < 10) "0$month" else month.toString()
        return Pair(yearString, monthString)
    }

    /**
     * Unlike most loaders here, it clears and refills even when the response is empty; the early
     * return above still skips the request while entries remain.
     */
    fun getRulesDataSourceList(){
        if (MonitorChatConstants.rulesDataSourceList.isNotEmpty()){
            return
        }
        launch ({
            val list = rep.rulesDataSource()
            MonitorChatConstants.rulesDataSourceList.clear()
            MonitorChatConstants.rulesDataSourceList.addAll(list)
        }, isShowLoading = false)
    }
}
