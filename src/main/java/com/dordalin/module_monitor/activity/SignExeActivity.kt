/*
 * Shows a task's sign record and collects the actual work times, sign date, content and up to nine
 * attachments before submitting them. jump puts the task and project ids into the intent, and
 * initEvents reads them back and asks the view model for the record. observe fills the views and
 * keeps the loaded bean, and the time text views then serve as storage for values the user picks.
 * onActivityResult adds chosen file paths to fileAdapter. A valid submit goes through a confirm
 * dialog to commitSignInfo, and onSuccess closes the screen once the commit state arrives.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import com.dordalin.module_monitor.vm.SignExeViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/** 签单执行页面 */
class SignExeActivity : BaseVmActivity<SignExeViewModel>() {
    /**
     * Extra keys shared by jump, which writes them, and initEvents, which reads them.
     */
    companion object {
        private const val TASK_ID = "task_id"
        private const val PROJECT_ID = "project_id"

        @JvmStatic
        fun jump(context: Context, taskId: String, projectId: String) {
            Intent(context, SignExeActivity::class.java).let {
                it.putExtra(TASK_ID, taskId)
                it.putExtra(PROJECT_ID, projectId)
                context.startActivity(it)
            }
        }
    }

    /**
     * Assigned in initEvents only when the layout has uploadFileRV, and onActivityResult and the
     * submit check both rely on that having happened. Its data holds the picked file paths as
     * strings.
     */
    private lateinit var fileAdapter: FileChooseAdapter

    private var taskId = ""
    private var projectId = ""

    /**
     * Stays null until the view model emits the first record, and a confirmed commit is silently
     * dropped while it is still null.
     */
    private var signInfoBean: SignDetailsInfoBean? = null

