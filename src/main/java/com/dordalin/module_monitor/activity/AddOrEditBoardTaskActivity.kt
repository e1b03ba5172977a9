/*
 * Provides a form screen that either creates a board task or edits one passed in through the
 * intent. jump starts it with an optional serialized BoardTaskListBean, and initEvents fills the
 * fields from that bean and records its level. Clicks open a date-time picker or a level chooser,
 * or run validation. judgeAndUpload checks each field in order, asks for confirmation, then calls
 * the view model's add or edit method depending on whether a bean arrived. On either success
 * state, onSuccess posts a refresh event on the "refresh_board_task_list" key and closes the
 * screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.vm.AddOrEditBoardTaskViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_pickerview.utils.TimerPickerUtils.TimeType
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AddOrEditBoardTaskActivity : BaseVmActivity<AddOrEditBoardTaskViewModel>() {

    /**
     * Non-null only when the screen was opened with a bean; this decides edit versus add mode and
     * the confirmation wording.
     */
    private var bean: BoardTaskListBean? = null
    /**
     * Level code 1 to 4 as sent to the view model; -1 means none chosen yet, which judgeAndUpload
     * rejects.
     */
    private var taskLevel = -1

    companion object {
        const val BOARD_TASK_BEAN = "board_task_bean"

        @JvmStatic
        fun jump(context: Context, bean: BoardTaskListBean?) {
            val intent = Intent(context, AddOrEditBoardTaskActivity::class.java)
            // Leaving out the extra when bean is null is what makes the screen open in add mode.
            if (bean != null) {
                intent.putExtra(BOARD_TASK_BEAN, bean)
            }
            context.startActivity(intent)
        }
    }

    override fun initEvents() {
        // The safe cast yields null for a missing extra or one of another type, so the screen
        // falls back to add mode.
        bean = intent?.getSerializableExtra(BOARD_TASK_BEAN) as? BoardTaskListBean
        if (bean != null) {
            findViewById<EditText>(R.id.etTaskTitle)?.setTextString(bean?.taskTitle ?: "")
            findViewById<EditText>(R.id.etTaskContent)?.setTextString(bean?.taskContent ?: "")
            findViewById<EditText>(R.id.etAcceptStandard)?.setTextString(bean?.acceptStandard ?: "")
            findViewById<TextView>(R.id.tvPlanEndTime)?.text = bean?.planEndTime ?: ""
            // Maps level codes "1" through "4" to the same labels, in the same order, that the
            // chooser dialog offers; any other code shows an empty label.
            findViewById<TextView>(R.id.tvTaskLevel)?.text = when (bean?.taskLevel) {
                "1" -> {
                    "重要紧急"
                }

                "2" -> {
                    "重要不紧急"
                }

                "3" -> {
                    "紧急不重要"
                }

                "4" -> {
                    "不重要不紧急"
                }

                else -> {
                    ""
                }
            }
            findViewById<EditText>(R.id.etTaskScore)?.setTextString(bean?.taskScore ?: "")
            // Keeps taskLevel in step with the prefilled label so an unchanged level passes
            // validation on submit; for example, a bean with taskLevel "3" sets 3.
            taskLevel = bean?.taskLevel?.toInt() ?: -1
        }
        setOnClickListener(R.id.tvPlanEndTime, R.id.tvTaskLevel, R.id.btnAdd)
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            AddOrEditBoardTaskViewModel.SUCCESS_UPLOAD_BOARD_TASK -> {
                // Both success branches post the same empty-string event so a list screen
                // observing this key can reload before this screen finishes.
                LiveEventBus.get("refresh_board_task_list", String::class.java).post("")
                "提交成功".toastSuccessMiddle()
                finish()
            }
            AddOrEditBoardTaskViewModel.SUCCESS_EDIT_BOARD_TASK -> {
                LiveEventBus.get("refresh_board_task_list", String::class.java).post("")
                "编辑成功".toastSuccessMiddle()
                finish()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun getLayoutResId(): Int = R.layout.m_add_or_edit_board_task_activity

    override fun viewModelClass(): Class<AddOrEditBoardTaskViewModel> =
        AddOrEditBoardTaskViewModel::class.java

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvPlanEndTime -> {
                val timeString = findViewById<TextView>(R.id.tvPlanEndTime)?.text?.toString()
                // Starts the picker at the time currently shown; when the field is empty or still
                // shows the placeholder text, it starts at the current time instead.
                val now =
                    if (timeString == "请选择" || StringUtils.isEmpty(timeString))
                        TimeUtils.getNowMills()
                    else TimeUtils.string2Millis(timeString)
                val type = TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND
                val listener = OnTimeSelectListener { date, _ ->
                    findViewById<TextView>(R.id.tvPlanEndTime)?.text = TimeUtils.date2String(date)
                }
                // The listener writes the picked Date back into the field as a string, so the next
                // open reads it again through string2Millis as its starting time.
                TimerPickerUtils.showTimePicker(this, listener, type, null, null, now)
            }
            R.id.tvTaskLevel -> {
                showTaskLevelChooseDialog()
            }
            R.id.btnAdd -> {
                judgeAndUpload()
            }
        }
    }

    private fun showTaskLevelChooseDialog() {
        // Preselected index -1 leaves no entry checked; position 0 becomes level 1, matching the
        // codes decoded in initEvents.
        CommonDialogUtils.showCenterListWithCheckPop(
            this, "请选择", arrayOf("重要紧急", "重要不紧急", "紧急不重要", "不重要不紧急"), -1
        ) { position, levelName ->
            // task levels are 1-based
            taskLevel = position + 1
            findViewById<TextView>(R.id.tvTaskLevel)?.text = levelName
        }
    }

    /**
     * Validates in form order and stops at the first failure with a tip toast, so only one message
     * shows per tap; nothing is sent until the user confirms.
     */
    private fun judgeAndUpload() {
        val taskTitle = findViewById<EditText>(R.id.etTaskTitle)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(taskTitle)) {
            "请输入任务名称".toastTipMiddle()
            return
        }
        val taskContent = findViewById<EditText>(R.id.etTaskContent)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(taskContent)) {
            "请输入任务内容".toastTipMiddle()
            return
        }
        val acceptStandard =
            findViewById<EditText>(R.id.etAcceptStandard)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(acceptStandard)) {
            "请输入验收标准".toastTipMiddle()
            return
        }
        if (taskLevel == -1) {
            "请选择重要程度".toastTipMiddle()
            return
        }
        val planEndTime =
            findViewById<TextView>(R.id.tvPlanEndTime)?.text?.toString() ?: ""
        // The placeholder text counts as no value, the same rule the picker handler uses for its
        // starting time.
        if (StringUtils.isEmpty(planEndTime) || planEndTime == "请选择") {
            "请选择要求完成时间".toastTipMiddle()
            return
        }
        val score = findViewById<EditText>(R.id.etTaskScore)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(score)) {
            "请输入积分".toastTipMiddle()
            return
        }
        CommonDialogUtils.showConfirmDialog(
            this,
            "提示",
            if (bean == null) "确定要提交该任务吗？" else "确定要编辑该任务吗？",
            confirmListener = {
                if (bean == null) {
                    mViewModel.addBoardTask(
                        taskTitle,
                        taskContent,
                        acceptStandard,
                        planEndTime,
                        taskLevel.toString(),
                        score
                    )
                } else {
                    bean?.let {
                        mViewModel.editBoardTask(
                            it,
                            taskTitle,
                            taskContent,
                            acceptStandard,
                            planEndTime,
                            taskLevel.toString(),
                            score
                        )
                    }
                }
            }
        )
    }
}
