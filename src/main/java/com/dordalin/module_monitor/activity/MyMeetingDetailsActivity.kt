/*
 * Shows the details of one meeting and lets the current user ask for leave or sign in to it. The
 * caller starts the screen through jump with a MeetingBean, but only its meetingId is used here:
 * initEvents asks the view model for fresh details, and every result observed from meetingDetails
 * is drawn by setData. Tapping a file goes through openFile, which opens cached docs at once or
 * asks the view model to download them and then opens the path that localFilePath emits. Leave and
 * sign-in requests return through onSuccess, which reloads the details and posts a refresh event
 * for the meeting list.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.adapter.MeetingPlanAdapter
import com.dordalin.module_monitor.adapter.MeetingTaskAdapter
import com.dordalin.module_monitor.bean.MeetingBean
import com.dordalin.module_monitor.bean.MeetingPlanBean
import com.dordalin.module_monitor.bean.MeetingTaskBean
import com.dordalin.module_monitor.vm.MyMeetingDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class MyMeetingDetailsActivity : BaseVmActivity<MyMeetingDetailsViewModel>() {
    /**
     * Holds only the bean passed in the Intent, so later reloads reuse its meetingId even after
     * fresher details have been drawn.
     */
    private var meetingBean: MeetingBean? = null

    override fun initEvents() {
        // A missing extra or one of another type gives null here, and the details request then
        // goes out with an empty id.
        meetingBean = intent?.getSerializableExtra(MEETING_BEAN) as? MeetingBean
        // The request is sent before the plan and task adapters exist, so setData depends on the
        // result arriving after initEvents returns, when both fields are set.
        mViewModel.meetingDetails(meetingBean?.meetingId ?: "")

        // The adapter is kept in planAdapter so setData and the radio group listener can refill
        // this list later.
        findViewById<RecyclerView>(R.id.planRV)?.apply {
            layoutManager = LinearLayoutManager(this@MyMeetingDetailsActivity)
            adapter = MeetingPlanAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as MeetingPlanBean
                    // Opens the tapped plan by its id, passing false to that screen.
                    PlanApproveDetailsActivity.jump(this@MyMeetingDetailsActivity, bean.id, false)
                }
                // Set inside apply, so the field points at the same instance the RecyclerView
                // shows.
                planAdapter = this
            }
        }

        findViewById<RecyclerView>(R.id.taskRV)?.apply {
            layoutManager = LinearLayoutManager(this@MyMeetingDetailsActivity)
            adapter = MeetingTaskAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as MeetingTaskBean
                    // Opens the order behind the tapped task, passing its group type and an empty
                    // string.
                    OrderDetailsSubActivity.jump(this@MyMeetingDetailsActivity, bean.insOrderId, bean.groupType, "")
                }
                // Kept for the radio group listener, which is the only place that fills this list.
                taskAdapter = this
            }
        }
    }

    override fun observe() {
        // Each new emission rebuilds the whole screen, including the file lists and button rules.
        mViewModel.meetingDetails.observe(this) { bean ->
            setData(bean)
        }
        // Receives the local path once downloadFile finishes, and opens it only if it is a doc
        // file.
        mViewModel.localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {//doc本地文件
                DocFileUtils.openDocFile(this, it)
            }
        }
    }

    /**
     * Chooses how to open a file from its URL: doc files use a local copy, videos stream, images
     * show in a photo viewer, and other types only raise a toast.
     */
    private fun openFile(fileBean: ServerFileBean) {
        if (FileUtils.isDocFile(fileBean.url)) {//doc文件，先下载到本地打开
            //先查找本地有没有
            val filePath = AppConstants.getLocalExternalDownloadsPath() + "/" + fileBean.fileName
            LogUtils.e("local cache path = $filePath")
            // A zero-length file is treated as missing, so a download that left an empty file is
            // fetched again instead of opened.
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {//本地存在，直接打开
                DocFileUtils.openDocFile(this, filePath)
            } else {
                // Opening happens later, when the localFilePath observer receives the saved path.
                mViewModel.downloadFile(fileBean)
            }
        } else if (FileUtils.isVideo(fileBean.url)) {//视频预览
            // The stream request carries the user's token as a bearer Authorization header.
            PlayUtils.playVideo(
                fileBean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer ${UserInfoStore.getToken()}"
            )
        } else if (FileUtils.isImage(fileBean.url)) {
            DragPhotoViewUtils.showSingleDragPhotoView(
                this,
                null,
                fileBean.url
            )
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }

    /**
     * Fills every field from one details result. It runs again after each reload, so it replaces
     * adapters, text, visibility and click listeners instead of adding to them.
     */
    private fun setData(meetingBean: MeetingBean) {

        //会议材料
        val meetingMaterialBeanList =
            GsonUtils.fromJson<List<ServerFileBean>>(
                meetingBean.meetingMaterialFileIds ?: "",
                GsonUtils.getListType(ServerFileBean::class.java)
            )

        // Null or an empty list hides the whole materials section.
        if (meetingMaterialBeanList.isNullOrEmpty()) {//为空，则不显示“会议材料”item
            findViewById<LinearLayout>(R.id.llMeetingMaterial)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llMeetingMaterial)?.visibility = View.VISIBLE
            // A new FileAdapter is made on each call, so items from an earlier load are never
            // shown twice.
            findViewById<RecyclerView>(R.id.recyclerViewMeetingMaterial)?.let { recyclerView ->
                FileAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val fileBean = adapter.data[position] as ServerFileBean
                        openFile(fileBean)
                    }
                    recyclerView.layoutManager = LinearLayoutManager(this@MyMeetingDetailsActivity)
                    recyclerView.adapter = this
                    data.clear()
                    addData(meetingMaterialBeanList)
                }
            }
        }

        //会议纪要
        val meetingFileBeanList =
            GsonUtils.fromJson<ServerFileBean>(
                meetingBean.meetingFileIds ?: "",
                ServerFileBean::class.java
            )

        // The minutes field is parsed as one object, not a list, so this section hides only when
        // parsing gives null and otherwise shows a single entry.
        if (meetingFileBeanList == null) {//为空，则不显示“会议纪要”item
            findViewById<LinearLayout>(R.id.llMeetingFileIds)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llMeetingFileIds)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewMeetingFileIds)?.let { recyclerView ->
                FileAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        val fileBean = adapter.data[position] as ServerFileBean
                        openFile(fileBean)
                    }
                    recyclerView.layoutManager = LinearLayoutManager(this@MyMeetingDetailsActivity)
                    recyclerView.adapter = this
                    data.clear()
                    addData(meetingFileBeanList)
                }
            }
        }

        //出席情况，0：未签到，1：出席，2：缺席，3：请假，4：迟到
        when (meetingBean.attendanceStatus ?: "") {
            "0" -> findViewById<TextView>(R.id.tvAttendanceStatus)?.text = "未签到"
            "1" -> findViewById<TextView>(R.id.tvAttendanceStatus)?.text = "出席"
            "2" -> findViewById<TextView>(R.id.tvAttendanceStatus)?.text = "缺席"
            "3" -> findViewById<TextView>(R.id.tvAttendanceStatus)?.text = "请假"
            "4" -> findViewById<TextView>(R.id.tvAttendanceStatus)?.text = "迟到"
            else -> findViewById<TextView>(R.id.tvAttendanceStatus)?.text = "--"
        }

        //会议名称
        findViewById<TextView>(R.id.tvMeetingDescription)?.text = meetingBean.meetingDescription
        //主持人
        findViewById<TextView>(R.id.tvMeetingHostName)?.text = meetingBean.meetingHostName
        //开始时间
        findViewById<TextView>(R.id.tvMeetingTimeStart)?.text = meetingBean.meetingTimeStart
        //结束时间
        findViewById<TextView>(R.id.tvMeetingTimeEnd)?.text = meetingBean.meetingTimeEnd
        //会议地点
        findViewById<TextView>(R.id.tvMeetingLocationName)?.text = meetingBean.meetingLocationName
        //线上地址
        findViewById<TextView>(R.id.tvMeetingNetLocationName)?.text = meetingBean.meetingNetLocationName ?: "--"

        //实际开始时间
        findViewById<TextView>(R.id.tvMeetingTimeReStart)?.text = meetingBean.meetingTimeReStart
        //实际结束时间
        findViewById<TextView>(R.id.tvMeetingTimeReEnd)?.text = meetingBean.meetingTimeReEnd
        //参与人
        val participantsNameSB = StringBuffer()
        // Joins names with a trailing separator, then drops the last one: ["A","B"] becomes "A、B、"
        // and then "A、B".
        meetingBean.meetingParticipantsName.forEach {
            participantsNameSB.append("${it}、")
        }
        // Guards the delete, so an empty list leaves an empty string rather than failing.
        if (participantsNameSB.endsWith("、")) {
            participantsNameSB.deleteCharAt(participantsNameSB.length - 1)
        }
        // An empty participant list shows blank text, while audience below falls back to "--".
        findViewById<TextView>(R.id.tvMeetingParticipantsName)?.text = participantsNameSB.toString()
        //列席人员
        val audienceNameSB = StringBuffer()
        meetingBean.meetingAudienceName.forEach {
            audienceNameSB.append("${it}、")
        }
        if (audienceNameSB.endsWith("、")) {
            audienceNameSB.deleteCharAt(audienceNameSB.length - 1)
        }
        // StringUtils.isEmpty is given the StringBuffer itself, so it sees the joined names as a
        // CharSequence.
        findViewById<TextView>(R.id.tvMeetingAudienceName)?.text = if (StringUtils.isEmpty(audienceNameSB))
            "--"
        else
            audienceNameSB.toString()

        //0：未开始，1：开始，2：暂停，3：延迟，4：结束，5:取消
        when (meetingBean.meetingStatus) {
            "0" -> {
                findViewById<TextView>(R.id.tvNode)?.text = "未开始"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_yellow))
            }

            "1" -> {
                findViewById<TextView>(R.id.tvNode)?.text = "进行中"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_green))
            }

            "2" -> {
                findViewById<TextView>(R.id.tvNode)?.text = "暂停"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
            }

            "3" -> {
                findViewById<TextView>(R.id.tvNode)?.text = "延迟"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_yellow))
            }

            "4" -> {
                findViewById<TextView>(R.id.tvNode)?.text = "已完成"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_primary))
            }

            "5" -> {
                findViewById<TextView>(R.id.tvNode)?.text = "已取消"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
            }

            else -> {
                // Unknown or null statuses clear the label but keep whatever color an earlier load
                // set.
                findViewById<TextView>(R.id.tvNode)?.text = ""
            }
        }

        // Registering again on each reload replaces the old listener, so the closure always sees
        // the newest meetingBean.
        findViewById<RadioGroup>(R.id.rgPlanOrTask)?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbPlan) {
                findViewById<RecyclerView>(R.id.planRV)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.taskRV)?.visibility = View.GONE
                // Only the first participant's plan and task lists are ever shown.
                if (meetingBean.meetingParticipants.isNullOrEmpty()) {
                    // Each early return leaves the list that was shown before in place rather than
                    // clearing it.
                    return@setOnCheckedChangeListener
                }
                if (meetingBean.meetingParticipants[0].planList == null) {
                    return@setOnCheckedChangeListener
                }
                if (meetingBean.meetingParticipants[0].planList.isEmpty()) {
                    return@setOnCheckedChangeListener
                }
                // Clears before adding, so switching tabs again does not repeat the plans.
                planAdapter?.data?.clear()
                if (meetingBean.meetingParticipants[0].planList != null) {
                    planAdapter?.addData(meetingBean.meetingParticipants[0].planList)
                }
            } else {
                findViewById<RecyclerView>(R.id.planRV)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.taskRV)?.visibility = View.VISIBLE
                if (meetingBean.meetingParticipants.isNullOrEmpty()) {
                    return@setOnCheckedChangeListener
                }
                if (meetingBean.meetingParticipants[0].taskList == null) {
                    return@setOnCheckedChangeListener
                }
                if (meetingBean.meetingParticipants[0].taskList.isEmpty()) {
                    return@setOnCheckedChangeListener
                }
                taskAdapter?.data?.clear()
                if (meetingBean.meetingParticipants[0].taskList != null) {
                    taskAdapter?.addData(meetingBean.meetingParticipants[0].taskList)
                }
            }
        }

        // On load only the plan list is filled; the task list stays empty until the task tab is
        // chosen.
        if (!meetingBean.meetingParticipants.isNullOrEmpty()) {
            if (!meetingBean.meetingParticipants[0].planList.isNullOrEmpty()) {
                planAdapter?.data?.clear()
                planAdapter?.addData(meetingBean.meetingParticipants[0].planList)
            }
        }

        //会议开始时间
        val startTime = if (StringUtils.isEmpty(meetingBean.meetingTimeReStart))
            // The actual start time is used when present, else the scheduled one; the end time
            // below is chosen the same way.
            meetingBean.meetingTimeStart
        else
            meetingBean.meetingTimeReStart
        // Both times are turned into epoch milliseconds so they can be compared with the current
        // time.
        val meetingStart = TimeUtils.string2Millis(startTime)
        //会议结束时间
        val endTime = if (StringUtils.isEmpty(meetingBean.meetingTimeReEnd))
            meetingBean.meetingTimeEnd
        else
            meetingBean.meetingTimeReEnd
        val meetingEnd = TimeUtils.string2Millis(endTime)
        //当前时间
        val nowMills = TimeUtils.getNowMills()

        //设置请假、签到 按钮
        findViewById<TextView>(R.id.tvOperationOne)?.text = "请假"
        // Labels are set on every load, and the third button is always hidden here.
        findViewById<TextView>(R.id.tvOperationTwo)?.text = "签到"
        findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.GONE
        //当前时间>会议结束时间，不可请假(会议进行中、暂停除外)
        if (nowMills > meetingEnd && meetingBean.meetingStatus != "1" && meetingBean.meetingStatus != "2") {
            findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
        }

        //已签到，不可再签到
        if (!StringUtils.isEmpty(meetingBean.signInTime)) {
            // A non-empty sign-in time means the user has already signed in.
            findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
        } else {
            //签到时间：会议开始前10分钟 ~ 会议结束后10分钟(会议进行中、暂停)
            if ((meetingStart - 10 * 60 * 1000L) <= nowMills && nowMills <= (meetingEnd + 10 * 60 * 1000L) || meetingBean.meetingStatus == "1" || meetingBean.meetingStatus == "2") {
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
            }
        }

        // Both buttons ask for confirmation first; the view model result comes back through
        // onSuccess.
        findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
            CommonDialogUtils.showConfirmDialog(
                this, "提示", "确定要请假？",
                confirmListener = {
                    mViewModel.meetingLeave(meetingBean)
                }
            )
        }

        findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
            CommonDialogUtils.showConfirmDialog(
                this, "提示", "确定要签到？",
                confirmListener = {
                    mViewModel.meetingSign(meetingBean)
                }
            )
        }
    }

    /**
     * Each known success shows its toast and reloads the details by the id from the original
     * Intent, which redraws the buttons through setData.
     */
    override fun onSuccess(
        successState: Int,
        successMsg: String
    ) {
        // Only leave and sign-in are started from this screen; the other branches just respond to
        // those states the same way.
        when (successState) {
            MyMeetingDetailsViewModel.end_meeting_success -> {
                "结束会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }

            MyMeetingDetailsViewModel.stop_meeting_success -> {
                "暂停会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }

            MyMeetingDetailsViewModel.sign_meeting_success -> {
                "签到成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }

            MyMeetingDetailsViewModel.leave_meeting_success -> {
                "请假成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }

            MyMeetingDetailsViewModel.start_meeting_success -> {
                "开始会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }

            MyMeetingDetailsViewModel.delay_meeting_success -> {
                "延迟会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
        }
        // Runs for every state, including ones no branch matches, so the meeting list refreshes
        // after any success.
        LiveEventBus.get("refresh_my_meeting_list", String::class.java).post("")
    }

    override fun getLayoutResId(): Int {
        // The layout must contain every view id looked up here; a missing one makes its ?. call do
        // nothing.
        return R.layout.main_my_meeting_details_activity
    }

    override fun viewModelClass(): Class<MyMeetingDetailsViewModel> {
        return MyMeetingDetailsViewModel::class.java
    }

    companion object {
        private const val MEETING_BEAN = "meeting_bean"

        @JvmStatic
        fun jump(context: Context, meetingBean: MeetingBean) {
            val intent = Intent(context, MyMeetingDetailsActivity::class.java)
            intent.putExtra(MEETING_BEAN, meetingBean)
            context.startActivity(intent)
        }
    }

    /**
     * Both adapters stay null until initEvents runs, so ?. calls made before then do nothing.
     */
    private var planAdapter: MeetingPlanAdapter? = null
    private var taskAdapter: MeetingTaskAdapter? = null

}
