/*
 * Builds the personal "mine" page of the monitor module. It reads the stored sub-system and
 * permission lists to decide which sections and grid entries to show, fills in the user name,
 * avatar and build labels, and builds a four-column grid of operation entries. Badge values for
 * approvals, meetings, announcements, performance and signing arrive as sticky LiveEventBus
 * events. They are written into views, or into grid items found by display name. Taps go through
 * jump(), keyed on those display names, or through onSingleClick(), keyed on view ids. Clock-in
 * first calls judgeSign(), and its judgeSignBean result in observe() chooses between a signature
 * prompt and clockIn(); avatar edits finish in onSuccess().
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.adapter.OperationAdapter
import com.dordalin.module_library.bean.OperationBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddressBookActivity
import com.dordalin.module_monitor.activity.AnnActivity
import com.dordalin.module_monitor.activity.AppealRecordActivity
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.activity.AttendActivity
import com.dordalin.module_monitor.activity.ClockInActivity
import com.dordalin.module_monitor.activity.ComplaintRecordActivity
import com.dordalin.module_monitor.activity.EmailActivity
import com.dordalin.module_monitor.activity.FillRecordActivity
import com.dordalin.module_monitor.activity.MeetingRecordActivity
import com.dordalin.module_monitor.activity.NewProcessActivity
import com.dordalin.module_monitor.activity.OwnProcessActivity
import com.dordalin.module_monitor.activity.PerformActivity
import com.dordalin.module_monitor.activity.ReportActivity
import com.dordalin.module_monitor.activity.ScoreActivity
import com.dordalin.module_monitor.activity.SignatureActivity
import com.dordalin.module_monitor.activity.UserChooseActivity
import com.dordalin.module_monitor.bean.ConfigSubSystemBean
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.vm.MonitorMineViewModel
import com.drarerix.gaode.utils.LocConstants
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.PermissionUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.permission.RxPermissionUtils

/**
 * Works with MonitorMineViewModel through getMViewModel(): this class starts judgeSign() and
 * editHeadImage(), and their outcomes come back through judgeSignBean in observe() and through
 * onSuccess().
 */
class MonitorMineFragment : BaseVMFragment<MonitorMineViewModel>() {

    /**
     * 是否有考勤功能，无此子系统权限时隐藏部分业务UI
     */
    private var isHasPerformPermission = false

