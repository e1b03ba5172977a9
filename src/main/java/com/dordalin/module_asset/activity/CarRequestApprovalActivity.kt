/*
 * Collects a vehicle-use request from the user and submits it to an approval process. On start it
 * asks CarApprovalViewModel for the process list and fills the applicant and department labels
 * from UserInfoStore. It also seeds the destination list with one empty row. The definitionId that
 * the view model later publishes is kept in processID. Clicks open date-time pickers that write
 * back into their labels, add destination rows, or build a CarApprovalBean from the form in judge
 * and pass it with processID to startProcess; a START_PROCESS_SUCCESS report shows a toast and
 * closes the screen.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.DesSubAdapter
import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.vm.CarApprovalViewModel
import com.dordalin.module_library.bean.CarApprovalBean
import com.dordalin.module_library.bean.DesBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

class CarRequestApprovalActivity : BaseVmActivity<CarApprovalViewModel>() {
    companion object {
        private const val BUNDLE = "bundle"
        const val CAR_RECORD_BEAN = "car_record_bean"
        const val TEN_DAYS_MILLS = 10 * 24 * 60 * 60 * 1000
        @JvmStatic
        fun jump(context: Context, carRecordBean: CarRecordBean?) {
            // The Bundle is attached under BUNDLE even when carRecordBean is null; in that case it
            // is empty, so reading CAR_RECORD_BEAN from it yields null.
            context.startActivity(
                Intent(context, CarRequestApprovalActivity::class.java)
                    .putExtra(BUNDLE, Bundle().apply {
                        if (carRecordBean != null) {
                            putSerializable(CAR_RECORD_BEAN, carRecordBean)
                        }
                    })
            )
        }
    }

    private var desAdapter: DesSubAdapter? = null
    /**
     * Stays empty until definitionId emits, and judge sends whatever it holds at that moment, so a
     * submit made before the process lookup answers carries an empty ID.
     */
    private var processID = ""
    override fun initEvents() {
        mViewModel.queryProcessList()
        setOnClickListener(
            R.id.tvStartTime,
            R.id.tvBackTime,
            R.id.tvConfirm,
            R.id.tvAddDes,
            R.id.tvCancel
        )
        findViewById<TextView>(R.id.tvUseMan)?.text = UserInfoStore.getNickName()
        findViewById<TextView>(R.id.tvApplayDeptName)?.text = UserInfoStore.getDeptName()
        // One blank DesBean is added up front so the destination list starts with a row to fill
        // in; tvAddDes appends further blank rows the same way.
        findViewById<RecyclerView>(R.id.endDesRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@CarRequestApprovalActivity)
            desAdapter = DesSubAdapter(arrayListOf())
            adapter = desAdapter
            desAdapter?.addData(DesBean(1, ""))
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_car_approval
    }

    override fun viewModelClass(): Class<CarApprovalViewModel> {
        return CarApprovalViewModel::class.java
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> finish()
            R.id.tvStartTime -> {
                // The picker opens at the time already shown. The placeholder or an empty label
                // means nothing has been chosen yet, so it opens at now; otherwise it parses the
                // label back with string2Millis, because date2String wrote the label on the last
                // pick.
                val selectTime = findViewById<TextView>(R.id.tvStartTime)?.text?.toString()
                TimerPickerUtils.showTimePicker(
                    this,
                    OnTimeSelectListener { date, v ->
                        findViewById<TextView>(R.id.tvStartTime)?.text = TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                    currentMills = if (selectTime == "请选择" || StringUtils.isEmpty(selectTime)) {
                        TimeUtils.getNowMills()
                    } else {
                        TimeUtils.string2Millis(selectTime)
                    },
                )
            }
            // Same round trip as the start time, applied to the return-time label.
            R.id.tvBackTime -> {
                val backTime = findViewById<TextView>(R.id.tvBackTime)?.text?.toString()
                TimerPickerUtils.showTimePicker(
                    this,
                    OnTimeSelectListener { date, v ->
                        findViewById<TextView>(R.id.tvBackTime)?.text = TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                    currentMills = if (backTime == "请选择" || StringUtils.isEmpty(backTime)) {
                        TimeUtils.getNowMills()
                    } else {
                        TimeUtils.string2Millis(backTime)
                    },
                )
            }
            R.id.tvAddDes -> {
                desAdapter?.addData(DesBean(1, ""))
            }
            R.id.tvConfirm -> {
                judge()
            }
        }
    }

    /**
     * Reads each form field trimmed, with an empty string for a missing view, and sends the values
     * as they are. The department name comes from UserInfoStore rather than from the label, and
     * carNumber is always empty.
     */
    private fun judge() {
        val useMan = findViewById<TextView>(R.id.tvUseMan)?.text?.toString()?.trim() ?: ""
        val deptName = findViewById<TextView>(R.id.tvApplayDeptName)?.text?.toString()?.trim() ?: ""
        val entourageMan = findViewById<EditText>(R.id.etEntourageMan)?.text?.toString()?.trim() ?: ""
        val useWay = findViewById<EditText>(R.id.etUseWay)?.text?.toString()?.trim() ?: ""
        val startTime = findViewById<TextView>(R.id.tvStartTime)?.text?.toString()?.trim() ?: ""
        val backTime = findViewById<TextView>(R.id.tvBackTime)?.text?.toString()?.trim() ?: ""
        val startOrigin = findViewById<EditText>(R.id.etStartOrigin)?.text?.toString()?.trim() ?: ""
        val summary = findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: ""
        // The adapter's rows become the destination list; if the adapter is null or its data is
        // not an ArrayList, an empty list is sent instead.
        mViewModel.startProcess(
            CarApprovalBean(
                carNumber = "",
                useMan = useMan,
                useWay = useWay,
                entourageMan = entourageMan,
                applayDeptId = UserInfoStore.getDeptID(),
                applayDeptName = UserInfoStore.getDeptName(),
                startOrigin = startOrigin,
                endDestinationList = desAdapter?.data as? ArrayList<DesBean> ?: arrayListOf(),
                outTime = startTime,
                backTime = backTime,
                remark = summary
            ),
            processID
        )
    }

    override fun observe() {
        // Each emission overwrites processID, so only the latest definition ID is used.
        mViewModel.definitionId.observe(this) {
            processID = it
        }
    }


    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored.
        when (successState) {
            CarApprovalViewModel.START_PROCESS_SUCCESS -> {
                "申请成功，请等待审批".toastSuccessMiddle()
                finish()
            }
        }
    }

}
