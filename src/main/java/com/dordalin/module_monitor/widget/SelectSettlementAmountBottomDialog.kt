/*
 * Shows a bottom sheet that lists the settlement rows of one project, filters them by income type,
 * check status and a fill-in date range, pages through them, and passes the ticked rows to a
 * callback. initEvents wires every view and sends the first request. Each filter change stores its
 * value in a field and then asks the pull-to-refresh view to refresh. requestData sends all filter
 * fields together with pageNum to the view model, and observe handles each page that arrives on
 * settlementList. pageNum is shared between the refresh listener and the observer, so the observer
 * treats the page as the one it last asked for.
 */
package com.dordalin.module_monitor.widget

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SelectSettlementAmountAdapter
import com.dordalin.module_monitor.bean.SettlementListBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.SelectSettlementAmountViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_pickerview.utils.TimerPickerUtils.TimeType
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

/**
 * 功能描述：选择结算金额
 */
class SelectSettlementAmountBottomDialog(val proId: String,val callBack:OnChooseAmountListener?=null): BaseVMBottomSheetDialogFragment<SelectSettlementAmountViewModel>() {
    /**
     * The current page starts at 1. A refresh resets it to 1 and load-more adds one, and observe
     * reads it to decide whether to replace or append rows.
     */
    private var pageNum=1
    /**
     * These filter values are sent with every request. Each starts empty and is overwritten only
     * by its own picker, chooser or radio group.
     */
    private var incomeType=""
    private var incomeTypeName=""
    private var checkStatus=""
    private var fillTimeStart=""
    private var fillTimeEnd=""
    /**
     * The adapter is created in initEvents and is null before then, so every use goes through a
     * null-safe call.
     */
    private var mAdapter:SelectSettlementAmountAdapter?=null
    override fun getLayoutResId(): Int {
        return R.layout.bottom_pop_select_settlement_amount_bottom_dialog
    }

    override fun isCanDrag(): Boolean {
        return false
    }

    override fun viewModelClass(): Class<SelectSettlementAmountViewModel> {
        return SelectSettlementAmountViewModel::class.java
    }