    /**
     * Does all view setup in one pass through getView(), so the layout must already be inflated;
     * each lookup uses ?. so a view that is not found is skipped instead of throwing.
     */
    override fun initEvents(view: View) {
        //业务子系统权限
        val subSystemPermissionList = GsonUtils.fromJsonToList<ConfigSubSystemBean>(UserInfoStore.getSubSystemPermission(), ConfigSubSystemBean::class.java)
        //判断是否有考勤子系统权限
        if (!subSystemPermissionList.isNullOrEmpty()) {
            // Any entry whose applyCode equals "perform" makes performBean non-null and so turns
            // the flag on; other sub-system codes are ignored.
            var performBean: ConfigSubSystemBean? = null
            subSystemPermissionList.forEach {
                if (it.applyCode == "perform") {
                    performBean = it
                    return@forEach
                }
            }

            if (null != performBean) {
                isHasPerformPermission = true
            }
        }

        // Only visibility changes here: the click ids of these sections are still registered at
        // the end of this method, but a GONE view cannot be tapped.
        if (!isHasPerformPermission) {
            getView()?.findViewById<LinearLayout>(R.id.llKaoqin)?.visibility = View.GONE
            getView()?.findViewById<LinearLayout>(R.id.llApprove)?.visibility = View.GONE
            getView()?.findViewById<LinearLayout>(R.id.llOther)?.visibility = View.GONE
        }

        // The personal-information row appears only when AppConstants.isAll() is true; its tap
        // opens the H5 page in onSingleClick().
        if (AppConstants.isAll()) {
            getView()?.findViewById<LinearLayout>(R.id.llPersonalInfo)?.visibility = View.VISIBLE
        } else {
            getView()?.findViewById<LinearLayout>(R.id.llPersonalInfo)?.visibility = View.GONE
        }
        //0：本地环境，1：测试环境
        when (UserInfoStore.getCurrentEnv()) {
            0 -> {
                getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.visibility = View.VISIBLE
                getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.text = "本地环境生成时间：2025-10-29 20:23"
            }

            1 -> {
                getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.visibility = View.VISIBLE
                getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.text = "测试环境生成时间：2025-10-29 20:23"
            }

            else -> {
                if (AppConstants.isDebug()) {
                    getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.visibility = View.VISIBLE
                    getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.text = "正式环境生成时间：2025-10-29 20:23"
                } else {
                    getView()?.findViewById<TextView>(R.id.tvApkBuildTime)?.visibility = View.GONE
                }
            }
        }
        getView()?.findViewById<TextView>(R.id.tvUserName)?.text = UserInfoStore.getNickName()

        // An empty stored avatar keeps the layout's own image, because loadHeadImage() returns
        // early.
        val avatarPath = UserInfoStore.getAvatar()
        loadHeadImage(avatarPath)

        // The fixed filing label is followed by the current version name in parentheses.
        getView()?.findViewById<TextView>(R.id.tvBeiAnAppVersionName)?.text = "渝ICP备2024023919号-2A(${AppConstants.getAppVersionName()})"


        // The adapter starts empty and is filled by addData() below; its click listener casts the
        // tapped item back to OperationBean and routes it by name through jump().
        getView()?.findViewById<RecyclerView>(R.id.otherRV)?.let {
            // Four columns: the nine default entries fill rows of 4, 4 and 1, and with station
            // authorization the ten entries fill rows of 4, 4 and 2.
            val gridLayoutManager = GridLayoutManager(getMContext(), 4)
            it.layoutManager = gridLayoutManager
            otherAdapter = OperationAdapter(arrayListOf())
            otherAdapter?.setOnItemClickListener { adapter, view, position ->
                jump(adapter.data[position] as OperationBean)
            }
            it.adapter = otherAdapter
        }

        val otherOperationList = ArrayList<OperationBean>()
        otherOperationList.add(OperationBean("会议", R.drawable.wodehuiyi))
        otherOperationList.add(OperationBean("通告公告", R.drawable.tonggao))

        // The station-authorization entry is added only when the stored permission list contains
        // WELL_STATION_AUTH_PERMISSION; badge lookups go by name, so this extra entry does not
        // shift them.
        val permission = UserInfoStore.getPermission()
        otherOperationList.add(OperationBean("绩效申诉", R.drawable.shensuchuli))
        otherOperationList.add(OperationBean("指令投诉", R.drawable.tousuchuli))
        otherOperationList.add(OperationBean("绩效", R.drawable.pingfen))
        if (permission.contains(WELL_STATION_AUTH_PERMISSION)) {
            otherOperationList.add(OperationBean("场站授权", R.drawable.ic_userinfo_to_perfect))
        }
        otherOperationList.add(OperationBean("意见箱", R.drawable.icon_nimingyouxiang))
        otherOperationList.add(OperationBean("匿名举报", R.drawable.niming_jubao))
        otherOperationList.add(OperationBean("通讯录", R.drawable.icon_address_book))
        otherOperationList.add(OperationBean("设置", R.drawable.main_settings))
        // These names double as keys: jump() and the badge observers match these exact strings, so
        // renaming an entry needs the same change in both places.
        otherAdapter?.addData(otherOperationList)

        // Uses observe, not observeSticky, so only avatar changes posted while this fragment
        // observes reach it; the payload is the new image URL.
        LiveEventBus.get("refresh_head_image", String::class.java)
            .observe(this, Observer {
                //修改头像后，需要刷新
                loadHeadImage(it)
            })

        // Sticky, so the last posted count is delivered once the observer is active; a count of 0
        // or less hides the badge, and a count of 5 shows "5".
        LiveEventBus.get("refresh_to_do_approval_num", Int::class.javaObjectType)
            .observeSticky(this, Observer {
                if (it <= 0) {
                    getView()?.findViewById<TextView>(R.id.tvApprovalUnReadNum)?.visibility = View.GONE
                } else {
                    getView()?.findViewById<TextView>(R.id.tvApprovalUnReadNum)?.visibility = View.VISIBLE
                    getView()?.findViewById<TextView>(R.id.tvApprovalUnReadNum)?.text = it.toString()
                }
            })

        //投诉申诉数量显示
        LiveEventBus.get("refresh_rater_unread_count", Int::class.javaObjectType)
            .observeSticky(this, Observer {
                // The grid item is found by its name. indexOfFirst gives -1 when the name is
                // absent and a null adapter gives null, and both skip the update; otherwise the
                // count goes into redNumber and only that row is rebound.
                val complainIndex = otherAdapter?.data?.indexOfFirst { opItem -> opItem.name == "绩效" }
                if (null != complainIndex && complainIndex != -1) {
                    //更新RV
                    ThreadUtils.runOnUiThread {
                        otherAdapter?.data?.get(complainIndex)?.redNumber = it
                        otherAdapter?.notifyItemChanged(complainIndex)
                    }

                }

            })

        //会议数量显示
        LiveEventBus.get("refresh_meeting_num", Int::class.javaObjectType)
            .observeSticky(this, Observer {
                // Same pattern as the performance badge, keyed on the meeting entry's name.
                val meetingIndex = otherAdapter?.data?.indexOfFirst { opItem -> opItem.name == "会议" }
                if (null != meetingIndex && meetingIndex != -1) {
                    ThreadUtils.runOnUiThread {
                        otherAdapter?.data?.get(meetingIndex)?.redNumber = it
                        otherAdapter?.notifyItemChanged(meetingIndex)
                    }
                }
            })

        //公告数量显示
        LiveEventBus.get("refresh_ann_unread_count", Int::class.javaObjectType)
            .observeSticky(this, Observer {
                // Same pattern again, keyed on the announcement entry's name.
                val announcementIndex = otherAdapter?.data?.indexOfFirst { opItem -> opItem.name == "通告公告" }
                if (null != announcementIndex && announcementIndex != -1) {
                    ThreadUtils.runOnUiThread {
                        otherAdapter?.data?.get(announcementIndex)?.redNumber = it
                        otherAdapter?.notifyItemChanged(announcementIndex)
                    }
                }
            })

        //绩效审批显示
        LiveEventBus.get("refresh_examine_unread_count", JudgeSignBean::class.java)
            .observeSticky(this, Observer {
                // The payload carries flags, not counts, so the badge shows a fixed "1" while a
                // performance signature is pending and is hidden otherwise.
                if (it.examineIsSign) {
                    getView()?.findViewById<TextView>(R.id.tvExamineUnReadNum)?.text = "1"
                    getView()?.findViewById<TextView>(R.id.tvExamineUnReadNum)?.visibility = View.VISIBLE
                } else {
                    getView()?.findViewById<TextView>(R.id.tvExamineUnReadNum)?.visibility = View.GONE
                }
            })

        //考勤数显示
        LiveEventBus.get("refresh_attendance_sign_num", JudgeSignBean::class.java)
            .observeSticky(this, Observer {
                // Same rule for attendance: isNeedSign true shows "1", false hides the badge.
                if (it.isNeedSign) {
                    getView()?.findViewById<TextView>(R.id.tvAttendanceSignNum)?.text = "1"
                    getView()?.findViewById<TextView>(R.id.tvAttendanceSignNum)?.visibility = View.VISIBLE
                } else {
                    getView()?.findViewById<TextView>(R.id.tvAttendanceSignNum)?.visibility = View.GONE
                }
            })

        // Only these view ids reach onSingleClick(); a branch there for an id missing from this
        // list never runs.
        setOnClickListener(R.id.llClockIn, R.id.llFillRecord, R.id.ivSettings, R.id.ivHeadImage
                , R.id.llPersonalInfo, R.id.llNewProcess, R.id.llRequestRecord, R.id.llAttend, R.id.llApproval, R.id.llScore)
    }

