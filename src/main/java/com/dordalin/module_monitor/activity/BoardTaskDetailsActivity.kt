/*
 * Shows one board task: loads its details, fills in the fields, lists its attachments and adds
 * action buttons that depend on the task status and the current user's role. jump puts the task
 * into the intent, and initEvents reads it back. initEvents then asks the view model for details,
 * and setDataView renders them when boardTaskBean emits. Each button calls a view model action,
 * and onSuccess reacts with a toast and a post of the refresh key. initEvents also listens on that
 * same key and reloads the details. Document attachments not yet on disk are downloaded, and the
 * downloaded path arrives through localFilePath.
 */
package com.dordalin.module_monitor.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.vm.BoardTaskDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class BoardTaskDetailsActivity : BaseVmActivity<BoardTaskDetailsViewModel>() {

    /**
     * Task handed over by jump, used only as the request key. The fields shown on screen come from
     * boardTaskBean instead. It stays null if the extra is missing or of another type, and then
     * requestData does nothing.
     */
    private var bean: BoardTaskListBean? = null

    /**
     * Read once when the activity is created. It is compared with userId (creator) and recUserId
     * (receiver) to decide which buttons appear.
     */
    private var curUserID = UserInfoStore.getUserID()

    companion object {
        // Intent extra key, shared by jump and initEvents.
        private const val BOARD_TASK_BEAN = "board_task_bean"

        @JvmStatic
        fun jump(context: Context, bean: BoardTaskListBean) {
            val intent = Intent(context, BoardTaskDetailsActivity::class.java)
            intent.putExtra(BOARD_TASK_BEAN, bean)
            context.startActivity(intent)
        }
    }

    override fun initEvents() {

        // The type check turns a missing extra, or one of another type, into null rather than a
        // cast failure.
        bean = if (intent?.getSerializableExtra(BOARD_TASK_BEAN) is BoardTaskListBean) {
            intent?.getSerializableExtra(BOARD_TASK_BEAN) as? BoardTaskListBean
        } else {
            null
        }

        // Observed with this activity as lifecycle owner. Every event on this key reloads the
        // details, and onSuccess posts the same key name after each action.
        LiveEventBus.get("refresh_board_task_list", String::class.java)
            .observe(this) {
                requestData()
            }

        // First load. The refresh observer is registered before it.
        requestData()
    }

    /**
     * The result is not returned. It comes back through the boardTaskBean LiveData, which observe
     * routes to setDataView.
     */
    private fun requestData() {
        val mBean = bean ?: return
        mViewModel.boardTaskDetails(mBean)
    }

    /** 设置数据 */
    private fun setDataView(bean: BoardTaskListBean) {
        // Called on every emission of boardTaskBean. Fields about the receiver and the result fall
        // back to "--" when null, and the other fields fall back to an empty string.
        findViewById<TextView>(R.id.tvTaskTitle)?.text = bean.taskTitle ?: ""
        findViewById<TextView>(R.id.tvTaskContent)?.text = bean.taskContent ?: ""
        findViewById<TextView>(R.id.tvAcceptStandard)?.text = bean.acceptStandard ?: ""
        findViewById<TextView>(R.id.tvUserName)?.text = bean.userName ?: ""
        findViewById<TextView>(R.id.tvRecUserName)?.text = bean.recUserName ?: "--"
        findViewById<TextView>(R.id.tvRecUserDeptName)?.text = bean.recUserDeptName ?: "--"
        findViewById<TextView>(R.id.tvPlanEndTime)?.text = bean.planEndTime ?: ""
        findViewById<TextView>(R.id.tvRecEndTime)?.text = bean.recEndTime ?: "--"
        // Codes "1" to "4" map to the four importance/urgency labels. Any other code, including
        // null, leaves the view blank.
        findViewById<TextView>(R.id.tvTaskLevel)?.text = when (bean.taskLevel) {
            "1" -> "重要紧急"
            "2" -> "重要不紧急"
            "3" -> "紧急不重要"
            "4" -> "不重要不紧急"
            else -> ""
        }
        findViewById<TextView>(R.id.tvTaskScore)?.text = bean.taskScore ?: ""
        // "1" and "2" match the codes sent by the pass and reject buttons through checkBoardTask.
        // Any other value shows "--".
        findViewById<TextView>(R.id.tvCheckResult)?.text = when (bean.checkResult) {
            "1" -> "通过"
            "2" -> "驳回"
            else -> "--"
        }
        // The remark row is hidden when the remark is null or empty, and shown otherwise.
        if (StringUtils.isEmpty(bean.recRemark ?: "")){
            findViewById<LinearLayout>(R.id.llRecRemark)?.visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.llRecRemark)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRecRemark)?.text = bean.recRemark ?: ""
        }

        // recFiles holds a JSON array of ServerFileBean. A null or empty string hides the row
        // without parsing, and "[]" parses to an empty list, which hides the row too.
        if (StringUtils.isEmpty(bean.recFiles ?: "")){
            findViewById<LinearLayout>(R.id.llRecFiles)?.visibility = View.GONE
        }else{
            val fileList = GsonUtils.fromJson<MutableList<ServerFileBean>>(
                bean.recFiles ?: "",
                GsonUtils.getListType(ServerFileBean::class.java)
            )
            if (fileList.isEmpty()){
                findViewById<LinearLayout>(R.id.llRecFiles)?.visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.llRecFiles)?.visibility = View.VISIBLE
                // A new adapter and click listener are built on every render, so each refresh
                // replaces the list instead of adding to it.
                findViewById<RecyclerView>(R.id.rvRecFiles)?.run {
                    val adapter = FileAdapter(mutableListOf());
                    // The action depends on the file URL. Document files open from the local
                    // downloads folder or are downloaded first. Videos play, images open in a
                    // drag-to-dismiss viewer, and any other file only shows a not-supported toast.
                    adapter.setOnItemClickListener { adapter, _, position ->
                        val fileItem: ServerFileBean = adapter.data[position] as ServerFileBean
                        if (FileUtils.isDocFile(fileItem.url)) {
                            val localDownloadsPath = AppConstants.getLocalExternalDownloadsPath()
                            // The local copy is looked up by fileName alone, so two attachments
                            // with the same name resolve to the same local file.
                            val filePath =
                                localDownloadsPath + "/" + fileItem.fileName
                            // A zero-length file counts as missing and triggers a new download.
                            if (FileUtils.isFileExists(filePath)
                                && FileUtils.getLength(filePath) > 0
                            ) {
                                DocFileUtils.openDocFile(this@BoardTaskDetailsActivity, filePath)
                            } else {
                                // When the download finishes, its local path comes back through
                                // localFilePath, and observe opens it.
                                mViewModel.downloadDocFile(fileItem)
                            }
                        } else if (FileUtils.isVideo(fileItem.url)) {
                            // Sends an Authorization header with the current bearer token, so the
                            // video request carries the user's credentials.
                            PlayUtils.playVideo(
                                fileItem.url,
                                supportFragmentManager,
                                "Authorization",
                                "Bearer ${UserInfoStore.getToken()}"
                            )
                        } else if (FileUtils.isImage(fileItem.url)) {
                            DragPhotoViewUtils.showSingleDragPhotoView(this@BoardTaskDetailsActivity,null,fileItem.url)
                        } else {
                            "暂不支持打开该文件".toastTipMiddle()
                        }
                    }
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                    // The list is filled only after the adapter has been attached to the
                    // RecyclerView.
                    adapter.data.clear()
                    adapter.addData(fileList)
                }
            }
        }

        // Clearing first keeps repeated refreshes from piling up duplicate buttons.
        findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
        // Status codes: "1" not started, "2" in progress, "3" awaiting acceptance, "4" done, "5"
        // suspended, "6" terminated. The creator check comes first. For example, in status "2" a
        // user who is both userId and recUserId gets only the terminate button.
        when (bean.taskStatus) {
            "1" -> {
                findViewById<TextView>(R.id.tvTaskStatus)?.text = "未开始"
                findViewById<TextView>(R.id.tvTaskStatus)?.setTextColor(ColorUtils.getColor(R.color.color_daiyanshou))
                // In status "1" the creator gets edit, delete and terminate, and every other user
                // gets claim.
                if (curUserID == bean.userId) {
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "编辑",
                            bean
                        )
                    )
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "删除",
                            bean
                        )
                    )
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "终止",
                            bean
                        )
                    )
                } else {
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "领取",
                            bean
                        )
                    )
                }
            }

            "2" -> {
                findViewById<TextView>(R.id.tvTaskStatus)?.text = "进行中"
                findViewById<TextView>(R.id.tvTaskStatus)?.setTextColor(ColorUtils.getColor(R.color.color_daishenpi))
                // Only the creator (terminate) or the receiver (complete) gets a button. Any other
                // user sees none.
                if (curUserID == bean.userId) {
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "终止",
                            bean
                        )
                    )
                } else if (curUserID == bean.recUserId) {
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "完成",
                            bean
                        )
                    )
                }
            }
            "3" -> {
                findViewById<TextView>(R.id.tvTaskStatus)?.text = "待验收"
                findViewById<TextView>(R.id.tvTaskStatus)?.setTextColor(ColorUtils.getColor(R.color.color_shenpizhong))
                // Only the creator can pass, reject or terminate a task awaiting acceptance.
                if (curUserID == bean.userId) {
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "通过",
                            bean
                        )
                    )
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "驳回",
                            bean
                        )
                    )
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "终止",
                            bean
                        )
                    )
                }
            }
            "4" -> {
                // Done and terminated tasks ("4" and "6") get no buttons.
                findViewById<TextView>(R.id.tvTaskStatus)?.text = "已完成"
                findViewById<TextView>(R.id.tvTaskStatus)?.setTextColor(ColorUtils.getColor(R.color.color_primary))
            }
            "5" -> {
                findViewById<TextView>(R.id.tvTaskStatus)?.text = "挂起"
                findViewById<TextView>(R.id.tvTaskStatus)?.setTextColor(ColorUtils.getColor(R.color.color_bohuijieshu))
                // A suspended task can be edited or terminated, and only by its creator.
                if (curUserID == bean.userId) {
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "编辑",
                            bean
                        )
                    )
                    findViewById<LinearLayout>(R.id.llContainer).addView(
                        generateTextView(
                            "终止",
                            bean
                        )
                    )
                }
            }
            "6" -> {
                findViewById<TextView>(R.id.tvTaskStatus)?.text = "终止"
                findViewById<TextView>(R.id.tvTaskStatus)?.setTextColor(ColorUtils.getColor(R.color.color_yizhongzhi))
            }
            else -> {
                // Unknown status: the text is blanked, the text color keeps whatever the last
                // render set, and no buttons are added.
                findViewById<TextView>(R.id.tvTaskStatus)?.text = ""
            }
        }
    }

    /**
     * The label picks the style, the view id and the click action. Every known label gets
     * wrap-content layout params with a 10 px left margin, and padding in raw pixels. The fallback
     * branch sets no listener and no layout params.
     */
    @SuppressLint("SetTextI18n")
    private fun generateTextView(text: String, bean: BoardTaskListBean): TextView {
        return TextView(this).apply {
            when (text) {
                "终止" -> {
                    this.text = "终止"
                    id = R.id.tvEndTask
                    setBackgroundResource(R.drawable.main_solid_gray_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    // Terminate asks for confirmation before calling terminateBoardTask.
                    setOnClickListener {
                        CommonDialogUtils.showConfirmDialog(
                            context,
                            "提示", "确定要终止该任务？",
                            confirmListener = {
                                mViewModel.terminateBoardTask(bean)
                            }
                        )
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                "编辑" -> {
                    this.text = "编辑"
                    id = R.id.tvEditTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    setOnClickListener {
                        // Opens the edit screen with the loaded bean that setDataView passed in.
                        AddOrEditBoardTaskActivity.jump(context, bean)
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                "完成" -> {
                    this.text = "完成"
                    id = R.id.tvCompleteTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    setOnClickListener {
                        // Opens the submit screen, where the receiver hands in the task.
                        SubmitBoardTaskActivity.jump(context, bean)
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                "领取" -> {
                    this.text = "领取"
                    id = R.id.tvRecTask
                    setBackgroundResource(R.drawable.main_solid_green_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    setOnClickListener {
                        // Claim asks for confirmation before calling recBoardTask.
                        CommonDialogUtils.showConfirmDialog(
                            context,
                            "提示", "确定要领取该任务？",
                            confirmListener = {
                                mViewModel.recBoardTask(bean)
                            }
                        )

                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                "删除" -> {
                    this.text = "删除"
                    id = R.id.tvDeleteTask
                    setBackgroundResource(R.drawable.main_solid_red_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    // Unlike terminate, claim, pass and reject, delete calls the view model
                    // directly, with no confirmation dialog.
                    setOnClickListener {
                        mViewModel.deleteBoardTask(bean)
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                "通过" -> {
                    this.text = "通过"
                    id = R.id.tvCompleteTask
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    setOnClickListener {
                        // Passes result code "1". onSuccess reads the code back from successMsg to
                        // pick the toast.
                        CommonDialogUtils.showConfirmDialog(
                            context,
                            "提示", "确定要通过该任务？",
                            confirmListener = {
                                mViewModel.checkBoardTask(bean, "1")
                            }
                        )
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                "驳回" -> {
                    this.text = "驳回"
                    id = R.id.tvCompleteTask
                    setBackgroundResource(R.drawable.main_solid_red_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = 16f
                    setPadding(15, 5, 15, 5)
                    setOnClickListener {
                        // Sends result code "2", the reject counterpart of the pass button.
                        CommonDialogUtils.showConfirmDialog(
                            context,
                            "提示", "确定要驳回该任务？",
                            confirmListener = {
                                mViewModel.checkBoardTask(bean, "2")
                            }
                        )
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = 10
                    this.layoutParams = layoutParams
                }
                else -> {
                    this.text = " "
                    id = R.id.ss
                    setBackgroundResource(R.drawable.main_solid_blue_5)
                    setTextColor(ColorUtils.getColor(R.color.color_white))
                    textSize = SizeUtils.sp2px(16f).toFloat()
                    setPadding(15, 5, 15, 5)
                }
            }
        }
    }

    /**
     * Each known state shows a toast and then posts the refresh key, which reloads this screen.
     * Any other state code is ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            BoardTaskDetailsViewModel.REC_BOARD_TASK_SUCCESS -> {
                "领取任务成功".toastSuccessMiddle()
                Bus.post("refresh_board_task_list", "")
            }
            BoardTaskDetailsViewModel.CHECK_RESULT_SUCCESS -> {
                // Only "1" and "2" get a toast. The refresh is posted whatever successMsg holds.
                if (successMsg == "1") {
                    "通过任务成功".toastSuccessMiddle()
                } else if (successMsg == "2") {
                    "驳回任务成功".toastSuccessMiddle()
                }
                Bus.post("refresh_board_task_list", "")
            }
            BoardTaskDetailsViewModel.TERMINATE_BOARD_TASK_SUCCESS -> {
                "终止任务成功".toastSuccessMiddle()
                Bus.post("refresh_board_task_list", "")
            }
            BoardTaskDetailsViewModel.DELETE_BOARD_TASK_SUCCESS -> {
                "删除任务成功".toastSuccessMiddle()
                Bus.post("refresh_board_task_list", "")
            }
        }
    }

    /**
     * Both observers are bound to this activity's lifecycle.
     */
    override fun observe() {
        // Gets the path after downloadDocFile completes. A path that is not a document type is
        // ignored.
        mViewModel.localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(this@BoardTaskDetailsActivity, it)
            }
        }
        // The only place setDataView is called from, so every render follows a details load.
        mViewModel.boardTaskBean.observe(this){
            setDataView(it)
        }
    }

    /**
     * Layout that holds every view id looked up in setDataView.
     */
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_board_task_details
    }

    /**
     * Tells the base class which view model type to create for mViewModel.
     */
    override fun viewModelClass(): Class<BoardTaskDetailsViewModel> {
        return BoardTaskDetailsViewModel::class.java
    }
}
