/*
 * Runs a daily fill-in screen for one project, where man-hour, output value and cost records are
 * entered on tabs and then saved as a draft or submitted. On start it asks the view model for the
 * project's master users and stations. When the user list returns, init() picks the current user's
 * tabs, wires the pager and loads a task's record, a given record or the last draft. Loaded
 * records reach each fragment through fillRecordBean, and the save and commit path reads rows and
 * files back out of the same fragments in tab order. saveID carries the server record id between
 * loads, saves and submits.
 */
package com.dordalin.module_monitor.project_manage

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.vm.FillViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import java.util.ArrayList
import java.util.Calendar

// 填报首页
class FillActivity : BaseVmActivity<FillViewModel>() {

    /**
     * Read from the intent in initEvents; the requests and tab building below stop early when it
     * is null.
     */
    private var proBean: ProBean? = null
    /**
     * Present only when the screen is opened from an approval task; its flow variables name the
     * record to load.
     */
    private var taskBean: TaskBean? = null
    /**
     * True turns the left button into a terminate action instead of save.
     */
    private var isFromBoHui = false
    /**
     * Order matters: judgeAndUpload casts by index, expecting man-hour at 0, income at 1 and cost
     * at 2 when permissionStr is "1", and cost alone at 0 otherwise.
     */
    private var fragments: ArrayList<BaseFragment> = arrayListOf()
    private var fillID = ""
    /**
     * "1" for a master user of the project, "2" otherwise; onSuccess sets it before calling init.
     */
    private var permissionStr = "1"
    /**
     * Read once when the activity is created and checked for "summary:outcome:fill".
     */
    private var permission = UserInfoStore.getPermission()
    /**
     * Id of the record on the server, filled from loaded details or a save result and sent with
     * every fill call.
     */
    private var saveID = ""

    // 判断当前时间是否在 0:00 到 2:00 之间
    private fun isBetweenMidnightAnd2AM(): Boolean {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // Any time with hour 0 or 1 counts, e.g. 01:30 gives true and 02:00 gives false, so
        // entries made late at night default to the previous day.
        return hour == 0 || (hour == 1 && minute <= 60)
    }

    // 获取昨天的日期
    private fun getYesterdayDate(): String {
        val calendar = Calendar.getInstance()
        // Calendar rolls across month and year bounds, so the first of a month yields the last day
        // of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val formatter = TimeUtils.getYearMonthDayFormat()
        return formatter.format(calendar.time)
    }

    override fun viewModelClass() = FillViewModel::class.java

    override fun getLayoutResId() = R.layout.main_activity_fill

    override fun initEvents() {
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        // Without a project neither request is sent, and since init only runs after the master
        // user list arrives, the tabs are then never built.
        mViewModel.getMasterUserList(proBean ?: return)
        mViewModel.stationInfoList(proBean ?: return)
    }

    private fun init() {
        taskBean = intent?.getSerializableExtra(TASK_BEAN) as? TaskBean
        isFromBoHui = taskBean != null

        // A task-driven screen shows terminate; a normal one shows save.
        if (isFromBoHui) findViewById<TextView>(R.id.tvSaveOrCancel)?.text = "终止" else findViewById<TextView>(R.id.tvSaveOrCancel)?.text = "保存"

        fillID = intent?.getStringExtra(FILL_ID) ?: ""

        val titles = arrayListOf<String>()
        // Cleared because init can run again if another user-list success arrives, which would
        // otherwise duplicate tabs.
        fragments.clear()
        if (permissionStr == "1") {
            // 工时填报
            fragments.add(ManHourFillFragment.newInstance(proBean ?: return, isFromBoHui))
            titles.add("工时填报")
            // 产值填报
            fragments.add(IncomeFillFragment.newInstance(proBean ?: return))
            titles.add("产值填报")
            // 成本填报
            if (permission.contains("summary:outcome:fill")) {
                fragments.add(OutcomeFillFragment.newInstance(proBean ?: return))
                titles.add("成本填报")
            }
        } else {
            // 成本填报
            fragments.add(OutcomeFillFragment.newInstance(proBean ?: return))
            titles.add("成本填报")
        }

        findViewById<ViewPager>(R.id.viewPager)?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // Keeps every tab's fragment alive, since saving reads data from all of them, not just the
        // visible one.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        setOnClickListener(R.id.tvSaveOrCancel, R.id.tvCommit, R.id.tvFillDate)

        // Same default date rule as in observe, so the field is set before any record loads.
        findViewById<TextView>(R.id.tvFillDate)?.text = if (isBetweenMidnightAnd2AM()) {
            getYesterdayDate()
        } else {
            TimeUtils.getNowString( TimeUtils.getYearMonthDayFormat())
        }

        // Picks what to load: the task's business record, a record id passed in, or the project's
        // last draft.
        if (taskBean != null) {
            // 提交或者终止查看页面使用
            if (!taskBean?.procVars?.flowableBusinessModelValue.isNullOrEmpty()) {
                val id = taskBean?.procVars?.flowableBusinessModelValue ?: ""
                mViewModel.fillRecordDetails(id)
            }
        } else {
            // 根据接口  更新每个 fragment 的数据
            if (fillID.isNotEmpty()) mViewModel.fillRecordDetails(fillID)
            else mViewModel.queryLastFillRecord(proBean?.id ?: "")
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvFillDate -> {
                val time = findViewById<TextView>(R.id.tvFillDate)?.text?.toString() ?: ""
                // The picker cannot go past today because endDate is now, and it opens on the date
                // already shown, parsed back to millis.
                TimerPickerUtils.showTimePicker(this, { date, _ ->
                    findViewById<TextView>(R.id.tvFillDate)?.text = TimeUtils.date2String(date, TimeUtils.getYearMonthDayFormat())
                }, TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    endDate = Calendar.getInstance(),
                    selectedDay = TimeUtils.string2Millis(time, TimeUtils.getYearMonthDayFormat())
                )
            }
            R.id.tvSaveOrCancel -> {
                if (isFromBoHui) { // 提交撤回 终止
                    // Termination only runs after the user confirms; the result comes back as
                    // reject_success.
                    CommonDialogUtils.showConfirmDialog(this, "提示", "确定要终止该流程？", confirmListener = {
                        taskBean?.let {
                            mViewModel.rejectFlow(it)
                        }
                    })
                } else judgeAndUpload(true) // 全是填报 保存
            }
            R.id.tvCommit -> judgeAndUpload(false)
        }
    }