    /**
     * Assigned in initEvents() and null until then; jump() and the badge observers only reach it
     * through ?. calls.
     */
    private var otherAdapter: OperationAdapter? = null
    /**
     * Routes a grid tap by the item's display name; a name with no branch does nothing, and each
     * branch is skipped when getMContext() is null. Station authorization opens only when the
     * context is a BaseActivity, through its startActivity(Class).
     */
    private fun jump(operationBean: OperationBean) {
        when (operationBean.name) {
            "意见箱" -> {
                getMContext()?.let {
                    EmailActivity.jump(it)
                }
            }
            "会议" -> {
                getMContext()?.let {
                    MeetingRecordActivity.jump(it)
                }
            }
            "设置" -> {
                getMContext()?.let {
                    JumpUtils.jumpToSettingsActivity(it)
                }
            }
            "通讯录" -> {
                getMContext()?.let {
                    AddressBookActivity.jump(it)
                }
            }
            "绩效申诉" -> {
                getMContext()?.let {
                    AppealRecordActivity.jump(it)
                }
            }
            "绩效" -> {
                getMContext()?.let {
                    PerformActivity.jump(it)
                }
            }
            "匿名举报" -> {
                getMContext()?.let {
                    ReportActivity.jump(it)
                }
            }
            "场站授权" -> {
                (getMContext() as? BaseActivity)?.startActivity(UserChooseActivity::class.java)
            }
            "指令投诉" -> {
                getMContext()?.let {
                    ComplaintRecordActivity.jump(it)
                }
            }
            "通告公告" -> {
                getMContext()?.let {
                    AnnActivity.jump(it)
                }
            }
        }
    }

