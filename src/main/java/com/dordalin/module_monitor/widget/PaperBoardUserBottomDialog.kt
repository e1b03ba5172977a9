/*
 * Shows one department's staff list for a single day in a tall bottom sheet, with listType "1" to
 * "5" picking the title, the adapter and the data source. When no date is passed it defaults to
 * the day before now, formatted by TimeUtils' year-month-day format. initEvents builds the one
 * adapter the type needs, wires search, refresh and close, then fires the first request. The
 * observers in observe() fill that adapter and cache the full result. The search box then filters
 * the cached lists locally without another request, so search only has data after the first result
 * arrives.
 */
package com.dordalin.module_monitor.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.adapter.LeaveUserAdapter
import com.dordalin.module_monitor.adapter.PaperInfoAdapter
import com.dordalin.module_monitor.adapter.PaperNoFillAdapter
import com.dordalin.module_monitor.adapter.PaperUserAdapter
import com.dordalin.module_monitor.bean.DeptPaperCountBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.PaperBoardUserViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

/**
 * 按部门展示填报人员列表的底部弹窗，listType 决定展示的名单类型
 */
class PaperBoardUserBottomDialog(val listType: String, val date: String = TimeUtils.millis2String(TimeUtils.getNowMills() - 24 * 3600 * 1000, TimeUtils.getYearMonthDayFormat()), val deptId: String = "101") :
    BaseVMBottomSheetDialogFragment<PaperBoardUserViewModel>() {

    /**
     * Used for both "1" and "2" and for any listType other than "3", "4" or "5"; it stays null for
     * those three types.
     */
    private var mAdapter: PaperUserAdapter? = null
    private var paperInfoAdapter: PaperInfoAdapter? = null
    /**
     * Full, unfiltered copy of the last paper info result, kept apart from the adapter's rows
     * because searching clears and refills those rows; an empty query restores from this list.
     */
    private var paperInfoList = ArrayList<PaperInfoBean>()
    private var paperNoFillAdapter: PaperNoFillAdapter? = null
    private var leaveUserAdapter: LeaveUserAdapter? = null
    /**
     * Last count result and the source for searching types "1", "2", "4" and "5"; it is null until
     * the first emission, so clearing the query before then loads an empty list.
     */
    private var deptPaperCountBean: DeptPaperCountBean? = null

    /**
     * Integer division runs first, so a 1920 px screen gives 1920 / 9 = 213, then 213 * 8 = 1704,
     * slightly under eight ninths.
     */
    override fun getDialogHeight() = ScreenUtils.getScreenHeight() / 9 * 8

    override fun getLayoutResId() = R.layout.bottom_pop_paper_board_user_bottom_dialog

    override fun initEvents() {
        // Any other listType leaves the title as the layout defines it.
        when (listType) {
            "1" -> { //总人数
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = "总人数"
            }
            "2" -> { //应填人数
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = "应填人数"
            }
            "3" -> { //已填人数
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = "已填人数"
            }
            "4" -> { //未填人数
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = "未填人数"
            }
            "5" -> { //休假人数
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = "休假人数"
            }
        }
        requireView().findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // An empty query restores the whole cached list and hides the clear icon; any other
            // text shows the icon and keeps only rows whose name contains the text, matched
            // case-sensitively.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    requireView().findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
                    when (listType) {
                        "1" -> { //总人数
                            mAdapter?.data?.clear()
                            mAdapter?.addData(deptPaperCountBean?.totalUserList ?: ArrayList())
                        }
                        "2" -> { //应填人数
                            mAdapter?.data?.clear()
                            mAdapter?.addData(deptPaperCountBean?.mustUserList ?: ArrayList())
                        }
                        "3" -> { //已填人数
                            paperInfoAdapter?.data?.clear()
                            paperInfoAdapter?.addData(paperInfoList)
                        }
                        "4" -> { //未填人数
                            paperNoFillAdapter?.data?.clear()
                            paperNoFillAdapter?.addData(deptPaperCountBean?.noFillUserList ?: ArrayList())
                        }
                        "5" -> { //休假人数
                            leaveUserAdapter?.data?.clear()
                            leaveUserAdapter?.addData(deptPaperCountBean?.leaveUserList ?: ArrayList())
                        }
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
                    when (listType) {
                        "1" -> { //总人数
                            // Returns early only when the list exists and is empty, keeping the
                            // current rows; with a null bean the comparison is false, so the code
                            // falls through and adds an empty list.
                            if (deptPaperCountBean?.totalUserList?.isEmpty() == true) return
                            mAdapter?.data?.clear()
                            // Substring match on nickName, with null names treated as empty: the
                            // query "Li" keeps "Li Wei" but not "li wei".
                            mAdapter?.addData(deptPaperCountBean?.totalUserList?.filter { it.nickName.orEmpty().contains(s.toString()) }
                                ?: ArrayList())
                        }
                        "2" -> { //应填人数
                            if (deptPaperCountBean?.mustUserList?.isEmpty() == true) return
                            mAdapter?.data?.clear()
                            mAdapter?.addData(deptPaperCountBean?.mustUserList?.filter { it.nickName.orEmpty().contains(s.toString()) } ?: ArrayList())
                        }
                        "3" -> { //已填人数
                            // Filled-report rows are matched on fillUserName instead of nickName.
                            if (paperInfoList.isEmpty()) return
                            paperInfoAdapter?.data?.clear()
                            paperInfoAdapter?.addData(paperInfoList.filter { it.fillUserName.orEmpty().contains(s.toString()) })
                        }
                        "4" -> { //未填人数
                            if (deptPaperCountBean?.noFillUserList?.isEmpty() == true) return
                            paperNoFillAdapter?.data?.clear()
                            paperNoFillAdapter?.addData(deptPaperCountBean?.noFillUserList?.filter { it.nickName.orEmpty().contains(s.toString()) }
                                ?: ArrayList())
                        }
                        "5" -> { //休假人数
                            if (deptPaperCountBean?.leaveUserList?.isEmpty() == true) return
                            leaveUserAdapter?.data?.clear()
                            leaveUserAdapter?.addData(deptPaperCountBean?.leaveUserList?.filter { it.nickName.orEmpty().contains(s.toString()) }
                                ?: ArrayList())
                        }
                    }
                }
            }
        })
        // Setting empty text fires afterTextChanged with an empty value, which restores the full
        // list and hides this icon.
        requireView().findViewById<ImageView>(R.id.ivClearContent)?.setOnClickListener {
            requireView().findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
        }
        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            pullToRefreshView?.setNestedScrollingEnabled(false)
            // Exactly one adapter is created and bound to the list, so the other adapter fields
            // stay null and their calls elsewhere do nothing.
            if (listType == "3") {
                paperInfoAdapter = PaperInfoAdapter(ArrayList()).apply {
                    setOnItemChildClickListener { adapter, view, position ->
                        val item = adapter.data[position] as PaperInfoBean
                        when (view.id) {
                            R.id.tvWorkDetail -> {
                                // With no work detail there is nothing to show, so no popup opens.
                                if (StringUtils.isEmpty(item.workDetail.orEmpty())) return@setOnItemChildClickListener
                                mContext?.let {
                                    TextInfoDetailsPop(it, details = item.workDetail.orEmpty()).showPopTip()
                                }
                            }
                        }
                    }
                    setOnItemClickListener { adapter, view, position ->
                        val item = adapter.data[position] as PaperInfoBean
                        mContext?.let {
                            // Opens the report by its id for this dialog's date, passing both the
                            // edit and the view-details flags as true.
                            AddPaperInfoActivity.jump(it, date, isEdit = true, isCheckDetails = true, paperID = item.id)
                        }
                    }
                }
                setAdapter(paperInfoAdapter)
            } else if (listType == "4") {
                paperNoFillAdapter = PaperNoFillAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, view, position ->
                        val item = adapter.data[position] as UserBean
                    }
                }
                setAdapter(paperNoFillAdapter)
            } else if (listType == "5") {
                leaveUserAdapter = LeaveUserAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, view, position ->
                        val item = adapter.data[position] as UserBean
                    }
                }
                setAdapter(leaveUserAdapter)
            } else {
                mAdapter = PaperUserAdapter(ArrayList()).apply {
                    setOnItemClickListener { adapter, view, position ->
                        val item = adapter.data[position] as UserBean
                    }
                }
                setAdapter(mAdapter)
            }
            setMode(1)
            // A retry after an error, a pull-to-refresh and a load-more all reload the whole day's
            // list, because the observers mark the list as having no more pages.
            setErrorClickListener {
                this@PaperBoardUserBottomDialog.requestData()
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    this@PaperBoardUserBottomDialog.requestData()
                }

                override fun onRefreshLoadMore() {
                    this@PaperBoardUserBottomDialog.requestData()
                }
            })
        }
        requireView().findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            this.dismiss()
        }
        // Runs last so the adapter already exists when the observers deliver the first result.
        requestData()

    }

    /**
     * Types "1", "2", "4" and "5" share one request that yields the count bean, and type "3" asks
     * for report rows; the same date is passed as both start and end, so each request covers one
     * day.
     */
    private fun requestData() {
        // The loading state appears only when mAdapter exists and holds no rows; for types "3" to
        // "5" mAdapter is null, and the null size does not equal 0.
        if (mAdapter?.data?.size == 0) {
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        when (listType) {
            "1", "2", "4", "5" -> {
                mViewModel.paperUserList(deptId, date, date)
            }
            "3" -> {
                mViewModel.paperInfoList(deptId, date, date)
            }
        }
    }

    override fun observe() {
        // The cache is refilled before the adapter so a later search sees the complete list, and
        // the empty or content view is chosen from the adapter's size after the refill.
        mViewModel.paperInfoList.observe(this) {
            paperInfoList.clear()
            paperInfoList.addAll(it)
            paperInfoAdapter?.data?.clear()
            paperInfoAdapter?.addData(it)
            if ((paperInfoAdapter?.data?.size ?: 0) == 0) {
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // Ends the refresh animation and disables further paging, since each result holds the
            // whole day.
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }
        // The bean is stored first so searching can filter it, and then only the list matching
        // listType is shown; type "3" ignores this result because its rows come from
        // paperInfoList.
        mViewModel.deptPaperCountBean.observe(this) {
            deptPaperCountBean = it
            when (listType) {
                "1" -> { //总人数
                    mAdapter?.data?.clear()
                    mAdapter?.addData(it.totalUserList)
                    if ((mAdapter?.data?.size ?: 0) == 0) {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                    } else {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    }
                }
                "2" -> { //应填人数
                    mAdapter?.data?.clear()
                    mAdapter?.addData(it.mustUserList)
                    if ((mAdapter?.data?.size ?: 0) == 0) {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                    } else {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    }
                }
                "3" -> { //已填人数，列表由 paperInfoList 提供
                }
                "4" -> { //未填人数
                    paperNoFillAdapter?.data?.clear()
                    paperNoFillAdapter?.addData(it.noFillUserList)
                    if ((paperNoFillAdapter?.data?.size ?: 0) == 0) {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                    } else {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    }
                }
                "5" -> { //休假人数
                    leaveUserAdapter?.data?.clear()
                    leaveUserAdapter?.addData(it.leaveUserList)
                    if ((leaveUserAdapter?.data?.size ?: 0) == 0) {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
                    } else {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                    }
                }
            }
            // Runs for every type, including "3", so a refresh spinner started under any type is
            // always stopped.
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
        }


    }

    /**
     * Answers false to the base dialog's drag check.
     */
    override fun isCanDrag(): Boolean {
        return false
    }

    /**
     * Gives the base fragment the class behind mViewModel.
     */
    override fun viewModelClass(): Class<PaperBoardUserViewModel> {
        return PaperBoardUserViewModel::class.java
    }
}