    override fun observe() {
        // Each fragment receives only its own list and its file string, with a missing file string
        // replaced by empty text.
        mViewModel.fillRecordBean.observe(this) { bean: FillBean ->
            saveID = bean.id
            // 更新填报数据
            fragments.forEach {
                if (it is ManHourFillFragment) {
                    it.setData(bean.proIncomWorkLists)
                    it.setFileData(bean.workFiles ?: "")
                }
                if (it is IncomeFillFragment) {
                    it.setData(bean.proIncomeFillList)
                    it.setFileData(bean.incomeFiles ?: "")
                }
                if (it is OutcomeFillFragment) {
                    it.setData(bean.proOutcomeFillLists)
                    it.setFileData(bean.outcomeFiles ?: "")
                }
            }
            // Status 2 or 4 keeps the record's own date, taking the part before the first space of
            // a "yyyy-MM-dd HH:mm:ss" style value; other statuses reset to the default date.
            if (bean.status == 4 || bean.status == 2) {
                findViewById<TextView>(R.id.tvFillDate)?.text = bean.fillDate.split(" ")[0]
            } else {
                findViewById<TextView>(R.id.tvFillDate)?.text = if (isBetweenMidnightAnd2AM()) {
                    getYesterdayDate()
                } else {
                    TimeUtils.getNowString( TimeUtils.getYearMonthDayFormat())
                }
            }

        }
    }