    /** 初始化事件：读取参数、查询签单信息、设置点击事件和附件列表 */
    override fun initEvents() {
        // Missing extras become empty strings, and the query below is still sent with them.
        taskId = intent?.getStringExtra(TASK_ID) ?: ""
        projectId = intent?.getStringExtra(PROJECT_ID) ?: ""

        mViewModel.querySignInfo(taskId, projectId)

        setOnClickListener(
            R.id.tvCommit,
            R.id.tvExeSignStartTime,
            R.id.tvExeSignEndTime,
            R.id.tvExecTime
        )

        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@SignExeActivity)
            // The list starts empty and grows only through onActivityResult.
            fileAdapter = FileChooseAdapter(ArrayList()).apply {
                // Tapping a row opens the document at the stored path.
                setOnItemClickListener { adapter, _, position ->
                    val path = adapter.data[position] as String
                    DocFileUtils.openDocFile(this@SignExeActivity, path)
                }
                // The footer acts as the add-file button, and onActivityResult adds or removes it
                // as the count changes.
                var view =
                    ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                view.setOnClickListener {
                    pickFile()
                }
                addFooterView(view)
            }
            adapter = fileAdapter
        }
    }

    /**
     * Request code 1005 is the value onActivityResult checks for, so both places must change
     * together.
     */
    private fun pickFile() {
        val intent = IntentUtils.getPicAllTypeFileIntent()
        startActivityForResult(intent, 1005)
    }

    override fun observe() {
        // Each emission replaces the stored bean and rewrites every field, with null text fields
        // shown as empty.
        mViewModel.signDetailsInfoBean.observe(this) {
            signInfoBean = it
            findViewById<TextView>(R.id.tvProjectName)?.text = it.projectName ?: ""
            findViewById<TextView>(R.id.tvTaskName)?.text = it.taskName ?: ""
            findViewById<TextView>(R.id.tvTaskResponsibleName)?.text =
                it.taskResponsibleName ?: ""
            findViewById<TextView>(R.id.tvPlanTime)?.text =
                "${it.planStartTime} - ${it.planEndTime}"
            findViewById<TextView>(R.id.tvSignTime)?.text =
                "${it.signStartTime}-${it.signEndTime}"
            findViewById<TextView>(R.id.tvTaskContent)?.text = it.taskContent ?: ""
            findViewById<TextView>(R.id.tvContractName)?.text =
                it.contractName ?: ""

            // Prefilling the exec fields matters because the pickers and judgeDataValidAndUpload
            // read these values back from the views, not from the bean.
            findViewById<TextView>(R.id.tvExeSignStartTime)?.text =
                it.execSignStartTime ?: ""
            findViewById<TextView>(R.id.tvExeSignEndTime)?.text =
                it.execSignEndTime ?: ""
            findViewById<EditText>(R.id.etExecContent)?.setTextString(
                it.execContent ?: ""
            )
            findViewById<TextView>(R.id.tvExecTime)?.text = it.execTime ?: ""
            findViewById<TextView>(R.id.tvRemarks)?.text = it.remarks ?: ""
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_sign_exe_activity
    }

    override fun viewModelClass(): Class<SignExeViewModel> {
        return SignExeViewModel::class.java
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            // An empty view or the placeholder "请选择" means nothing has been chosen, so the picker
            // opens at the current time. Otherwise it opens at the parsed text, so re-picking
            // starts from the last choice.
            R.id.tvExeSignStartTime -> {
                val oriTime = findViewById<TextView>(R.id.tvExeSignStartTime)?.text?.toString()
                val startMillis = if (oriTime != "请选择" && !StringUtils.isEmpty(oriTime)) {
                    TimeUtils.string2Millis(oriTime)
                } else {
                    TimeUtils.getNowMills()
                }
                TimerPickerUtils.showTimePicker(
                    this,
                    OnTimeSelectListener { date, v ->
                        findViewById<TextView>(R.id.tvExeSignStartTime)?.text =
                            TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN, initMillis = startMillis
                )
            }
            // Opens at its own stored value, not at the start time, so picking an end before the
            // start is only caught when the form is submitted.
            R.id.tvExeSignEndTime -> {
                val oriTime = findViewById<TextView>(R.id.tvExeSignEndTime)?.text?.toString()
                val startMillis = if (oriTime != "请选择" && !StringUtils.isEmpty(oriTime)) {
                    TimeUtils.string2Millis(oriTime)
                } else {
                    TimeUtils.getNowMills()
                }
                TimerPickerUtils.showTimePicker(
                    this, OnTimeSelectListener { date, v ->
                        findViewById<TextView>(R.id.tvExeSignEndTime)?.text =
                            TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN, initMillis = startMillis
                )
            }
            // Uses the same minute-precision picker and placeholder rule as the two work times.
            R.id.tvExecTime -> {
                val oriTime = findViewById<TextView>(R.id.tvExecTime)?.text?.toString()
                val startMillis = if (oriTime != "请选择" && !StringUtils.isEmpty(oriTime)) {
                    TimeUtils.string2Millis(oriTime)
                } else {
                    TimeUtils.getNowMills()
                }
                TimerPickerUtils.showTimePicker(
                    this, OnTimeSelectListener { date, v ->
                        findViewById<TextView>(R.id.tvExecTime)?.text =
                            TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN, initMillis = startMillis
                )
            }
            R.id.tvCommit -> {
                judgeDataValidAndUpload()
            }
            else -> {
            }
        }
    }

    /**
     * Only the commit-success state is handled here, and other success states leave the screen
     * open.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == SignExeViewModel.commit_success) {
            "提交签单信息成功".toastTipMiddle()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick gives null data or no uri and returns with nothing changed.
        if (requestCode == 1005) {
            if (data == null) return
            var uri = data.data ?: return
            val path = DocFileUtils.getPath(this, uri)
            LogUtils.e("---------file path = $path-----------------")
            LogUtils.e("---------file length = ${FileUtils.getLength(path)}-----------------")
            // An unresolved path or a file of zero length is rejected with a toast, and the list
            // is left unchanged.
            if (StringUtils.isEmpty(path) || FileUtils.getLength(path) <= 0) {
                "未找到该文件".toastTipMiddle()
            } else {
                // Paths are not checked for duplicates, so the same file can be added twice and
                // counts toward the limit.
                fileAdapter.addData(path ?: "")
                //达到最大数量时移除FooterLayout，否则在没有FooterLayout时重新添加
                if (fileAdapter.data.size >= 9) {
                    // For example, when the ninth path is added the size reaches 9, so the add
                    // button disappears and no further picks are possible.
                    fileAdapter.removeAllFooterView()
                } else {
                    // Without this guard, each file added below the limit would stack another add
                    // button.
                    if (!fileAdapter.hasFooterLayout()) {
                        val view = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                        view.setOnClickListener {
                            pickFile()
                        }
                        fileAdapter.addFooterView(view)
                    }

                }
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast: start time,
     * end time, end not before start, sign date, content, then at least one attachment. Only when
     * all of them pass is the confirm dialog shown.
     */
    private fun judgeDataValidAndUpload() {
        val startSignTime = findViewById<TextView>(R.id.tvExeSignStartTime)?.text?.toString()
        if (StringUtils.isEmpty(startSignTime) || startSignTime == "请选择") {
            "请选择实际作业开始时间".toastTipMiddle()
            return
        }

        val endSignTime = findViewById<TextView>(R.id.tvExeSignEndTime)?.text?.toString()
        if (StringUtils.isEmpty(endSignTime) || endSignTime == "请选择") {
            "请选择实际作业结束时间".toastTipMiddle()
            return
        }
        // Only a strictly earlier end is rejected, so a start and end of 10:00 pass while an end
        // of 09:59 fails.
        if (TimeUtils.string2Millis(endSignTime) < TimeUtils.string2Millis(
                startSignTime
            )
        ) {
            "结束时间不能小于开始时间".toastTipMiddle()
            return
        }

        val execTime = findViewById<TextView>(R.id.tvExecTime)?.text?.toString()
        if (StringUtils.isEmpty(execTime) || execTime== "请选择") {
            "请选择签单日期".toastTipMiddle()
            return
        }

        val signContent = findViewById<EditText>(R.id.etExecContent)?.text?.toString()
        if (StringUtils.isEmpty(signContent)) {
            "请输入签单内容".toastTipMiddle()
            return
        }
        // The adapter's data counts only picked paths, so the footer button does not make this
        // list non-empty.
        if (fileAdapter.data.isEmpty()){
            "请选择附件".toastTipMiddle()
            return
        }
        // Nothing is sent until the user confirms. The text values captured above and the
        // adapter's current path list are passed along with the loaded bean.
        CommonDialogUtils.showConfirmDialog(
            this,
            "提示",
            "确认提交签单信息吗？",
            confirmListener = {
                mViewModel.commitSignInfo(
                    signInfoBean ?: return@showConfirmDialog,
                    signContent ?: "",
                    execTime ?: "",
                    startSignTime ?: "",
                    endSignTime ?: "",
                    fileAdapter.data as ArrayList<String>
                )
            }
        )
    }
}