    /**
     * Handles the ids registered at the end of initEvents(); the settings icon and the grid's
     * settings entry both end in the same JumpUtils call.
     */
    override fun onSingleClick(view: View) {
        val id = view.id
        if (id == R.id.llClockIn) {
            // Does not open clock-in directly: it asks the view model whether a signature is
            // pending, and the answer arrives in observe().
            getMViewModel().judgeSign()
        } else if (id == R.id.ivHeadImage) {
            val headImageUrl = UserInfoStore.getAvatar()
            // With no stored avatar only the change option is offered: an empty URL gives one
            // option, a non-empty URL gives two. The URL is read once here and reused by the
            // viewer.
            val options = if (StringUtils.isEmpty(headImageUrl)) arrayOf("修改头像") else arrayOf("查看大图", "修改头像")
            getMContext()?.let { it ->
                CommonDialogUtils.showCenterListWithCheckPop(it, null, options
                        , onItemSelect = { position, text ->
                    when (text) {
                        "查看大图" -> {
                            getMContext()?.let {
                                // The image request carries an Authorization header built from the
                                // stored token in the form "Bearer <token>".
                                DragPhotoViewUtils.showSingleDragPhotoView(
                                        it,
                                        getView()?.findViewById<ImageView>(R.id.ivHeadImage),
                                        headImageUrl,
                                        "Authorization",
                                        "Bearer ${UserInfoStore.getToken()}",
                                        false,
                                        0,
                                        0,
                                        0,
                                        true
                                )
                            }
                        }
                        "修改头像" -> {
                            getMContext()?.let {
                                // Image-only picker; the first result's availablePath is passed to
                                // editHeadImage(), and the stored avatar only changes later, in
                                // onSuccess().
                                PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, 1, arrayListOf(), false, 0, object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: ArrayList<LocalMedia>) {
                                        if (!result.isNullOrEmpty()) {
                                            getMViewModel().editHeadImage(result[0].availablePath)
                                        }
                                    }

                                    override fun onCancel() {
                                        // On cancel, a screen left in landscape is switched back
                                        // to portrait.
                                        if (ScreenUtils.isLandscape()) {
                                            getActivity()?.let {
                                                ScreenUtils.setPortrait(it)
                                            }

                                        }
                                    }
                                })

                            }


                        }
                    }
                })
            }
        } else if (id == R.id.llFillRecord) {
            getMContext()?.let { FillRecordActivity.jump(it) }
        } else if (id == R.id.ivSettings) {
            getMContext()?.let {
                JumpUtils.jumpToSettingsActivity(it)
            }
        } else if (id == R.id.llAttend) {
            getMContext()?.let {
                AttendActivity.jump(it)
            }
        } else if (id == R.id.llScore) {
            getMContext()?.let {
                ScoreActivity.jump(it)
            }
        } else if (id == R.id.llPersonalInfo) {
            getMContext()?.let {
                // The user id and token are appended as query parameters to the H5 base URL, and
                // the page opens under the personal-information title.
                WebActivity.jump(it, HttpConstants.h5_base_url + "userApp?system=10&userId=${UserInfoStore.getUserID()}&userToken=${UserInfoStore.getToken()}", "个人信息")
            }
        } else if (id == R.id.llNewProcess) {
            getMContext()?.let {
                NewProcessActivity.jump(it)
            }
        } else if (id == R.id.llRequestRecord) {
            getMContext()?.let {
                OwnProcessActivity.jump(it)
            }
        } else if (id == R.id.llApproval) {
            getMContext()?.let {
                ApprovalActivity.jump(it)
            }
        }
    }

    /**
     * Only the avatar-edit success state is handled; successMsg then holds the new avatar URL,
     * which is saved first, so a later tap on the head image offers the viewer for it.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == MonitorMineViewModel.edit_avatar_success) {
            UserInfoStore.saveAvatar(successMsg)
            "头像修改成功".toastTipMiddle()
            //刷新头像
            getMContext()?.let {
                // Loads directly instead of through loadHeadImage(), so the empty-URL check there
                // does not apply to this path.
                GlideManager.loadRound(it, successMsg, 3, requireView().findViewById(R.id.ivHeadImage), R.drawable.u_head_image, R.drawable.u_head_image)
            }
        }
    }

    /**
     * Shared by the first load and the refresh_head_image event; null or empty input leaves the
     * current image untouched.
     */
    private fun loadHeadImage(headImageUrl: String?) {
        if (StringUtils.isEmpty(headImageUrl)) {
            return
        }
        getMContext()?.let {
            GlideManager.loadRound(it, headImageUrl, 3, requireView().findViewById(R.id.ivHeadImage), R.drawable.u_head_image, R.drawable.u_head_image)
        }
    }

    override fun observe() {
        // Handles judgeSign() results in order. Neither flag set leads to clockIn(); a pending
        // attendance signature wins over a pending performance one; a performance flag with an
        // empty examineId shows nothing. For example, isNeedSign=true with examineIsSign=true
        // gives only the attendance dialog.
        getMViewModel().judgeSignBean.observe(this, {
            if (!it.isNeedSign && !it.examineIsSign) {//都无需签到
                clockIn()
            } else if (it.isNeedSign) {
                // The attendance signature screen gets an empty id and the examine cycle; the
                // performance branch below passes examineId with an empty cycle instead.
                getMContext()?.let { it1 ->
                    CommonDialogUtils.showConfirmDialog(
                            mContext = it1,
                            title = "提示",
                            content = "你上个月的考勤尚未确认，请先前往签字确认。",
                            onConfirm = {
                                getMContext()?.let { it1 ->
                                    SignatureActivity.jump(it1, "", it.examineCycle)
                                }
                            })
                }
            } else if (it.examineIsSign && !StringUtils.isEmpty(it.examineId)) {
                // examineId is already checked as non-empty in the condition, so the ?: "" inside
                // only satisfies nullability.
                getMContext()?.let { it1 ->
                    CommonDialogUtils.showConfirmDialog(
                            mContext = it1,
                            title = "提示",
                            content = "你上个月的绩效尚未确认，请先前往签字确认。",
                            onConfirm = {
                                getMContext()?.let { it1 ->
                                    SignatureActivity.jump(it1, it.examineId ?: "", "")
                                }
                            })
                }
            }
        })
    }

    /**
     * 考勤打卡
     */
    private fun clockIn() {
        //先判断考勤打卡定位权限
        val normalLocPermissions = LocConstants.getNormalLocPermissions()
        // When the location permissions from getNormalLocPermissions() are already granted, the
        // clock-in screen opens at once; otherwise the user must confirm before they are
        // requested.
        if (!PermissionUtils.isGranted(*normalLocPermissions)) {//由于定位权限未开启无法进行考勤打卡，提示是否去申请定位权限
            // Uses the host activity as the dialog context; while the fragment has no activity, no
            // dialog is shown.
            getActivity()?.let {
                CommonDialogUtils.showConfirmDialog(
                        mContext = it,
                        title = "提示",
                        content = "考勤打卡需要定位权限，你还未打开定位权限，请先打开定位权限。",
                        onConfirm = {
                            val normalLocPermissions = LocConstants.getNormalLocPermissions()
                            //定位权限申请
                            RxPermissionUtils.requestPermissionInFragment(
                                    fragment = this,
                                    permissions = *normalLocPermissions,
                                    onGranted = {
                                        getMContext()?.let {
                                            // A grant from the request goes straight to clock-in,
                                            // without another judgeSign() round.
                                            ClockInActivity.jump(it)
                                        }
                                    },
                                    onDenied = {
                                        getMContext()?.let {
                                            // On denial, the dialog's confirm button opens this
                                            // app's system settings page, where the permission can
                                            // be switched on by hand.
                                            CommonDialogUtils.showConfirmDialog(
                                                    mContext = it,
                                                    title = "提示",
                                                    content = "定位权限申请失败，暂不能进行打卡！",
                                                    onConfirm = {
                                                        AppUtils.launchAppDetailsSettings()
                                                    }
                                            )
                                        }
                                    },
                                    isShowTip = false)
                        })
            }
        } else {
            // Permissions already granted: no dialog, open the clock-in screen directly.
            getMContext()?.let {
                ClockInActivity.jump(it)
            }
        }
    }

    companion object {
        const val COMPLAINT_LIST_PERMISSION = "production:complaints:records:complaintsList"
        const val COMPLAINT_EDIT_PERMISSION = "production:complaints:records:complaintsEdit"
        const val APPEAL_LIST_PERMISSION = "production:complaints:records:appealList"
        const val APPEAL_EDIT_PERMISSION = "production:complaints:records:appealEdit"
        /**
         * Checked with contains() against UserInfoStore.getPermission() while the grid is built;
         * the station-authorization entry depends on it.
         */
        const val WELL_STATION_AUTH_PERMISSION = "system:user:edit"
    }

    override fun getLayoutResId(): Int {
        return R.layout.u_fragment_monitor_mine
    }

    /**
     * Adds nothing to the base behaviour; the event and LiveData observers were all registered
     * with this fragment as their lifecycle owner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<MonitorMineViewModel> {
        return MonitorMineViewModel::class.java
    }
}
