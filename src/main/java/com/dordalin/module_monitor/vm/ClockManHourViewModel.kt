/*
 * Loads the user's projects and work-hour records into a daily fill form, then checks and submits
 * that day's hours. myProManHourList combines three repository calls into the editable list posted
 * to myProManHourList. It also stores the day's already-filled total in todayTotalManHour, which
 * checkInFill later uses to require the day to add up to exactly one. allProList must have
 * succeeded before checkInFill for missing type and department names to be filled in. Submission
 * outcomes go to observers through postSuccessValue and postErrorValue with the companion codes.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.ClockFillBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.ProPlanBean
import com.dordalin.module_monitor.rep.ClockManHourRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import org.json.JSONObject
import java.math.BigDecimal

class ClockManHourViewModel : BaseViewModel() {

    /**
     * Codes passed to postSuccessValue and postErrorValue so observers can tell a completed
     * submission from a failed one.
     */
    companion object {
        const val fill_success = 0
        const val check_in_fill_error = 1
    }

    //我参与的所有项目工时信息
    val myProManHourList = MutableLiveData<ArrayList<ManHourRecordBean>>()
    /**
     * Replaced by myJoinProList only when the response is non-empty, so an empty reply keeps the
     * previous projects.
     */
    val myJoinProList = arrayListOf<ProBean>()
    /**
     * checkInFill looks up missing project type and department names here; it stays empty until
     * allProList gets a non-empty result.
     */
    private val allProList = arrayListOf<ProBean>()
    /**
     * Stays 0.0 until myProManHourList succeeds, and checkInFill's limits are computed against it.
     */
    private var todayTotalManHour = 0.0//今日已填报的总工时
    val todayManHourList = MutableLiveData<ArrayList<ManHourRecordBean>>()//当日已填报列表

    val proPlanList = MutableLiveData<ArrayList<ProPlanBean>>()
    private val rep by lazy { ClockManHourRepository() }
    /**
     * Read once when the view model is created, then used as the key into the accumulated-hours
     * response.
     */
    private var curUserID = UserInfoStore.userID

    //用户最末上一次次填报的工时信息；同时查询当日填报了的
    fun myProManHourList() {
        launch(isShowLoading = true, block = {
            //查询我的所有项目
            val myProList = rep.myProList()
            val todayList = rep.todayManHourList()

            todayTotalManHour = todayList.fold(BigDecimal.ZERO) { sum, record -> sum.add(BigDecimal.valueOf(record.workDay.toDouble())) }.toDouble()
            todayManHourList.value = todayList

            val lastManHourRecordList = rep.appFillManHourLast()
            val lastProIds = lastManHourRecordList.map { it.proId }.toSet()
            for (pro in myProList) {
                // Each of the user's projects without a last record gets a zero-hour,
                // non-deletable placeholder, so every such project shows up in the form.
                if (pro.id !in lastProIds) {
                    lastManHourRecordList.add(ManHourRecordBean().apply {
                        isCanDelete = false
                        workUserId = UserInfoStore.userID
                        workUserNmae = UserInfoStore.nickName
                        workDay = "0"
                        this.proId = pro.id
                        proName = pro.projectName
                        proCode = pro.projectCode ?: ""
                        crmProTypeName = pro.crmProTypeName
                        benefitDeptId = pro.benefitDeptId
                        benefitDeptName = pro.benefitDeptName
                        managerUserId = pro.managerUserId
                        managerUserName = pro.managerUserName ?: ""
                    })
                }
            }

            //取出今日已填报的工时信息，同时对上一次填报过工时的项目进行过滤处理
            for (today in todayList) {
                val myProListIterator = myProList.iterator()
                while (myProListIterator.hasNext()) {
                    val pro = myProListIterator.next()
                    // A project already filled today leaves both lists unless today's record has
                    // fillWay "2", in which case it stays.
                    if (pro.id == today.proId && today.fillWay != "2") {
                        myProListIterator.remove()
                    }
                }
                val lastManHourRecordListIterator = lastManHourRecordList.iterator()
                while (lastManHourRecordListIterator.hasNext()) {
                    val lastPro = lastManHourRecordListIterator.next()
                    if (lastPro.proId == today.proId && today.fillWay != "2") {
                        lastManHourRecordListIterator.remove()
                    }
                }
            }

            //标记前一天的项目信息是否可以删除；只有任务项目下已经有此用户，则说明是分配项目，不能删除；反之则标记为手动添加，可以删除
            val myProIds = myProList.map { it.id }.toSet()
            lastManHourRecordList.filter { it.proId in myProIds }.forEach { it.isCanDelete = false }

            //处理用户第一次填报工时时填报列表为空的情况
            val fillList = arrayListOf<ManHourRecordBean>()
            if (lastManHourRecordList.isEmpty()) {
                // These rows also copy the customer id and name, which the placeholders added
                // above do not.
                myProList.forEach { pro ->
                    fillList.add(ManHourRecordBean().apply {
                        isCanDelete = false
                        workUserId = UserInfoStore.userID
                        workUserNmae = UserInfoStore.nickName
                        workDay = "0"
                        this.proId = pro.id
                        proName = pro.projectName
                        proCode = pro.projectCode ?: ""
                        custId = pro.custId ?: ""
                        custName = pro.custName ?: ""
                        crmProTypeName = pro.crmProTypeName
                        benefitDeptId = pro.benefitDeptId
                        benefitDeptName = pro.benefitDeptName
                        managerUserId = pro.managerUserId
                        managerUserName = pro.managerUserName ?: ""
                    })
                }
            } else {
                // After this, sortByDescending on !isCanDelete puts non-deletable rows first; the
                // sort is stable, so each group keeps its earlier order.
                fillList.addAll(lastManHourRecordList)
            }
            fillList.sortByDescending { !it.isCanDelete }
            myProManHourList.value = fillList
        }, isShowToast = true)
    }

    fun myJoinProList() {
        launch(isShowLoading = true, block = {
            rep.myJoinProList().run {
                if (isNotEmpty()) {
                    myJoinProList.clear()
                    myJoinProList.addAll(this)
                }
            }
        }, isShowToast = true)
    }

    fun allProList() {
        launch(isShowLoading = true, block = {
            rep.allProList().run {
                if (isNotEmpty()) {
                    allProList.clear()
                    allProList.addAll(this)
                }
            }
        }, isShowToast = true)
    }

    /**
     * Each call replaces proPlanList with the plans of the given project.
     */
    fun masterPlanList(proID: String) {
        launch(isShowLoading = true, block = {
            proPlanList.value = rep.masterPlanList(proID)
        }, isShowToast = true)
    }

    /**
     * Checks the records in order and stops at the first problem with a toast; records before that
     * point already have fillDate set, since the list is changed in place.
     */
    fun checkInFill(fillDate: String, manHourList: ArrayList<ManHourRecordBean>) {
        launch("正在提交工时...", block = {
            if (manHourList.isEmpty()) {
                "请先填报工时".toastTipMiddle()
                return@launch
            }
            for (it in manHourList) {
                if (StringUtils.isEmpty(it.workUserId)) {
                    "请选择工时人员".toastTipMiddle()
                    return@launch
                }
                if (StringUtils.isEmpty(it.proPlanId)) {
                    "请选择工时任务名称".toastTipMiddle()
                    return@launch
                }
                if (StringUtils.isEmpty(it.workDay)) {
                    "请填写项目工时".toastTipMiddle()
                    return@launch
                }
                if (it.workDay.toDouble() < 0.0) {
                    "项目工时不能为负数".toastTipMiddle()
                    return@launch
                }
                it.fillDate = "$fillDate 00:00:00"
                // Gaps are filled only when allProList holds the project; otherwise the names stay
                // empty.
                if (StringUtils.isEmpty(it.crmProTypeName) || StringUtils.isEmpty(it.benefitDeptName)) {
                    val pro = allProList.firstOrNull { pro -> pro.id == it.proId }
                    if (null != pro) {
                        it.crmProTypeName = pro.crmProTypeName ?: ""
                        it.benefitDeptName = pro.benefitDeptName ?: ""
                    }
                }
            }

            val todayManHour = manHourList.fold(BigDecimal.ZERO) { sum, record -> sum.add(BigDecimal.valueOf(record.workDay.toDouble())) }//本次提交的总工时

            if (todayManHour > BigDecimal.ONE) {
                "工时填报不能超过1天".toastTipMiddle()
                // This runs before the earlier total is counted, so one submission above one day
                // is rejected on its own.
                return@launch
            }

            if (BigDecimal.valueOf(todayTotalManHour).add(todayManHour) > BigDecimal.ONE) {
                // With 0.5 already filled and 0.6 submitted, the sum 1.1 exceeds one and the
                // message offers 0.50 days.
                val leaveManHour = String.format("%.2f", 1 - todayTotalManHour)
                "你今日已经填报了${todayTotalManHour}天，再次填报不能超过${leaveManHour}天".toastTipMiddle()
                return@launch
            }

            if (todayManHour.add(BigDecimal.valueOf(todayTotalManHour)) < BigDecimal.ONE) {
                "您今日的工时未满1天".toastTipMiddle()
                // Reached for a total under one, e.g. 0.5 filled plus 0.4 submitted gives 0.9;
                // only a day total of exactly one gets past this point.
                return@launch
            }

            val clockFill = ClockFillBean().apply {
                userId = UserInfoStore.userID
                nickName = UserInfoStore.nickName
                this.fillDate = "$fillDate 00:00:00"
                //累计工时
                manHourList.forEach { man ->
                    rep.accumulatedHours(curUserID, man.proId).run {
                        // The repository is called once per record, one after another; optString
                        // yields an empty string when the response has no entry for curUserID.
                        man.allWorkDay = JSONObject(this).optString(curUserID)
                    }
                }
                // The same record objects are sent, now carrying fillDate, any filled-in names and
                // allWorkDay.
                proIncomWorkLists = manHourList
            }

            rep.checkInFill(clockFill)
            postSuccessValue(fill_success)
        }, error = { postErrorValue(check_in_fill_error) }, isShowToast = true)
    }
}