    override fun initEvents() {

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            mAdapter= SelectSettlementAmountAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                }
            }
            setAdapter(mAdapter)
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object :
                MaterialRefreshListener {
                override fun onRefresh() {
                    // A pull refresh goes back to the first page, so observe clears the old rows
                    // before adding the new ones.
                    pageNum=1
                    requestData()
                }
                override fun onRefreshLoadMore() {
                    // Load-more moves the page forward before the request, so observe appends the
                    // result instead of replacing the list.
                    pageNum += 1
                    requestData()
                }
            })
            listView.setNestedScrollingEnabled(false);
        }
        view?.findViewById<TextView>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // This builds a new list that holds only the ticked rows. If the cast does not match,
            // list is null and is handled the same as an empty selection.
            val list= (mAdapter?.data as? ArrayList<SettlementListBean>)?.filterTo(arrayListOf()) {
                it.isChoose
            }
            // With nothing ticked, only a toast is shown and the dialog stays open.
            if (list==null||list.isEmpty()){
                "请先选择产值".toastTipMiddle()
                return@setOnClickListener
            }
            // The callback is optional, and the dialog closes whether or not one was given.
            callBack?.onChoose(list)
            dismiss()
        }
        // The first load runs with pageNum 1 and every filter empty.
        requestData()
        view?.findViewById<TextView>(R.id.tvFillTimeStart)?.setOnClickListener {
            // The label's text sets the picker's first date. The placeholder text opens the picker
            // on the current time, and any other text is parsed in year-month-day format.
            val dateStr=view?.findViewById<TextView>(R.id.tvFillTimeStart)?.text?.toString()?:""
            mContext?.let { mContext->
                TimerPickerUtils.showTimePicker(
                    mContext,
                    { date, _ ->
                        val time = TimeUtils.date2String(date, TimeUtils.getYearMonthDayFormat())
                        view?.findViewById<TextView>(R.id.tvFillTimeStart)?.text=time
                        fillTimeStart=time
                        // The list reloads only once both ends of the range are set. For example,
                        // picking a start date while the end is still empty only stores the start
                        // date, and the reload waits until an end date is picked.
                        if(!StringUtils.isEmpty(time)&&!StringUtils.isEmpty(fillTimeEnd)){
                            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                        }
                    },
                    TimeType.YEAR_MONTH_DAY,
                    initSelectDate = if(dateStr=="请选择")TimeUtils.getNowMills() else TimeUtils.string2Millis(dateStr,TimeUtils.getYearMonthDayFormat()),
                    isDialog = true
                )
            }
        }
        view?.findViewById<TextView>(R.id.tvFillTimeEnd)?.setOnClickListener {
            val dateStr=view?.findViewById<TextView>(R.id.tvFillTimeEnd)?.text?.toString()?:""
            mContext?.let { mContext->
                TimerPickerUtils.showTimePicker(
                    mContext,
                    { date, _ ->
                        val time = TimeUtils.date2String(date, TimeUtils.getYearMonthDayFormat())
                        view?.findViewById<TextView>(R.id.tvFillTimeEnd)?.text=time
                        fillTimeEnd=time
                        // This is the same rule as for the start date, checked from the end-date
                        // side.
                        if(!StringUtils.isEmpty(fillTimeStart)&&!StringUtils.isEmpty(fillTimeEnd)){
                            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                        }
                    },
                    TimeType.YEAR_MONTH_DAY,
                    initSelectDate = if(dateStr=="请选择")TimeUtils.getNowMills() else TimeUtils.string2Millis(dateStr,TimeUtils.getYearMonthDayFormat()),
                    isDialog = true
                )
            }
        }
        view?.findViewById<TextView>(R.id.tvIncomeType)?.setOnClickListener {
            mContext?.let { mContext->
                CommonSingleChoosePop(mContext,
                    isHasSearch = true, list = arrayListOf<String>().apply {
                        // The labels are added in the same order as incomeTypeList, which keeps
                        // pos usable as an index below.
                        addAll( MonitorChatConstants.incomeTypeList.map{
                            it.dictLabel
                        })
                    },onChooseCallback = object : OnChooseCallback() {
                        override fun onChoose(text: String, pos: Int) {
                            view?.findViewById<TextView>(R.id.tvIncomeType)?.text=text
                            // pos indexes incomeTypeList directly. This relies on list being
                            // built from that list in the same order.
                            incomeType=MonitorChatConstants.incomeTypeList[pos].dictValue
                            this@SelectSettlementAmountBottomDialog.incomeTypeName=MonitorChatConstants.incomeTypeList[pos].dictLabel
                            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
                        }
                    }).showPopView()
            }
        }
        view?.findViewById<RadioGroup>(R.id.rgCheckStatus)?.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rbAll->{
                    checkStatus=""
                }
                R.id.rbNegative->{
                    checkStatus="0"
                }
                R.id.rbPositive->{
                    checkStatus="1"
                }
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
        }
        view?.findViewById<CheckBox>(R.id.cbAllChoose)?.setOnCheckedChangeListener { _, isChecked ->
            val list= mAdapter?.data?: arrayListOf()
            for(item in list){
                item.isChoose=isChecked
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestData() {
        // The full loading view appears only for a first-page request while the list is empty.
        // Refreshes over rows already shown keep those rows visible.
        if(pageNum==1&&mAdapter?.data?.isEmpty()==true){
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // Every filter is sent on every page, so load-more keeps the filters that were active at
        // the last refresh.
        mViewModel.selectIncomeFillInProject(pageNum=pageNum,
            proId=proId,
            incomeType=incomeType,
            checkStatus=checkStatus,
            fillTimeStart=fillTimeStart,
            fillTimeEnd= fillTimeEnd
        )
    }

    override fun observe() {
        mViewModel.settlementList.observe(this) {
            // The first page replaces the list, and later pages are appended to it.
            if(pageNum==1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            // The empty view is chosen from the total row count after merging. For example, page 2
            // returning zero rows still shows the list if page 1 had rows.
            if(mAdapter?.data?.size?:0==0){
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else{
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // The check uses the size of the last page, not the total row count. For example, a
            // page of 12 rows turns load-more off, and a full page of 20 rows leaves it on.
            if((it?.size?:0)<20){
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else{
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }
    /**
     * This receives the ticked rows when confirm is pressed with at least one row chosen.
     */
    interface OnChooseAmountListener{
        fun onChoose(l:ArrayList<SettlementListBean>)
    }
}
