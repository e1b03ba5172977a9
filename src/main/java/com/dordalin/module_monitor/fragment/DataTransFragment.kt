/*
 * Moves one well's data to another well under the same parent, chosen on this screen. initEvents
 * reads the source well and the TechBean from the arguments, builds a device-type list with
 * duplicates removed, and preselects "多相流量计" when it is present. Each picker click stores the
 * choice in a field and shows it in the matching TextView. The transfer button checks the target
 * well, start time and device, then calls wellCodeEdit on the view model. onSuccess closes the
 * activity only for DATA_TRANS_SUCCESS.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.DataTransViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

//数据迁移
class DataTransFragment : BaseVMFragment<DataTransViewModel>() {
    private var wellBean: WellBean? = null //当前井
    private var techBean: TechBean? = null
    /**
     * paramCodeList holds every parameter code taken from techBean. deviceTypeList keeps only the
     * first code seen for each deviceTypeName, in that order.
     */
    private var paramCodeList: ArrayList<ParamCodeBean> = ArrayList()
    private var deviceTypeList: ArrayList<ParamCodeBean> = ArrayList()
    private var newWellCode: String = ""//新井code
    /**
     * Zero means not chosen. The start time is required before a transfer, but the end time may
     * stay at zero.
     */
    private var startMills: Long = 0 //起始时间
    private var endMills: Long = 0 //结束时间
    /**
     * A value of -1 means no row is checked when the list popup opens.
     */
    private var newWellCheckPos = -1 //迁入井选中下标
    private var deviceCode: String = "" //设备类型
    private var deviceTypeCheckPos = -1 //设备类型下标


    override fun initEvents() {
        // The nullable casts leave these fields null when an argument is missing, so later uses go
        // through safe calls.
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
        techBean = arguments?.getSerializable(TECH_BEAN) as TechBean?
        techBean?.let {
            // Uses the codes of the second entry in techBean.codes. If either level of codes is
            // null, nothing is added.
            paramCodeList.addAll(it.codes?.get(1)?.codes ?: ArrayList())

            //设置设备名称
            paramCodeList.forEach { param ->
                val deviceType =
                    MonitorConstants.deviceTypeList.firstOrNull { it.dictValue == param.deviceType }
                // The name stays null when no dictionary entry has a dictValue equal to
                // param.deviceType.
                param.deviceTypeName = deviceType?.dictLabel

                // Removes duplicates by name. For example, names A, A, B give [A, B], where A is
                // the first param that had that name.
                val pos =
                    deviceTypeList.indexOfFirst { it.deviceTypeName == param.deviceTypeName }
                if (pos == -1) {
                    deviceTypeList.add(param)
                }
            }

            // Matches on the displayed name, so the default is applied only if the dictionary
            // label is exactly this text.
            val defaultPos = deviceTypeList.indexOfFirst { it.deviceTypeName == "多相流量计" }
            if (defaultPos != -1) {
                deviceCode = deviceTypeList[defaultPos].deviceType
                deviceTypeCheckPos = defaultPos

                // The text update is skipped if the fragment has no view yet. The stored
                // deviceCode still holds the default.
                view?.findViewById<TextView>(R.id.tvChooseDevice)?.text =
                    deviceTypeList[defaultPos].deviceTypeName
            }

        }

        view?.findViewById<TextView>(R.id.tvOutWellName)?.text = wellBean?.name

        setOnClickListener(
            intArrayOf(
                R.id.tvStartTime, R.id.tvInWellName,
                R.id.tvChooseDevice, R.id.btnDataTrans, R.id.tvEndTime
            )
        )
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.tvInWellName) {
            //选择迁入井名
            val wellList = MonitorConstants.allWellList.filter { it.pid == wellBean?.pid }
            if (wellList.isEmpty()) {
                "暂无井可选择".toastTipMiddle()
                return
            }
            // The popup rows are built from wellList, so the position passed to the listener
            // indexes the same list.
            mContext?.let {
                CommonDialogUtils.showBottomListPop(
                    it,
                    list = wellList.map { it.name }.toTypedArray(),
                    checkedPosition = newWellCheckPos,
                    listener = { position, text ->
                        newWellCheckPos = position
                        newWellCode = wellList[position].code
                        this@DataTransFragment.view?.findViewById<TextView>(R.id.tvInWellName)?.text =
                            wellList[position].name
                    })
            }


        } else if (view.id == R.id.tvStartTime) {
            //开始时间
            mContext?.let {

                // The picker opens at the current time on first use, and at the last chosen start
                // after that.
                val start = if (startMills == 0L) {
                    TimeUtils.getNowMills()
                } else {
                    startMills
                }
                TimerPickerUtils.showTimePicker(
                    it,
                    listener = { date, view1 ->
                        startMills = TimeUtils.date2Millis(date)
                        this@DataTransFragment.view?.findViewById<TextView>(R.id.tvStartTime)?.text =
                            TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                    startDate = start
                )
            }
        } else if (view.id == R.id.tvEndTime) {
            //结束时间
            mContext?.let {

                // This works the same way as the start picker, but it reads and writes endMills.
                val end = if (endMills == 0L) {
                    TimeUtils.getNowMills()
                } else {
                    endMills
                }
                TimerPickerUtils.showTimePicker(
                    it,
                    listener = { date, view1 ->
                        endMills = TimeUtils.date2Millis(date)
                        this@DataTransFragment.view?.findViewById<TextView>(R.id.tvEndTime)?.text =
                            TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                    startDate = end
                )
            }
        } else if (view.id == R.id.tvChooseDevice) {
            //选择设备
            if (deviceTypeList.isEmpty()) {
                "暂无设备可选择".toastTipMiddle()
                return
            }
            mContext?.let {
                CommonDialogUtils.showBottomListPop(
                    it,
                    list = deviceTypeList.map { it.deviceTypeName ?: "" }.toTypedArray(),
                    checkedPosition = deviceTypeCheckPos,
                    listener = { position, text ->
                        deviceCode = deviceTypeList[position].deviceType
                        deviceTypeCheckPos = position
                        this@DataTransFragment.view?.findViewById<TextView>(R.id.tvChooseDevice)?.text =
                            deviceTypeList[position].deviceTypeName
                    })
            }
        } else if (view.id == R.id.btnDataTrans) {
            //数据迁移
            if (StringUtils.isEmpty(newWellCode)) {
                "请选择迁入井名".toastTipMiddle()
                return
            }
            // The start time is checked, but the end time is not, and there is no check that start
            // comes before end.
            if (startMills == 0L) {
                "请选择开始时间".toastTipMiddle()
                return
            }
            if (StringUtils.isEmpty(deviceCode)) {
                "请选择设备".toastTipMiddle()
                return
            }

            // The range is sent as one string. If no end time is chosen, it is the formatted start
            // followed by " - " with nothing after it. The source code is sent as empty if
            // wellBean is null.
            mViewModel.wellCodeEdit(
                deviceCode,
                newWellCode,
                wellBean?.code ?: "",
                TimeUtils.millis2String(startMills) + " - " + if (endMills == 0L) "" else TimeUtils.millis2String(
                    endMills
                )
            )
        }

    }

    /**
     * Any other success state is ignored. On success, the user sees a toast and the host activity
     * closes.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == DataTransViewModel.DATA_TRANS_SUCCESS) {
            "数据迁移成功".toastSuccessMiddle()
            activity?.finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_data_trans_fragment
    }

    override fun viewModelClass(): Class<DataTransViewModel> {
        return DataTransViewModel::class.java
    }

    /**
     * This adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These are the argument keys read in initEvents. Callers must put a serializable WellBean and
     * TechBean under them.
     */
    companion object {
        const val WELL_BEAN = "well_bean"
        const val TECH_BEAN = "tech_bean"

    }
}
