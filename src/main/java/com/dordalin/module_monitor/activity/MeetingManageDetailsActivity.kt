/*
 * Shows one meeting's details and lets the user act on it according to its status. initEvents
 * reads the MeetingBean passed through the Intent, asks the view model for fresh details by
 * meetingId, and sets up the plan and task lists. observe hands each loaded MeetingBean to
 * setData, which fills the text fields, the two file lists, the participant tag row and the status
 * buttons. The participant tags and the plan/task radio group share clickPos and the participants'
 * isChoose flags to decide which list and labels are shown. Each action button asks for
 * confirmation, then calls the view model; onSuccess shows a toast, reloads the details and
 * broadcasts a refresh event.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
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
import com.dordalin.module_monitor.adapter.MeetingPlanAdapter
import com.dordalin.module_monitor.adapter.MeetingTaskAdapter
import com.dordalin.module_monitor.bean.MeetingBean
import com.dordalin.module_monitor.bean.MeetingParticipantsBean
import com.dordalin.module_monitor.bean.MeetingPlanBean
import com.dordalin.module_monitor.bean.MeetingTaskBean
import com.dordalin.module_monitor.vm.MeetingManageDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class MeetingManageDetailsActivity : BaseVmActivity<MeetingManageDetailsViewModel>() {
    companion object {
        /**
         * Intent extra key written by jump and read by initEvents; both sides must use this same
         * key.
         */
        private const val MEETING_BEAN = "meeting_bean"

        @JvmStatic
        fun jump(context: Context, meetingBean: MeetingBean) {
            val starter = Intent(context, MeetingManageDetailsActivity::class.java)
            starter.putExtra(MEETING_BEAN, meetingBean)
            context.startActivity(starter)
        }
    }

    /**
     * Bean received through the Intent. It is used only for its meetingId, to request and reload
     * details; everything on screen comes from the bean that setData receives.
     */
    private var meetingBean: MeetingBean? = null

    /**
     * Created in initEvents and filled by setData, the radio listener and the tag listener; until
     * it exists, their ?. calls do nothing.
     */
    private var planAdapter: MeetingPlanAdapter? = null

    /**
     * Created in initEvents and filled only by the radio and tag listeners; setData's initial fill
     * covers the plan list alone.
     */
    private var taskAdapter: MeetingTaskAdapter? = null

    /**
     * Index into meetingBean.meetingParticipants after the "所有" entry has been inserted at 0. The
     * starting value 0 therefore selects "everyone". It is written by the tag click listener, reset
     * to 0 by setData and read by the plan/task radio listener.
     */
    private var clickPos = 0

    override fun getLayoutResId(): Int {
        return R.layout.main_meeting_manage_details_activity
    }

    override fun viewModelClass(): Class<MeetingManageDetailsViewModel> {
        return MeetingManageDetailsViewModel::class.java
    }

    override fun initEvents() {
        // A null bean turns into an empty id in the request below.
        meetingBean = intent?.getSerializableExtra(MEETING_BEAN) as? MeetingBean
        // The request goes out before the lists are set up. setData reaches the adapters only
        // through ?., so it relies on them existing by the time the details arrive.
        mViewModel.meetingDetails(meetingBean?.meetingId ?: "")

        findViewById<RecyclerView>(R.id.planRV)?.apply {
            layoutManager = LinearLayoutManager(this@MeetingManageDetailsActivity)
            planAdapter = MeetingPlanAdapter(ArrayList())
            planAdapter?.apply {
                // Opens plan approval details for the tapped plan's id; the third argument is
                // passed as false.
                setOnItemClickListener { adapter, view, position ->
                    PlanApproveDetailsActivity.jump(
                        this@MeetingManageDetailsActivity,
                        (adapter.data[position] as MeetingPlanBean).id, false
                    )
                }
            }
            adapter = planAdapter
        }
        findViewById<RecyclerView>(R.id.taskRV)?.apply {
            layoutManager = LinearLayoutManager(this@MeetingManageDetailsActivity)
            taskAdapter = MeetingTaskAdapter(ArrayList())
            taskAdapter?.apply {
                setOnItemClickListener { adapter, view, position ->
                    val meetingTaskBean = (adapter.data[position] as MeetingTaskBean)
                    OrderDetailsSubActivity.jump(
                            this@MeetingManageDetailsActivity,
                            meetingTaskBean.insOrderId,
                            meetingTaskBean.groupType,
                            ""
                    )
                }
            }
            adapter = taskAdapter
        }
    }

    /**
     * Picks a viewer from the URL, checking document, video and image in that order; any other
     * type only shows an "unsupported type" toast. Documents are first looked up in the downloads
     * folder under their fileName. A hit opens directly. A miss starts a download, and the
     * downloaded path comes back through the localFilePath observer in observe.
     */
    private fun openFile(serverFileBean: ServerFileBean) {
        if (FileUtils.isDocFile(serverFileBean.url)) {
            val localPath =
                AppConstants.localExternalDownloadsPath + "/" + serverFileBean.fileName
            LogUtils.e("local cache path = $localPath")
            // A zero-length file counts as missing, so a partial or empty cached file is
            // downloaded again instead of being opened.
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0) {
                DocFileUtils.openDocFile(this, localPath)
            } else {
                mViewModel.downloadFile(serverFileBean)
            }
        } else if (FileUtils.isVideo(serverFileBean.url)) {
            // The header name and the "Bearer" value built from the stored user token are passed
            // so the player can send them with the video request.
            PlayUtils.playVideo(
                serverFileBean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer ${UserInfoStore.token}"
            )
        } else if (FileUtils.isImage(serverFileBean.url)) {
            // Shows the image URL in a single drag-to-dismiss photo viewer.
            DragPhotoViewUtils.showSingleDragPhotoView(
                this,
                null,
                serverFileBean.url
            )
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }

    /**
     * Rebuilds the screen from one loaded meeting. It fills the material and document lists, text
     * fields, name lists, status label, participant tags, plan list and action buttons. Every
     * listener it registers closes over this parameter, not the field. It also inserts the "所有"
     * entry into meetingParticipants, which the tag and radio logic depend on.
     */
    private fun setData(meetingBean: MeetingBean) {
        // 设置会议材料
        val serverFileBeans: List<ServerFileBean>? = GsonUtils.fromJson(
            meetingBean.meetingMaterialFileIds ?: "",
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        if (!serverFileBeans.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llMeetingMaterial)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewMeetingMaterial)?.apply {
                // A new adapter is built on each call, and each row opens its file through
                // openFile.
                val fileAdapter = FileAdapter(java.util.ArrayList())
                fileAdapter.setOnItemClickListener { adapter, view, position ->
                    val serverFileBean = adapter.data[position] as ServerFileBean
                    openFile(serverFileBean)
                }
                layoutManager = LinearLayoutManager(this@MeetingManageDetailsActivity)
                adapter = fileAdapter
                // Clears before adding, so the list shows only this meeting's files.
                fileAdapter.data.clear()
                fileAdapter.addData(serverFileBeans)
            }
        } else {
            findViewById<LinearLayout>(R.id.llMeetingMaterial)?.visibility = View.GONE
        }
        // 设置会议单据
        val serverFileBean = GsonUtils.fromJson(
            meetingBean.meetingFileIds ?: "",
            ServerFileBean::class.java
        )
        if (serverFileBean == null) {
            findViewById<LinearLayout>(R.id.llMeetingFileIds)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llMeetingFileIds)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewMeetingFileIds)?.apply {
                val fileAdapter = FileAdapter(java.util.ArrayList())
                fileAdapter.setOnItemClickListener { adapter, view, position ->
                    val serverFileBean = adapter.data[position] as ServerFileBean
                    openFile(serverFileBean)
                }
                layoutManager = LinearLayoutManager(this@MeetingManageDetailsActivity)
                adapter = fileAdapter
                fileAdapter.data.clear()
                // addData is given the single bean, so the list holds exactly that one file.
                fileAdapter.addData(serverFileBean)
            }
        }

        // These fields are copied as they are, with no "--" fallback, unlike the two location
        // fields below.
        findViewById<TextView>(R.id.tvMeetingDescription)?.text = meetingBean.meetingDescription
        findViewById<TextView>(R.id.tvMeetingHostName)?.text = meetingBean.meetingHostName
        findViewById<TextView>(R.id.tvMeetingTimeStart)?.text = meetingBean.meetingTimeStart
        findViewById<TextView>(R.id.tvMeetingTimeEnd)?.text = meetingBean.meetingTimeEnd
        // The "--" fallback applies only to null; an empty string is shown as empty.
        findViewById<TextView>(R.id.tvMeetingLocationName)?.text = meetingBean.meetingLocationName
            ?: "--"
        findViewById<TextView>(R.id.tvMeetingNetLocationName)?.text = meetingBean.meetingNetLocationName
            ?: "--"
        findViewById<TextView>(R.id.tvMeetingTimeReStart)?.text = meetingBean.meetingTimeReStart
        findViewById<TextView>(R.id.tvMeetingTimeReEnd)?.text = meetingBean.meetingTimeReEnd

        // Joins names with "、" and then drops the trailing separator. For example, ["A","B"]
        // builds "A、B、" and is trimmed to "A、B". An empty list gives an empty label here, while
        // the audience label below falls back to "--".
        val participantsNameSB = StringBuffer()

        meetingBean.meetingParticipantsName.forEach {
            participantsNameSB.append("${it}、")
        }
        if (participantsNameSB.endsWith("、")) {
            participantsNameSB.deleteCharAt(participantsNameSB.length - 1)
        }
        findViewById<TextView>(R.id.tvMeetingParticipantsName)?.text =
            participantsNameSB.toString()

        val audienceNameSB = StringBuffer()

        meetingBean.meetingAudienceName.forEach {
            audienceNameSB.append("${it}、")
        }
        if (audienceNameSB.endsWith("、")) {
            audienceNameSB.deleteCharAt(audienceNameSB.length - 1)
        }
        findViewById<TextView>(R.id.tvMeetingAudienceName)?.text =
            if (StringUtils.isEmpty(audienceNameSB)) "--" else audienceNameSB.toString()

        //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）
        when (meetingBean.meetingStatus) {
            "0" -> {
                // 未开始
                findViewById<TextView>(R.id.tvNode)?.text = "未开始"
                // Each known status code sets its own label and color on tvNode.
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_yellow))
            }
            "1" -> {
                // 进行中
                findViewById<TextView>(R.id.tvNode)?.text = "进行中"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_green))
            }
            "2" -> {
                // 暂停
                findViewById<TextView>(R.id.tvNode)?.text = "暂停"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
            }
            "3" -> {
                // 延迟
                findViewById<TextView>(R.id.tvNode)?.text = "延迟"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_yellow))
            }
            "4" -> {
                // 已完成
                findViewById<TextView>(R.id.tvNode)?.text = "已完成"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_primary))
            }
            "5" -> {
                // 已取消
                findViewById<TextView>(R.id.tvNode)?.text = "已取消"
                findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
            }
            else -> {
                // Unknown codes clear the label but keep whatever text color an earlier call set.
                findViewById<TextView>(R.id.tvNode)?.text = ""
            }
        }

        // Switching between plan and task shows the matching list and refills it for the
        // participant at clickPos. It is registered before the "所有" entry is inserted below, but
        // it only runs on later user checks, when index 0 is that entry. The tag refresh at the
        // end makes each tag's count follow the newly chosen list.
        findViewById<RadioGroup>(R.id.rgPlanOrTask)?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbPlan) {
                findViewById<RecyclerView>(R.id.planRV)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.taskRV)?.visibility = View.GONE

                // An empty participant list returns early, which also skips the tag refresh at the
                // end.
                if (meetingBean.meetingParticipants.isNullOrEmpty()) {
                    return@setOnCheckedChangeListener
                }
                // For the everyone entry, a null allPlanList leaves the earlier rows in place. For
                // a single participant, the list is cleared first, so a null planList leaves it
                // empty.
                if (meetingBean.meetingParticipants[clickPos].participantName == "所有") {
                    if (meetingBean.allPlanList != null) {
                        planAdapter?.data?.clear()
                        planAdapter?.addData(meetingBean.allPlanList!!)
                    }
                } else {
                    planAdapter?.data?.clear()
                    if (meetingBean.meetingParticipants[clickPos].planList != null) {
                        planAdapter?.addData(meetingBean.meetingParticipants[clickPos].planList)
                    }
                }
            } else {
                findViewById<RecyclerView>(R.id.planRV)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.taskRV)?.visibility = View.VISIBLE

                if (meetingBean.meetingParticipants.isNullOrEmpty()) {
                    return@setOnCheckedChangeListener
                }

                // Same asymmetry as the plan branch: a null allTaskList keeps the earlier rows,
                // while a participant's null taskList leaves the list empty.
                if (meetingBean.meetingParticipants[clickPos].participantName == "所有") {
                    meetingBean.allTaskList?.let {
                        taskAdapter?.data?.clear()
                        taskAdapter?.addData(meetingBean.allTaskList!!)
                    }
                } else {
                    taskAdapter?.data?.clear()
                    if (meetingBean.meetingParticipants[clickPos].taskList != null) {
                        taskAdapter?.addData(meetingBean.meetingParticipants[clickPos].taskList)
                    }
                }
            }
            findViewById<TagFlowLayout>(R.id.meetingParticipantsFlowLayout)?.adapter?.notifyDataChanged()
        }

        // After this insert, tag positions and list indexes line up with the everyone entry at 0.
        // For example, participants [A,B] become [所有,A,B], and tapping B gives position 2. The
        // everyone entry starts selected, matching clickPos reset to 0.
        meetingBean.meetingParticipants.add(0, MeetingParticipantsBean().apply {
            participantName = "所有"
            isChoose = true
        })
        clickPos = 0

        findViewById<TagFlowLayout>(R.id.meetingParticipantsFlowLayout)?.apply {
            // The adapter wraps the same list the listeners change, so isChoose changes show up
            // once notifyDataChanged is called.
            adapter = object : TagAdapter<MeetingParticipantsBean>(meetingBean.meetingParticipants) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: MeetingParticipantsBean?
                ): View {
                    // A fresh tag view is inflated for each position. The chosen tag gets the blue
                    // background and white text; the others get the grey background and dark text.
                    val inflater = LayoutInflater.from(this@MeetingManageDetailsActivity)
                    var view =
                        inflater.inflate(R.layout.main_item_view_flow_layout, null) as TextView
                    view.apply {
                        if (t?.isChoose == true) {
                            setBackgroundResource(R.drawable.main_solid_blue_20)
                            setTextColor(ColorUtils.getColor(R.color.color_white))
                        } else {
                            setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                            setTextColor(ColorUtils.getColor(R.color.color_333333))
                        }
                        // The label adds a count from the list that matches the checked radio
                        // button. For example, with plan checked, a participant with 3 plans reads
                        // "Name(3)". An empty or null list shows the bare name. If no button is
                        // checked, neither branch runs and the text from the layout stays.
                        val planOrTaskCheckedId =
                            this@MeetingManageDetailsActivity.findViewById<RadioGroup>(R.id.rgPlanOrTask)?.checkedRadioButtonId
                        if (planOrTaskCheckedId != null && planOrTaskCheckedId == R.id.rbPlan) {
                            //计划
                            text = if (!t?.planList.isNullOrEmpty()) {
                                "${
                                    t?.participantName ?: ""
                                }(${(t?.planList?.size)})"
                            } else {
                                t?.participantName ?: ""
                            }
                        } else if (planOrTaskCheckedId == R.id.rbTask) {
                            //任务
                            text = if (!t?.taskList.isNullOrEmpty()) {
                                "${
                                    t?.participantName ?: ""
                                }(${(t?.taskList?.size)})"
                            } else {
                                t?.participantName ?: ""
                            }
                        }
                    }
                    return view
                }
            }
            // Records the tapped index in clickPos and moves isChoose to the tapped tag alone,
            // then redraws the tags. It then fills the plan or task list for that entry. For a
            // real participant it also shows the info panel with post, attendance, phone and
            // sign-in time.
            setOnTagClickListener(TagFlowLayout.OnTagClickListener { _, position, parent ->
                clickPos = position
                meetingBean.meetingParticipants.forEach {
                    it.isChoose = false
                }
                meetingBean.meetingParticipants[position].isChoose = true
                findViewById<TagFlowLayout>(R.id.meetingParticipantsFlowLayout)?.adapter?.notifyDataChanged()
                val planOrTaskCheckedId = findViewById<RadioGroup>(R.id.rgPlanOrTask)?.checkedRadioButtonId
                // Anything other than the plan button, including no selection at all, falls
                // through to the task branch.
                if (planOrTaskCheckedId != null && planOrTaskCheckedId == R.id.rbPlan) {
                    //计划
                    findViewById<RecyclerView>(R.id.planRV)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.taskRV)?.visibility = View.GONE

                    if (meetingBean.meetingParticipants[position].participantName == "所有") {
                        if (meetingBean.allPlanList != null) {
                            planAdapter?.data?.clear()
                            planAdapter?.addData(meetingBean.allPlanList!!)
                        }
                        // The everyone entry has no personal details, so its info panel is hidden.
                        findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                    } else {
                        planAdapter?.data?.clear()
                        if (meetingBean.meetingParticipants[position].planList != null) {
                            planAdapter?.addData(meetingBean.meetingParticipants[position].planList)
                        }

                        findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.VISIBLE
                        // The post is shown as it is, with no "--" fallback, unlike phone and
                        // sign-in time.
                        findViewById<TextView>(R.id.tvParticipantPost)?.text =
                            meetingBean.meetingParticipants[position].participantPost
                        // Maps the attendance code to a label: 1 is present, 2 absent, 3 leave and
                        // 4 late. Both 0 and unknown codes show "--".
                        findViewById<TextView>(R.id.tvAttendanceStatus)?.text =
                            when (meetingBean.meetingParticipants[position].attendanceStatus) {
                                "0" -> {
                                    "--"
                                }
                                "1" -> {
                                    "出席"
                                }
                                "2" -> {
                                    "缺席"
                                }
                                "3" -> {
                                    "请假"
                                }
                                "4" -> {
                                    "迟到"
                                }
                                else -> {
                                    "--"
                                }
                            }
                        findViewById<TextView>(R.id.tvParticipantPhone)?.text =
                            meetingBean.meetingParticipants[position].participantPhone ?: "--"
                        findViewById<TextView>(R.id.tvSignInTime)?.text =
                            meetingBean.meetingParticipants[position].signInTime ?: "--"
                    }
                } else {
                    //任务
                    findViewById<RecyclerView>(R.id.planRV)?.visibility = View.GONE
                    // Task branch; it mirrors the plan branch above with the task lists.
                    findViewById<RecyclerView>(R.id.taskRV)?.visibility = View.VISIBLE

                    if (meetingBean.meetingParticipants[position].participantName == "所有") {
                        meetingBean.allTaskList?.let {
                            taskAdapter?.data?.clear()
                            taskAdapter?.addData(meetingBean.allTaskList!!)
                        }
                        findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                    } else {
                        taskAdapter?.data?.clear()
                        if (meetingBean.meetingParticipants[position].taskList != null) {
                            taskAdapter?.addData(meetingBean.meetingParticipants[position].taskList)
                        }
                        findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvParticipantPost)?.text =
                            meetingBean.meetingParticipants[position].participantPost
                        // Same attendance mapping as in the plan branch.
                        findViewById<TextView>(R.id.tvAttendanceStatus)?.text =
                            when (meetingBean.meetingParticipants[position].attendanceStatus) {
                                "0" -> {
                                    "--"
                                }
                                "1" -> {
                                    "出席"
                                }
                                "2" -> {
                                    "缺席"
                                }
                                "3" -> {
                                    "请假"
                                }
                                "4" -> {
                                    "迟到"
                                }
                                else -> {
                                    "--"
                                }
                            }
                        findViewById<TextView>(R.id.tvParticipantPhone)?.text =
                            meetingBean.meetingParticipants[position].participantPhone ?: "--"
                        findViewById<TextView>(R.id.tvSignInTime)?.text =
                            meetingBean.meetingParticipants[position].signInTime ?: "--"
                    }
                }

                return@OnTagClickListener true
            })
        }

        // Initial fill matches the preselected everyone tag. Only the plan list is filled here;
        // list visibility is left as it is.
        if (meetingBean.allPlanList != null) {
            planAdapter?.data?.clear()
            planAdapter?.addData(meetingBean.allPlanList!!)
        }

        // Status decides which action buttons appear and what they do. 0 gives start, delay and
        // cancel. 1 gives end and pause. 2 gives start and end. 3 gives start and cancel. 4 and 5
        // hide all three. An unknown code leaves the buttons as an earlier call set them.
        // setOnClickListener replaces earlier listeners, so each reload rebinds the buttons to the
        // current meetingId.
        when (meetingBean.meetingStatus) {
            "0" -> {
                //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）

                findViewById<TextView>(R.id.tvOperationOne)?.text = "开始"
                findViewById<TextView>(R.id.tvOperationTwo)?.text = "延迟"
                findViewById<TextView>(R.id.tvOperationThree)?.text = "取消"
                findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要开始会议？", onConfirm = {
                        mViewModel.startMeeting(meetingBean.meetingId)
                    })
                }
                findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要延迟会议？", onConfirm = {
                        mViewModel.delayMeeting(meetingBean.meetingId)
                    })
                }
                findViewById<TextView>(R.id.tvOperationThree)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要取消会议？", onConfirm = {
                        mViewModel.cancelMeeting(meetingBean.meetingId)
                    })
                }
            }
            "1" -> {
                //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）
                findViewById<TextView>(R.id.tvOperationOne)?.text = "结束"
                findViewById<TextView>(R.id.tvOperationTwo)?.text = "暂停"
                findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要结束会议？", onConfirm = {
                        mViewModel.endMeeting(meetingBean.meetingId)
                    })
                }

                // The pause button calls stopMeeting.
                findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要暂停会议？", onConfirm = {
                        mViewModel.stopMeeting(meetingBean.meetingId)
                    })
                }
            }
            "2" -> {
                //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）
                findViewById<TextView>(R.id.tvOperationOne)?.text = "开始"
                findViewById<TextView>(R.id.tvOperationTwo)?.text = "结束"
                findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要开始会议？", onConfirm = {
                        mViewModel.startMeeting(meetingBean.meetingId)
                    })
                }
                findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要结束会议？", onConfirm = {
                        mViewModel.endMeeting(meetingBean.meetingId)
                    })
                }
            }
            "3" -> {
                //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）
                findViewById<TextView>(R.id.tvOperationOne)?.text = "开始"
                findViewById<TextView>(R.id.tvOperationTwo)?.text = "取消"
                findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要开始会议？", onConfirm = {
                        mViewModel.startMeeting(meetingBean.meetingId)
                    })
                }
                findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
                    CommonDialogUtils.showConfirmDialog(
                        this,
                        "提示",
                        "确定要取消会议？", onConfirm = {
                        mViewModel.cancelMeeting(meetingBean.meetingId)
                    })
                }
            }
            "4" -> {
                //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）
                findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.GONE
            }
            "5" -> {
                //会议状态（0未开始 1进行中 2暂停 3延迟 4已完成 5已取消）
                findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvOperationThree)?.visibility = View.GONE
            }
        }
    }

    /**
     * Each handled state shows a toast and reloads the details using the Intent bean's id. The
     * reload goes through observe back into setData. None of the buttons in this screen trigger
     * the sign-in and leave states.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            MeetingManageDetailsViewModel.start_meeting_success -> {
                "开始会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
            MeetingManageDetailsViewModel.stop_meeting_success -> {
                "暂停会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
            MeetingManageDetailsViewModel.end_meeting_success -> {
                "结束会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
            MeetingManageDetailsViewModel.delay_meeting_success -> {
                "延迟会议成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
            MeetingManageDetailsViewModel.sign_meeting_success -> {
                "签到成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
            MeetingManageDetailsViewModel.leave_meeting_success -> {
                "请假成功".toastTipMiddle()
                mViewModel.meetingDetails(meetingBean?.meetingId ?: "")
            }
        }
        // Posted after every success state, including ones the when above does not handle, so
        // listeners on this key can refresh the meeting list.
        LiveEventBus.get("refresh_meeting_manage_list", String::class.java)
            .post("")
    }

    override fun observe() {
        mViewModel.let {
            // Every emitted MeetingBean rebuilds the whole screen through setData.
            it.meetingDetails.observe(this, Observer {
                setData(it)
            })
            // Completes the download path started in openFile. Only a path recognised as a
            // document is opened; any other path is ignored.
            it.localFilePath.observe(
                this,
                Observer {
                    if (FileUtils.isDocFile(it)) {
                        DocFileUtils.openDocFile(this, it)
                    }
                }
            )
        }
    }
}