    // isSave -> true -> 进行保存操作 ; isSave -> false -> 进行提交操作
    private fun judgeAndUpload(isSave: Boolean) {
        val manHourRecords = arrayListOf<ManHourRecordBean>() // 工时
        val incomeRecords = arrayListOf<IncomeRecordBean>() // 产值
        val outcomeRecords = arrayListOf<OutcomeRecordBean>() // 成本
        // Gathers rows from whichever fragments exist, so missing tabs add nothing.
        fragments.forEach {
            if (it is ManHourFillFragment) manHourRecords.addAll(it.getManHourRecordData())
            if (it is IncomeFillFragment) incomeRecords.addAll(it.getIncomeData())
            if (it is OutcomeFillFragment) outcomeRecords.addAll(it.getOutcomeData())
        }

        // Stops only when all three lists are empty; one filled tab is enough to continue.
        if (manHourRecords.isEmpty() && incomeRecords.isEmpty() && outcomeRecords.isEmpty()) {
            "请先填写数据".toastTipMiddle()
            return
        }

        // 判断各个填写项是否合理
        var isValid = true
        // Every fragment is checked, not just until the first failure, so each one runs its own
        // validation.
        fragments.forEach {
            if (it is ManHourFillFragment) {
                if (!it.judgeDataValid()) {
                    isValid = false
                }
            }
            if (it is IncomeFillFragment) {
                if (!it.judgeDataValid()) {
                    isValid = false
                }
            }
            if (it is OutcomeFillFragment) {
                if (!it.judgeDataValid()) {
                    isValid = false
                }
            }
        }

        if (!isValid) return // 有不合法行为 直接结束

        // 填充每条信息的 填报日期 , 填报项目id , 填报人id
        val userId = UserInfoStore.getUserID()
        manHourRecords.forEach {
            it.fillDate = (findViewById<TextView>(R.id.tvFillDate)?.text?.toString()
                ?: "") + " 00:00:00"  // 接口要求传递 yyyy-MM-dd 00:00:00
            it.proId = proBean?.id ?: ""
            it.userId = userId
        }
        incomeRecords.forEach {
            it.fillDate = (findViewById<TextView>(R.id.tvFillDate)?.text?.toString()
                ?: "") + " 00:00:00"
            it.proId = proBean?.id ?: ""
            it.userId = userId
        }
        outcomeRecords.forEach {
            it.fillDate = (findViewById<TextView>(R.id.tvFillDate)?.text?.toString()
                ?: "") + " 00:00:00"
            it.proId = proBean?.id ?: ""
            it.userId = userId
        }
        // Save goes straight to the view model; submit first asks for confirmation.
        if (isSave) {
            mViewModel.fill(
                manHourRecords,
                outcomeRecords,
                incomeRecords,
                isSave,
                proBean ?: return,
                findViewById<TextView>(R.id.tvFillDate)?.text?.toString() ?: "",
                saveID,
                taskBean?.taskId ?: "",
                taskBean?.procInsId ?: "",
                if (permissionStr == "1") (fragments[0] as ManHourFillFragment).getFilesData() else arrayListOf(),
                if (permissionStr == "1") {
                    if (permission.contains("summary:outcome:fill"))
                        (fragments[2] as OutcomeFillFragment).getFilesData() else arrayListOf()
                } else
                    (fragments[0] as OutcomeFillFragment).getFilesData(),
                if (permissionStr == "1") (fragments[1] as IncomeFillFragment).getFilesData() else arrayListOf()
            )
        } else {
            // Submission only happens on confirm and only while a project is present.
            CommonDialogUtils.showConfirmDialog(this, "提示", "确定要进行填报？", confirmListener = {
                proBean?.let {
                    mViewModel.fill(
                        manHourRecords,
                        outcomeRecords,
                        incomeRecords,
                        isSave,
                        it,
                        findViewById<TextView>(R.id.tvFillDate)?.text?.toString() ?: "",
                        saveID,
                        taskBean?.taskId ?: "",
                        taskBean?.procInsId ?: "",
                        if (permissionStr == "1") (fragments[0] as ManHourFillFragment).getFilesData() else arrayListOf(),

                        if (permissionStr == "1") {
                            if (permission.contains("summary:outcome:fill"))
                                (fragments[2] as OutcomeFillFragment).getFilesData() else arrayListOf()
                        } else
                            (fragments[0] as OutcomeFillFragment).getFilesData(),

                        if (permissionStr == "1") (fragments[1] as IncomeFillFragment).getFilesData() else arrayListOf()
                    )
                }
            })
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {

        when (successState) {
            FillViewModel.save_success -> {
                // For a save the message carries the record id, so the next save or submit refers
                // to the same record instead of a new one.
                saveID = successMsg
                "保存成功".toastTipMiddle()
            }

            FillViewModel.reject_success -> {
                "终止流程成功".toastTipMiddle()
                // 刷新待办任务列表
                Bus.getLiveEvent<String>("refresh_waiting_task_list").post("")
                finish()
            }
            FillViewModel.get_pro_user_success -> { //是否是主管
                // The user is a master when their id appears in the project's master user list; a
                // null list counts as not found.
                val user = mViewModel.masterUserList?.find {
                    it.userId == UserInfoStore.getUserID()
                }
                permissionStr = if (user != null) "1" else "2"
                // Tabs and data loading start only here, after permissionStr is known.
                init()
            }

            else -> {
                // Any other success is treated as a finished submission; the dialog has no cancel
                // and ignores back and outside taps, so confirming and closing is the only way
                // out.
                CommonDialogUtils.showConfirmDialog(
                    this, "提示", "提交成功,请等待审批",
                    isHideCancel = true,
                    dismissOnBackPressed = false,
                    dismissOnTouchOutside = false,
                    confirmListener = {
                        finish()
                    })
            }
        }
    }

    /**
     * Hides both action buttons, leaving the screen for viewing only.
     */
    fun hideTwoBtn() {
        findViewById<TextView>(R.id.tvSaveOrCancel)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvCommit)?.visibility = View.GONE
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // When there is no draft, the man-hour fragment gets setData with no arguments; on a
        // cost-only screen the cast yields null and nothing runs.
        if (errorState == FillViewModel.no_draft_data) {
            if (permissionStr == "1" || permissionStr == "2") {
                (fragments[0] as? ManHourFillFragment)?.setData()
            }
        }
    }

    companion object {
        private const val PRO_BEAN = "pro_bean"
        private const val TASK_BEAN = "task_bean"
        private const val FILL_ID = "fill_id"

        @JvmStatic
        fun jump(context: Context, bean: ProBean, taskBean: TaskBean? = null, fillID: String = "") {
            val intent = Intent(context, FillActivity::class.java)
            intent.putExtra(PRO_BEAN, bean)
            taskBean?.let {
                intent.putExtra(TASK_BEAN, taskBean)
            }
            if (!StringUtils.isEmpty(fillID)) {
                intent.putExtra(FILL_ID, fillID)
            }
            context.startActivity(intent)
        }
    }

}
