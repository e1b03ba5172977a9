/*
 * Shows one plan task's details, loaded by its ID, and lets an approver pass or reject it, change
 * a one-off task's end time, or enable or stop a periodic one. jump passes the task ID and an
 * approval flag as Intent extras; initEvents reads them, shows or hides the approve/reject row and
 * asks the view model for the task. The task arrives through the planTaskBean LiveData, is stored
 * in a field and rendered by setData. For business tasks, setData starts further loads whose
 * observers fill in the project, block, station and well names by matching against that stored
 * task. Pass, reject and start/stop results come back through onSuccess as view model success
 * codes; after a pass or reject it toasts, posts a list refresh and closes.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.vm.PlanApproveDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_customview.SwitchButton
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pic.adapter.NetImageAdapter
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * Holds the current task in a field so that click handlers and the related-list observers can read
 * it after setData has run.
 */
class PlanApproveDetailsActivity : BaseVmActivity<PlanApproveDetailsViewModel>() {

    companion object {
        /**
         * Intent extra keys shared by jump and initEvents; the two must stay in step.
         */
        private const val PLAN_TASK_ID = "plan_task_id"
        private const val IS_FROM_PLAN_APPROVE = "is_from_plan_approve"
        @JvmStatic
        fun jump(context: Context, planTaskID: String, isFromPlanApprove: Boolean = true) {
            val intent = Intent(context, PlanApproveDetailsActivity::class.java)
            intent.putExtra(PLAN_TASK_ID, planTaskID)
            intent.putExtra(IS_FROM_PLAN_APPROVE, isFromPlanApprove)
            context.startActivity(intent)
        }
    }
    /**
     * Stays empty until initEvents reads the extra; reject sends this ID rather than the bean's
     * id.
     */
    private var planTaskID: String = ""
    private var isFromPlanApprove: Boolean = true
    /**
     * Null until the view model emits the task; the pass actions assert non-null through !!, which
     * is only reachable from inside planTaskBean?.run.
     */
    private var planTaskBean: PlanTaskBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_plan_approve_details
    }

    override fun viewModelClass() = PlanApproveDetailsViewModel::class.java

    override fun initEvents() {
        // A missing extra gives an empty ID and the default of true, which shows the approval row.
        this.planTaskID = getIntent()?.getStringExtra(PLAN_TASK_ID) ?: ""
        this.isFromPlanApprove = getIntent()?.getBooleanExtra(IS_FROM_PLAN_APPROVE, true) ?: true
        if(isFromPlanApprove){
            findViewById<LinearLayout>(R.id.llApproveOperation)?.visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llApproveOperation)?.visibility = View.GONE
        }
        getMViewModel().planTaskDetails(planTaskID)
        // The three views registered here are the ids handled in onSingleClick.
        setOnClickListener(R.id.tvTaskPlanPass, R.id.tvTaskPlanBack, R.id.llTaskEndNormal)
    }

    override fun observe() {
        getMViewModel().planTaskBean.observe(this, Observer {
            // The field is set before setData because setData starts the group, station and well
            // loads, and their observers compare against this field.
            this.planTaskBean = it
            setData(it)
        })
        // chatBlockIds and the comma-separated chatBlockName are read as parallel lists. For
        // example, ids [b1, b2], names "North,South" and task block b2 give position 1, so "South"
        // is shown; the size check skips a name list that is too short.
        getMViewModel().groupDetailsBean.observe(this, Observer {
            findViewById<TextView>(R.id.tvProjectName)?.text = it.chatProjectName
            var chatBlockIds = it.chatBlockIds
            val position = chatBlockIds.indexOfFirst { it == planTaskBean?.blockId }
            if (position != -1) {
                val split = it.chatBlockName?.split(",")
                if (split != null && split.size > position) {
                    findViewById<TextView>(R.id.tvBlockName)?.text = split.get(position)
                }
            }
        })
        // Takes the first station whose id equals the task's stationId; if none matches, the text
        // keeps its layout value.
        getMViewModel().stationIDList.observe(this, Observer {
            val singleBean = it.firstOrNull(){it.id == planTaskBean?.stationId}
            if (singleBean != null) {
                findViewById<TextView>(R.id.tvStationName)?.text = singleBean.name
            }
        })
        // Well name lookup, done the same way as the station lookup, by the task's wellId.
        getMViewModel().wellList.observe(this, Observer {
            val singleBean = it.firstOrNull(){it.id == planTaskBean?.wellId}
            if (singleBean != null) {
                findViewById<TextView>(R.id.tvWellName)?.text = singleBean.name
            }
        })
        // Only document paths are opened here; a path for any other file type causes no action.
        getMViewModel().localFilePath.observe(this, Observer {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(this, it)
            } else if (FileUtils.isVideo(it)) {
            }
        })
    }

    /**
     * Maps the bean's string codes to labels, shows or hides rows by task group and taskWay, wires
     * the periodic switch and builds the image and file lists.
     */
    private fun setData(planTaskBean: PlanTaskBean) {
        // taskGroup "0" is labelled business; any other value, including null, is labelled
        // functional.
        findViewById<TextView>(R.id.tvTaskGroup)?.text = if ("0" == planTaskBean.taskGroup) {
            "业务"
        } else {
            "职能"
        }

        // Issued tasks (model "0") show the sender, applied tasks (model "1") show the applicant,
        // and any other model shows a blank.
        val name = when (planTaskBean.taskModel){
            "0" -> {
                planTaskBean.sendUserName ?: ""
            }
            "1" -> {
                planTaskBean.applayUserName ?: ""
            }
            else -> {
                ""
            }
        }

        findViewById<TextView>(R.id.tvApplayUserName)?.text = name
        findViewById<TextView>(R.id.tvTaskName)?.text = planTaskBean.taskName
        findViewById<TextView>(R.id.tvTaskContent)?.text = planTaskBean.taskContent
        findViewById<TextView>(R.id.tvPlanNumber)?.text = planTaskBean.planNumber
        findViewById<TextView>(R.id.tvPlanUnit)?.text = planTaskBean.planUnit
        findViewById<TextView>(R.id.tvBindGroupName)?.text = planTaskBean.bindGroupName
        // The same row shows the executors for issued tasks and the approver for applied ones,
        // with "--" when null; an unknown model hides both views.
        if (planTaskBean.taskModel == "0") {
            findViewById<TextView>(R.id.tvCheckUserNameTip)?.text = "执行人"
            findViewById<TextView>(R.id.tvCheckUserName)?.text = planTaskBean.bindUsersNames?:"--"
        } else if (planTaskBean.taskModel == "1") {
            findViewById<TextView>(R.id.tvCheckUserNameTip)?.text = "审批人"
            findViewById<TextView>(R.id.tvCheckUserName)?.text =planTaskBean.checkUserName?:"--"
        } else {
            findViewById<TextView>(R.id.tvCheckUserNameTip)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvCheckUserName)?.visibility = View.GONE
        }
        // The task type and importance lookups use separate label tables for business and
        // functional groups.
        findViewById<TextView>(R.id.tvTaskType)?.text = if ("0" == planTaskBean.taskGroup) {
            MonitorChatConstants.getLabelByInsType(planTaskBean.taskType)
        } else {
            MonitorChatConstants.getLabelByDeptOrderType(planTaskBean.taskType)
        }
        findViewById<TextView>(R.id.tvCopyUsersNames)?.text = planTaskBean.copyUsersNames
        findViewById<TextView>(R.id.tvTaskWay)?.text = when (planTaskBean.taskWay) {
            "0" -> {
                "普通任务"
            }
            "1" -> {
                "周期任务"
            }
            else -> {
                ""
            }
        }

        // Periodic tasks hide the start and end rows; this also hides llTaskEndNormal, which is
        // the click target for the end-time picker.
        if (planTaskBean.taskWay == "1") {
            findViewById<LinearLayout>(R.id.llTaskStartNormal)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTaskEndNormal)?.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvTaskStartNormal)?.text = planTaskBean.taskStartNormal
        findViewById<TextView>(R.id.tvTaskEndNormal)?.text = planTaskBean.taskEndNormal
        findViewById<TextView>(R.id.tvBindPerName)?.text = planTaskBean.bindPerName
        findViewById<TextView>(R.id.tvTaskImportance)?.text = if ("0" == planTaskBean.taskGroup) {
            MonitorChatConstants.getLabelByImportance(planTaskBean.taskImportance)
        } else {
            MonitorChatConstants.getLabelByDeptImportance(planTaskBean.taskImportance)
        }
        // Only taskWay "0" gets the normal status row; every other value, including null, takes
        // the periodic branch.
        if (planTaskBean.taskWay == "0") {
            findViewById<LinearLayout>(R.id.llTaskStatusNormal)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlTaskStatusCron)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvTaskStatusNormal)?.text = when (planTaskBean.taskStatusNormal) {
                "0" -> {
                    "未生成"
                }
                "1" -> {
                    "已生成"
                }
                else -> {
                    ""
                }
            }

        } else {
            findViewById<LinearLayout>(R.id.llTaskStatusNormal)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlTaskStatusCron)?.visibility = View.VISIBLE
            // Status code "0" shows the switch as on, matching the "0" that the switch listener
            // sends to enable.
            if (planTaskBean.taskStatusCron == "0") {
                findViewById<SwitchButton>(R.id.sbTaskStatusCron)?.isChecked = true
            } else {
                findViewById<SwitchButton>(R.id.sbTaskStatusCron)?.isChecked = false
            }
            findViewById<LinearLayout>(R.id.llTaskTime)?.visibility = View.VISIBLE
            // taskTime is shown as a number of minutes.
            findViewById<TextView>(R.id.tvTaskTime)?.text = "${planTaskBean.taskTime}分钟"
            findViewById<LinearLayout>(R.id.llTaskCron)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTaskCron)?.text = planTaskBean.taskCron
            findViewById<LinearLayout>(R.id.llSkipHolidays)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSkipHolidays)?.text = if (planTaskBean.skipHolidays) "是" else "否"
            findViewById<LinearLayout>(R.id.llSkipWeekends)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSkipWeekends)?.text = if (planTaskBean.skipWeekends) "是" else "否"
            findViewById<LinearLayout>(R.id.llNextStartExecuteTime)?.visibility = View.VISIBLE
            if (StringUtils.isEmpty(planTaskBean.nextExecuteTime)) {
                findViewById<TextView>(R.id.tvNextStartExecuteTime)?.text = "--"
            } else {
                findViewById<TextView>(R.id.tvNextStartExecuteTime)?.text = planTaskBean.nextExecuteTime
            }
            findViewById<LinearLayout>(R.id.llNextEndExecuteTime)?.visibility = View.VISIBLE
            // The next end time is the next start plus taskTime minutes. For example, a start of
            // 08:00 with taskTime 90 gives 09:30. An empty start shows "--" for both times.
            if (StringUtils.isEmpty(planTaskBean.nextExecuteTime)) {
                findViewById<TextView>(R.id.tvNextEndExecuteTime)?.text = "--"
            } else {
                val nextEndExecuteTime =
                        TimeUtils.string2Millis(planTaskBean.nextExecuteTime) + planTaskBean.taskTime * 60 * 1000
                findViewById<TextView>(R.id.tvNextEndExecuteTime)?.text = TimeUtils.millis2String(nextEndExecuteTime)
            }
        }
        // The listener is attached after isChecked is set above, so the first render's state
        // change does not send a start or stop request. It captures the parameter bean, and its id
        // is sent with code "0" to enable or "1" to stop.
        findViewById<SwitchButton>(R.id.sbTaskStatusCron)?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                if (isChecked) {
                    //启用
                    getMViewModel().startOrStop(planTaskBean.id, "0")
                } else {
                    //停止
                    getMViewModel().startOrStop(planTaskBean.id, "1")
                }
            }
        })
        findViewById<TextView>(R.id.tvAutoClose)?.text = if ("1" == planTaskBean.autoClose) "是" else "否"
        findViewById<TextView>(R.id.tvSendChat)?.text = if ("1" == planTaskBean.sendChat) "是" else "否"
        findViewById<TextView>(R.id.tvTaskModel)?.text = when(planTaskBean.taskModel){
            "1" -> "申请"
            "0"-> "下发"
            else -> ""
        }
        findViewById<TextView>(R.id.tvImportantJob)?.text = if ("1" == planTaskBean.importantJob) "是" else "否"

        // Only business tasks load the chat, station and well data and show the project, block,
        // station, well, device and craft rows; the rows stay in their layout state for other
        // groups.
        if (planTaskBean.taskGroup == "0") {
            // 业务任务
            getMViewModel().getChatInfo(planTaskBean.bindChatId)
            // Null block or station ids are sent as empty strings.
            getMViewModel().stationListByBlockID(planTaskBean.blockId?:"")
            getMViewModel().queryWell(planTaskBean.stationId?:"")

            // Device and craft labels are set only when an id is present.
            if (!StringUtils.isEmpty(planTaskBean.deviceId)) {
                findViewById<TextView>(R.id.tvDeviceName)?.text = MonitorChatConstants.getLabelByInsDeviceId(planTaskBean.deviceId?:"")
            }
            if (!StringUtils.isEmpty(planTaskBean.craftId)) {
                findViewById<TextView>(R.id.tvCraftName)?.text =  MonitorChatConstants.getLabelByInsCraftId(planTaskBean.craftId?:"")
            }

            findViewById<LinearLayout>(R.id.llProject)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llBlock)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llStation)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llWell)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llDevice)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCraft)?.visibility = View.VISIBLE
        }

        // fileIds holds a JSON array of ServerFileBean. A null or empty result hides the whole
        // file section in the else branch.
        val datas=GsonUtils.fromJson<List<ServerFileBean>>(planTaskBean.fileIds?:"", GsonUtils.getListType(ServerFileBean::class.java))
        if (datas != null && datas.isNotEmpty()) {
            // file show
            val picDatas = datas.filter { FileUtils.isImage(it.url) }
            val picUrls = picDatas.map { it.url }
            if (picUrls.isEmpty()) {
                // no image files
                findViewById<RecyclerGridView>(R.id.recyclerViewNetImage).visibility = View.GONE
            } else {
                //show image
                findViewById<RecyclerGridView>(R.id.recyclerViewNetImage).visibility = View.VISIBLE
                findViewById<RecyclerGridView>(R.id.recyclerViewNetImage).run {
                    val adapter = NetImageAdapter(arrayListOf(), SizeUtils.dp2px(120F))
                    // The adapter's data is picUrls, so the tapped position indexes the same list
                    // the photo viewer pages through.
                    adapter.setOnItemClickListener { _, view, position ->
                        DragPhotoViewUtils.showDragPhotoView(
                            adapter.context,
                            view as ImageView,
                            position,
                            picUrls,
                            null,
                            null,
                            false,
                            true,
                            0,
                            0,
                            0,
                            0,
                            0,
                            null,
                            null
                        )
                    }
                    setAdapter(adapter)
                    adapter.addData(picUrls)
                }
            }


            val fileDatas = datas.filter { !FileUtils.isImage(it.url) }
            if (fileDatas.isEmpty()) {
                // no non-image files
                findViewById<RecyclerView>(R.id.recyclerViewFile)?.visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.recyclerViewFile)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerViewFile).apply {
                    val adapter = FileAdapter(arrayListOf())
                    // Documents and videos go to toDetails; any other file type only shows an
                    // "unsupported type" toast.
                    adapter.setOnItemClickListener { adapter, _, position ->
                        val fileBean: ServerFileBean = adapter.data[position] as ServerFileBean
                        if (FileUtils.isDocFile(fileBean.url)) {
                            //open doc
                            toDetails(fileBean)
                        } else if (FileUtils.isVideo(fileBean.url)) {
                            toDetails(fileBean)
                        } else {
                            "暂不支持打开此类型的文件".toastTipMiddle()
                        }
                    }
                    // The file list gets a vertical linear layout; the image grid's layout is left
                    // to RecyclerGridView.
                    layoutManager = LinearLayoutManager(context)
                    setAdapter(adapter)
                    adapter.addData(fileDatas)
                }
            }

        } else {
            // With no files, both lists and their container are hidden.
            findViewById<RecyclerGridView>(R.id.recyclerViewNetImage).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewFile)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.GONE
        }
    }

    /**
     * Documents are cached in the external downloads path under their fileName. A file that exists
     * and is non-empty is opened at once; otherwise a download is requested, and the localFilePath
     * observer opens the document paths it receives.
     */
    private fun toDetails(fileBean: ServerFileBean) {
        if (FileUtils.isDocFile(fileBean.url)) {
            //open doc
            val filePath = AppConstants.localExternalDownloadsPath + "/" + fileBean.fileName
            LogUtils.e("local cache path = ${filePath}")
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                //already downloaded, open doc
                DocFileUtils.openDocFile(this, filePath)
            } else {
                getMViewModel().downloadDocFile(fileBean)
            }
        } else if (FileUtils.isVideo(fileBean.url)) {
            // Videos stream from their URL with the user's token sent as a Bearer Authorization
            // header.
            PlayUtils.playVideo(fileBean.url, supportFragmentManager, "Authorization", "Bearer ${UserInfoStore.token}")
        }
    }


    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvTaskPlanPass -> {
                // Nothing happens if the task has not loaded yet.
                planTaskBean?.run {
                    // Periodic tasks skip the end-time checks and need only one confirmation.
                    if(taskWay == "1"){
                        CommonDialogUtils.showConfirmDialog(
                            this@PlanApproveDetailsActivity,
                            "提示",
                            "确定要通过该计划任务吗？",
                            onConfirmListener = {
                                getMViewModel().taskPlanPass(planTaskBean!!)
                            })

                        return
                    }
                    // The end time used here can be one edited through the picker, because the
                    // picker writes back into planTaskBean.taskEndNormal.
                    val endTimeMs = TimeUtils.string2Millis(taskEndNormal)
                    val nowTimeMs = TimeUtils.getNowMills()
                    // An end time that has already passed shows a notice only; the task cannot be
                    // passed until the end time is changed.
                    if(endTimeMs <= nowTimeMs){
                        CommonDialogUtils.showConfirmDialog(
                            this@PlanApproveDetailsActivity,
                            "提示",
                            "该任务计划结束时间已过期，请修改结束时间后再审批。",
                            "",
                            "确定",
                            true,
                            onConfirmListener = {
                            })
                        return
                    }
                    // With less than 86,400,000 ms left, a warning appears. For example, 10 hours
                    // left is 36,000,000 ms, which triggers it. Its cancel button passes the task
                    // as it is, and its confirm button only closes the dialog so the user can edit
                    // the end row.
                    if(endTimeMs - nowTimeMs < 24*3600*1000){
                        CommonDialogUtils.showConfirmDialog(
                            this@PlanApproveDetailsActivity,
                            "提示",
                            "该任务计划剩余时间已不足24小时\n确定要通过该任务计划？您可修改结束时间再通过该任务计划。",
                            cancelText = "不修改，直接通过",
                            confirmText = "去修改结束时间",
                            onCancelListener = {
                                getMViewModel().taskPlanPass(planTaskBean!!)
                            },onConfirmListener = {

                            })

                    }else{
                        // With 24 hours or more left, a plain confirmation passes the whole bean,
                        // including any edited end time.
                        CommonDialogUtils.showConfirmDialog(
                            this@PlanApproveDetailsActivity,
                            "提示",
                            "确定要通过该计划任务吗？",
                            onConfirmListener = {
                                getMViewModel().taskPlanPass(planTaskBean!!)
                            })
                    }

                }

            }
            // Rejection sends the Intent's task ID together with the reason typed in the dialog.
            R.id.tvTaskPlanBack -> {
                CommonDialogUtils.showInputDialog(
                    this@PlanApproveDetailsActivity,
                    "提示",
                    "确定要驳回该任务计划吗？",
                    "",
                    "请输入驳回理由",
                    "请输入驳回理由",
                    onInputConfirmListener = { text ->
                        getMViewModel().taskPlanBack(planTaskID, text)
                    })

            }
            // The picker opens at the displayed end time, or at the current time when none is
            // shown.
            R.id.llTaskEndNormal -> {
                // task end date
                val endDate = findViewById<TextView>(R.id.tvTaskEndNormal)?.text?.toString()?.trim()
                val selectedDate = if (StringUtils.isEmpty(endDate)) {
                    TimeUtils.getNowMills()
                } else {
                    TimeUtils.string2Millis(endDate)
                }

                val listener = OnTimeSelectListener { date, _ ->
                    val selectDateMillis = TimeUtils.date2Millis(date)
                    val startDateMillis = TimeUtils.string2Millis(this.planTaskBean?.taskStartNormal)
                    // The new end must be strictly after the start; an equal time is rejected. An
                    // accepted time only changes the local bean and the label, and it is sent only
                    // when the task is passed.
                    if (selectDateMillis > startDateMillis) {
                        planTaskBean?.taskEndNormal = TimeUtils.date2String(date)
                        findViewById<TextView>(R.id.tvTaskEndNormal)?.text = TimeUtils.date2String(date)
                    } else {
                        "结束时间不能早于开始时间".toastTipMiddle()
                    }
                }
                TimerPickerUtils.showTimePicker(
                    this,
                    listener,
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                    currentTime = selectedDate
                )
            }
        }
    }

    /**
     * Pass and reject both post to the refresh_plan_approve_list event before closing, so
     * listening list screens can reload.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            PlanApproveDetailsViewModel.pass_success -> {
                "通过成功".toastTipMiddle()
                LiveEventBus.get("refresh_plan_approve_list", String::class.java).post("")

                finish()
            }
            PlanApproveDetailsViewModel.reject_success -> {
                "驳回成功".toastTipMiddle()
                LiveEventBus.get("refresh_plan_approve_list", String::class.java).post("")
                finish()
            }
            PlanApproveDetailsViewModel.start_or_stop_success -> {
                // successMsg is compared with the "0" enable code that the switch listener sends
                // to startOrStop.
                if (successMsg == "0") {
                    "周期任务启用成功".toastTipMiddle()
                } else {
                    "周期任务停止成功".toastTipMiddle()
                }
            }
        }
    }

}
