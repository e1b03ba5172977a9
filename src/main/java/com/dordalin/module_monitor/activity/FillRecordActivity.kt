/*
 * Lets the user file a make-up clock record by picking a date, a time and a clock kind, writing a
 * reason and attaching pictures, then sending everything through the view model. Picking a date
 * also asks the view model for that day's attendance, and observe() writes the on and off times it
 * returns into two rows. Picture selection results arrive in onActivityResult and replace the
 * adapter's list, which the submit click reads back. The chosen values live in the activity's
 * fields until submission. When the view model reports the fill success state, a dialog appears
 * whose cancel button closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.FillRecordViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_customview.SettingBar
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlin.jvm.JvmStatic

/**
 * 补签记录
 */
class FillRecordActivity : BaseVmActivity<FillRecordViewModel>() {

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, FillRecordActivity::class.java))
        }
    }

    /**
     * Position of the chosen clock kind, passed back as checkedPos so the list popup reopens on
     * the last choice; it starts at 0.
     */
    private var clockIndexPos: Int = 0
    private var fillDate = ""
    private var fillTime = ""
    /**
     * Holds "1" for the first list item and "2" for the second, the same codes observe() matches
     * on; it stays empty until a kind is picked.
     */
    private var attendKind = ""

    /**
     * Backing list handed to GridImageAdapter; onActivityResult later changes it through
     * gridImageAdapter.data.
     */
    private val picData = arrayListOf<LocalMedia>()
    /**
     * Assigned in initEvents only when uploadPicRV is found; the submit click and onActivityResult
     * both read it.
     */
    private lateinit var gridImageAdapter: GridImageAdapter

    override fun getLayoutResId(): Int {
        return R.layout.main_fill_record_activity
    }

    override fun viewModelClass(): Class<FillRecordViewModel> {
        return FillRecordViewModel::class.java
    }

    override fun initEvents() {

        findViewById<RecyclerGridView>(R.id.uploadPicRV)?.apply {
            gridImageAdapter = GridImageAdapter(this@FillRecordActivity, picData)
            setAdapter(gridImageAdapter)
        }

        // Sends clicks on the three setting rows and the submit button to onSingleClick.
        setOnClickListener(
            intArrayOf(
                R.id.sbFillDate, R.id.sbFillTime, R.id.sbClockIndex, R.id.tvFill
            )
        )
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.sbFillDate -> {
                // endTime is the current time on the first pick and the stored date's millis after
                // that; a pick is stored as yyyy-MM-dd, shown, reveals the original-attendance
                // block and triggers the attendance request.
                TimerPickerUtils.showTimePicker(
                    this,
                    { date, v ->
                        fillDate = TimeUtils.date2String(date, "yyyy-MM-dd")
                        findViewById<SettingBar>(R.id.sbFillDate)?.setRightText(fillDate)
                        findViewById<LinearLayout>(R.id.llOriginAttendTime)?.visibility =
                            View.VISIBLE
                        // The answer comes back through the attendanceList LiveData handled in
                        // observe().
                        mViewModel.attendanceList(fillDate)
                    },
                    type = TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    endTime = if (StringUtils.isEmpty(fillDate)) TimeUtils.getNowMills()
                    else TimeUtils.string2Millis(fillDate, "yyyy-MM-dd")
                )
            }
            R.id.sbFillTime -> {
                // The time is kept apart from the date as HH:mm:ss, for example 08:30:00.
                TimerPickerUtils.showTimePicker(
                    this,
                    { date, v ->
                        fillTime = TimeUtils.date2String(
                            date, "HH:mm:ss"
                        )
                        findViewById<SettingBar>(R.id.sbFillTime)?.setRightText(fillTime)
                    },
                    type = TimerPickerUtils.TimeType.HOUR_MIN_SECOND
                )
            }
            R.id.sbClockIndex -> {
                // Position 0 maps to kind "1" and label 上班卡, and any other position maps to "2"
                // and 下班卡.
                CommonDialogUtils.showBottomListPop(
                    this,
                    data = arrayOf("上班卡", "下班卡"),
                    checkedPos = clockIndexPos,
                    onItemSelectedListener = { position, _ ->
                        clockIndexPos = position
                        attendKind = if (position == 0) "1" else "2"
                        findViewById<SettingBar>(R.id.sbClockIndex)?.setRightText(
                            if (position == 0) "上班卡" else "下班卡"
                        )
                    }
                )
            }
            R.id.tvFill -> {
                // Values the user never picked are still their empty starting strings, and the
                // reason becomes "" if the field cannot be found.
                mViewModel.fillRecord(
                    fillDate,
                    attendKind,
                    fillTime,
                    findViewById<EditText>(R.id.etFillReason)?.text?.toString() ?: "",
                    gridImageAdapter.data
                )
            }
        }
    }

    override fun observe() {
        mViewModel.attendanceList.observe(this) {
            // Each row shows the record of its kind, or "--" when that kind is missing. A fully
            // empty list resets both rows to "--".
            if (it.isNotEmpty()) {
                // find returns the first record of each kind, so any later duplicates of the same
                // kind are not shown.
                val onClockInTime = it.find { it.attendKind == "1" }
                findViewById<SettingBar>(R.id.sbOnClockInTime)?.setRightText(onClockInTime?.attendTime ?: "--")

                val outClockInTime = it.find { it.attendKind == "2" }
                findViewById<SettingBar>(R.id.sbOutClockInTime)?.setRightText(outClockInTime?.attendTime ?: "--")
            } else {
                findViewById<SettingBar>(R.id.sbOnClockInTime)?.setRightText("--")
                findViewById<SettingBar>(R.id.sbOutClockInTime)?.setRightText("--")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, and both request codes take the same path.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188, 909 -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainSelectorList(data)
                    // An empty selection leaves the current pictures in place; a non-empty one
                    // replaces them entirely.
                    if (selectList.isNotEmpty()) {
                        ThreadUtils.runOnUiThread {
                            gridImageAdapter.data.run {
                                clear()
                                addAll(selectList)
                                gridImageAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored here.
        if (successState == FillRecordViewModel.fill_record_success) {
            CommonDialogUtils.showConfirmDialog(
                this,
                "提示",
                "补卡申请成功，请等待审批。",
                cancelListener = {
                    finish()
                }
            )
        }
    }
}
