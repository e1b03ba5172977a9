/*
 * Shows a month calendar of one user's reported work hours in two modes: project filling
 * (currentState "1") and R&D hours (currentState "2"). The radio group switches the mode, clears
 * the calendar marks and asks the view model for the current month. The view model's LiveData
 * lists are copied into local lists, drawn as marks, and the entries for the day in tvCurrentDay
 * fill the RecyclerView. Picking a day only searches the cached list, unless it falls in another
 * month, which triggers a reload. The two buttons request the unconfirmed records or confirm the
 * whole month.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.DateFillAdapter
import com.dordalin.module_monitor.bean.DateFillBean
import com.dordalin.module_monitor.bean.FillDetailsBean
import com.dordalin.module_monitor.vm.MyFillCalendarViewModel
import com.dordalin.module_monitor.widget.ManHourConfirmBottomPop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * 我的填报
 */
class MyFillCalendarFragment : BaseVMFragment<MyFillCalendarViewModel>() {
    companion object {
        const val CUR_USER_ID = "cur_user_id"
        const val CUR_USER_NAME = "cur_user_name"
        /**
         * The ID and name go into the arguments because initEvents reads them back; a fragment
         * built any other way ends up with empty strings instead of the UserInfoStore defaults.
         */
        fun newInstance(currentUserID:String,currentUserName:String): MyFillCalendarFragment {
            val fragment = MyFillCalendarFragment()
            val bundle = Bundle()
            bundle.putString(CUR_USER_ID,currentUserID)
            bundle.putString(CUR_USER_NAME,currentUserName)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: DateFillAdapter? = null
    /**
     * "1" means project mode and "2" means R&D mode. It decides which list a day selection
     * searches, which loader runs on a month change, and whether income and outcome marks are
     * added.
     */
    private var currentState = "1"//数据的状态
    /**
     * Sent with every request and shown in the confirm dialog. The selection listener compares it
     * with the picked day's month to decide whether to reload.
     */
    private var currentMonth = ""//当前月份
    private var currentUserID = UserInfoStore.getUserID()//当前用户ID
    private var currentUserName = UserInfoStore.getNickName()//当前用户名

    private var dateFillList = arrayListOf<DateFillBean>()//项目的工时列表
    private var dateFillListDev = arrayListOf<DateFillBean>()//研发的工时列表

    /**
     * Keyed by calendar.toString() and shared by both draw methods. It is cleared before each mode
     * switch or month change, so marks from another mode or month do not carry over.
     */
    private val map = HashMap<String, Calendar>()

    override fun initEvents() {
        // With no arguments the ID becomes an empty string, and that empty string is passed to
        // every view model request.
        currentUserID = arguments?.getString(CUR_USER_ID)?:""
        currentUserName = arguments?.getString(CUR_USER_NAME)?:""
        view?.findViewById<TextView>(R.id.tvCurrentName)?.let {
            it.text = currentUserName
        }
        view?.findViewById<CalendarView>(R.id.calendarView)?.let {
            it.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
                override fun onCalendarOutOfRange(calendar: Calendar?) {
                    LogUtils.e("------onCalendarOutOfRange()----------------")
                }

                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    calendar?.let {
                        // curDay is matched by plain string equality against DateFillBean.day, so
                        // both must use the same year-month-day format.
                        val curDay = TimeUtils.millis2String(it.timeInMillis,TimeUtils.getYearMonthDayFormat())
                        view?.findViewById<TextView>(R.id.tvCurrentDay)?.let {tv->
                            tv.text = curDay
                        }

                        // The first bean with a matching day wins; if there is none, the list is
                        // hidden.
                        var dateFillBean:DateFillBean? = null
                        if (currentState == "1") {
                            for(obj in dateFillList) {
                                if(obj.day == curDay) {
                                    dateFillBean = obj
                                    break
                                }
                            }
                        }else {
                            for(obj in dateFillListDev) {
                                if(obj.day == curDay) {
                                    dateFillBean = obj
                                    break
                                }
                            }
                        }

                        if (dateFillBean != null) {
                            view?.findViewById<RecyclerView>(R.id.recycler)?.let {rv->
                                rv.visibility = View.VISIBLE
                            }
                            // Clearing before addData replaces the day's fills rather than
                            // appending them to the previous day's.
                            mAdapter?.let { fAd->
                                fAd.data?.clear()
                            }
                            mAdapter?.addData(dateFillBean.fills ?: kotlin.run { arrayListOf() })
                        } else {
                            view?.findViewById<RecyclerView>(R.id.recycler)?.let {rv->
                                rv.visibility = View.GONE
                            }
                        }

                        val curMonth = TimeUtils.millis2String(it.timeInMillis,TimeUtils.getYearMonthFormat())
                        // For example, if currentMonth is March and the user taps an April day,
                        // the marks and map are cleared and April is loaded in the current mode.
                        // Another March day only reuses the cached list.
                        if (curMonth != currentMonth) {
                            currentMonth = curMonth
                            view?.findViewById<CalendarView>(R.id.calendarView)?.let {cc->
                                cc.clearSchemeDate()
                            }
                            map.clear()
                            if (currentState == "1") {//工时领取数据
                                myFillingCalendar()
                            }else if(currentState == "2"){//研发 工时填报数据
                                myFillingCalendarDev()
                            }
                        }
                    }
                }
            })
        }

        // The observers later use this label to choose which day's fills to show once data
        // arrives.
        view?.findViewById<TextView>(R.id.tvCurrentDay)?.let {
            it.text = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
        }

        // The first request, from lazyLoadData, uses this month.
        currentMonth = TimeUtils.millis2String(TimeUtils.getNowMills(),TimeUtils.getYearMonthFormat())
        view?.findViewById<RecyclerView>(R.id.recycler)?.let {
            // If mContext is null this returns from initEvents entirely, so the adapter, the radio
            // group listener and the button clicks are never set up.
            it.layoutManager = LinearLayoutManager(mContext?:return)
            mAdapter = DateFillAdapter(arrayListOf())
            mAdapter?.setOnItemClickListener { _, _, _ ->
                //处理列表点击事件
            }
            mAdapter?.setOnItemChildClickListener { _, childView, _ ->
                when (childView.id) {
                    R.id.tvFill -> {//处理列表 子控件点击事件
                    }
                }
            }
            it.adapter =mAdapter
        }
        // A mode switch keeps currentMonth, so the new mode loads the same month the calendar is
        // showing.
        view?.findViewById<RadioGroup>(R.id.rgChoose)?.let {
            it.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    view?.findViewById<CalendarView>(R.id.calendarView)?.let {ca->
                        ca.clearSchemeDate()
                    }
                    map.clear()
                    if (checkedId == R.id.rbProFill) {//项目填报
                        view?.findViewById<LinearLayout>(R.id.llConfirmManHour)?.let {ca->
                            ca.visibility = View.GONE
                        }
                        currentState = "1"
                        myFillingCalendar();
                    }else if (checkedId == R.id.rbDevManHour) {//研发工时
                        view?.findViewById<LinearLayout>(R.id.llConfirmManHour)?.let {ca->
                            ca.visibility = View.GONE
                        }
                        currentState = "2"
                        myFillingCalendarDev();
                    }
                }
            })
        }
        // Both ids are handled in onSingleClick.
        setOnClickListener(R.id.tvConfirmRecord)
        setOnClickListener(R.id.tvConfirmManHour)
    }

    /**
     * The first load is always project mode, which matches the default currentState of "1".
     */
    override fun lazyLoadData() {
        myFillingCalendar()
    }
    /** 项目整月的填报情况*/
    private fun myFillingCalendar() {
        mViewModel.myFillingCalendar(currentMonth,currentUserID)
    }

    /** 当前月的工时填报情况(研发)*/
    private fun myFillingCalendarDev() {
        mViewModel.myFillingCalendarDev(currentMonth,currentUserID)
    }

    override fun observe() {
        // Project data arrives here. The adapter is emptied first, so a day with no match shows an
        // empty list.
        mViewModel.dateFillList.observe(this) {
            mAdapter?.let { fAd->
                fAd.data?.clear()
                fAd.notifyDataSetChanged()
            }
            // A fill where confirmIncom and countIncom are equal leaves the flag true, while one
            // where they differ sets it false and shows the confirm button. Fills with either
            // value null are skipped. The break leaves only the inner loop, but the flag stays
            // false.
            var isCanConfrim = true
            for(obj in it) {
                var tempList = obj.fills ?: arrayListOf<FillDetailsBean>()
                for(temp in tempList) {
                    if (temp.confirmIncom != null && temp.countIncom != null) {
                        if (temp.confirmIncom != temp.countIncom) {
                            //有确认数据
                            isCanConfrim = false
                            break
                        }
                    }
                }
            }
            view?.findViewById<TextView>(R.id.tvConfirmManHour)?.let{tv->
                tv.visibility = if(isCanConfrim) View.GONE else View.VISIBLE
            }
            // The list is cached so the selection listener can search it later without a new
            // request.
            dateFillList.clear()
            dateFillList.addAll(it)
            if (dateFillList.isNotEmpty()){
                //绘制
                drawDateFill()
            }
            if (dateFillList.isNotEmpty()) {
                var dateFillBean:DateFillBean? = null
                for(obj in dateFillList) {
                    // The match uses the trimmed text of tvCurrentDay, which holds today's date or
                    // the last picked day.
                    if(obj.day == view?.findViewById<TextView>(R.id.tvCurrentDay)?.text?.toString()?.trim()?:"") {
                        dateFillBean = obj
                        break
                    }
                }
                dateFillBean?.let {b->
                    view?.findViewById<RecyclerView>(R.id.recycler)?.visibility = View.VISIBLE
                    mAdapter?.let { fAd->
                        fAd.data?.clear()
                    }
                    mAdapter?.addData(b.fills ?: kotlin.run { arrayListOf() })
                }
            }
        }

        // Same flow for R&D data, but without the confirm-button check.
        mViewModel.dateFillListDev.observe(this) {
            mAdapter?.let { fAd->
                fAd.data?.clear()
                fAd.notifyDataSetChanged()
            }
            dateFillListDev.clear()
            dateFillListDev.addAll(it)
            if (dateFillListDev.isNotEmpty()){
                //绘制
                drawDateFillDev()
            }
            if (dateFillListDev.isNotEmpty()) {
                var dateFillBean:DateFillBean? = null
                for(obj in dateFillListDev) {
                    if(obj.day == view?.findViewById<TextView>(R.id.tvCurrentDay)?.text?.toString()?.trim()?:"") {
                        dateFillBean = obj
                        break
                    }
                }
                dateFillBean?.let {b->
                    view?.findViewById<RecyclerView>(R.id.recycler)?.visibility = View.VISIBLE
                    mAdapter?.let { fAd->
                        fAd.data?.clear()
                    }
                    mAdapter?.addData(b.fills ?: kotlin.run { arrayListOf() })
                }
            }
        }

        //展示工时不确认记录弹窗
        mViewModel.confirmList.observe(this) {
            // Without a context the popup is skipped.
            ManHourConfirmBottomPop(this.mContext ?: kotlin.run { return@observe }, it).showPopView()
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_my_fill_calendar

    /**
     * Today's entry is skipped, so the current day never gets a mark in project mode.
     */
    private fun drawDateFill() {
        dateFillList.forEach {
            if (it.day == TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())) return@forEach

            // The day string is split on "-" into year, month and day; a non-numeric part makes
            // toInt throw.
            val year = it.day.split("-")[0].toInt()
            val month = it.day.split("-")[1].toInt()
            val day = it.day.split("-")[2].toInt()
            val color = ColorUtils.getColor(R.color.color_red)
            // Missing hour values count as 0.0. For example, 6 hours against 8 reportable labels
            // the day "异", while 8 against 8 gives an empty label.
            val confirmedHours = it.allWorkHours?.toDouble()?:0.0//确认时间
            val reportableHours = it.reportableHours?.toDouble()?:0.0//可填报时间
            val calendar = getSchemeCalendar(year, month, day, color, if (confirmedHours < reportableHours) "异" else "", it)
            map[calendar.toString()] = calendar
        }
        // The whole map is handed over, which includes any marks already in it.
        view?.findViewById<CalendarView>(R.id.calendarView)?.let {
            it.setSchemeDate(map)
        }
    }

    /**
     * Unlike the project version, this one does not skip today and always uses an empty label.
     */
    private fun drawDateFillDev() {
        dateFillListDev.forEach {
            val year = it.day.split("-")[0].toInt()
            val month = it.day.split("-")[1].toInt()
            val day = it.day.split("-")[2].toInt()
            val color = ColorUtils.getColor(R.color.color_red)
            val calendar = getSchemeCalendar(year, month, day, color, "", it)
            map[calendar.toString()] = calendar
        }
        view?.findViewById<CalendarView>(R.id.calendarView)?.let {
            it.setSchemeDate(map)
        }
    }

    /**
     * Builds a calendar-library day with the main colour and label, then adds sub-marks: blue when
     * allWorkHours is above zero, and in project mode yellow for income above zero and a third
     * colour for outcome above zero. It reads currentState at draw time.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String, date: DateFillBean): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        if (!StringUtils.isEmpty(date.allWorkHours) && (date.allWorkHours?.toDouble()?:0.0) > 0) {
            calendar.addScheme(ColorUtils.getColor(R.color.color_6ec1e7), "")//添加自定义标记
        }

        if (currentState == "1") {
            if (!StringUtils.isEmpty(date.allIncomeAmount) && (date.allIncomeAmount?.toDouble()?:0.0) > 0) {
                calendar.addScheme(ColorUtils.getColor(R.color.color_yellow), "")//添加自定义标记
            }
            if (!StringUtils.isEmpty(date.allOutcomeAmount) && (date.allOutcomeAmount?.toDouble()?:0.0) > 0) {
                calendar.addScheme(ColorUtils.getColor(R.color.color_shenpizhong), "")//添加自定义标记
            }
        }
        return calendar;
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tvConfirmRecord -> {//展示 工时非确认记录
                // The result comes back through the confirmList observer, which shows the bottom
                // popup.
                mViewModel.myConfirmRecordList(currentMonth)
            }
            R.id.tvConfirmManHour -> {
                mContext?.let {
                    // The month is confirmed only when the user presses OK; the outcome arrives in
                    // onSuccess.
                    CommonDialogUtils.showConfirmDialog(
                        it,
                        "提示",
                        "确定要确认${currentMonth}的工时吗？",
                        okBlock = {
                            mViewModel.manHourConfirm(currentMonth)
                        }
                    )
                } ?: return
            }
        }
    }

    /**
     * Only the confirm-success state is handled: it shows a toast and hides the confirm button,
     * while any other state is ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            MyFillCalendarViewModel.MAN_HOUR_CONFIRM_SUCCESS -> {//工时确认
                "${currentMonth}工时确认成功".toastTipMiddle()
                view?.findViewById<TextView>(R.id.tvConfirmManHour)?.let {
                    it.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Supplies the view model class to BaseVMFragment.
     */
    override fun viewModelClass(): Class<MyFillCalendarViewModel> = MyFillCalendarViewModel::class.java
}
