/*
 * Shows a tall bottom sheet where the user builds a list of per-project man-hour records for the
 * date taken from ClockInFragment.curDate and submits them. initEvents builds the list with an add
 * footer, item click handling and a commit button, then starts the loads; observe writes the
 * loaded records into the adapter, renders today's summary and opens the task picker once plans
 * arrive. currentPos is the shared state: the item click listener sets it, and the proPlanList
 * observer reads it to find the record whose plans were requested. After a successful fill the
 * sheet closes and posts the "go_clock_in" event.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ClockManHourFillAdapter
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.ProPlanBean
import com.dordalin.module_monitor.fragment.ClockInFragment
import com.dordalin.module_monitor.vm.ClockManHourViewModel
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_base.ext.setSingleClickListener
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class ClockManHourBottomDialog : BaseVMBottomSheetDialogFragment<ClockManHourViewModel>() {

    /**
     * Created in initEvents and null before that, so the observers and listeners reach it through
     * safe calls.
     */
    private var mAdapter: ClockManHourFillAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.bottom_clock_man_hour_dialog
    }

    override fun getDialogHeight(): Int {
        // The division runs before the multiplication, so the result is truncated: a height of
        // 2005 gives 200 * 9 = 1800.
        return ScreenUtils.getAppScreenHeight() / 10 * 9
    }

    override fun isCanDrag(): Boolean {
        return false
    }

    override fun initEvents() {

        // The commit button later reads this label back as the fill date, so this text is what
        // gets submitted.
        requireView().findViewById<TextView>(R.id.tvFillDate)?.text = ClockInFragment.curDate

        var mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView?.apply {
            // When mContext is null this returns from initEvents itself, which skips the commit
            // button wiring and all the data loads below.
            layoutManager = LinearLayoutManager(mContext ?: return)
            mAdapter = ClockManHourFillAdapter(mContext ?: return, arrayListOf()).apply {
                // The footer is inflated once and attached below the records; its add icon is the
                // only way to append a new project row.
                ViewUtils.layoutId2View(R.layout.footer_add_or_quote).apply {
                    val ivAdd = findViewById<ImageView>(R.id.ivAdd).apply {
                        isVisible = true
                    }
                    addFooterView(this)

                    ivAdd.setOnClickListener {
                        if (mViewModel.myJoinProList.isEmpty()) {
                            "你暂无参与的项目".toastTipMiddle()
                            return@setOnClickListener
                        }

                        //过滤掉已显示在列表内的项目
                        val addedIds = mAdapter!!.data.map { m -> m.proId }.toSet()
                        val joinProList =
                            mViewModel.myJoinProList.filter { f -> !addedIds.contains(f.id) }

                        if (joinProList.isEmpty()) {
                            "你暂无项目可选择".toastTipMiddle()
                            return@setOnClickListener
                        }

                        // The names array is built from joinProList in the same order, so the
                        // chosen index maps straight back to a project.
                        CommonDialogUtils.showCenterListWithCheckPop(
                            mContext ?: return@setOnClickListener,
                            "请选择",
                            joinProList.map { it.projectName }.toTypedArray(),
                            -1
                        ) { index, _ ->
                            val manHourRecord =
                                ManHourRecordBean()
                            // A user-added row starts deletable, belongs to the current user and
                            // has a workDay of "0" for the user to fill in.
                            manHourRecord.isCanDelete = true
                            manHourRecord.workUserId = UserInfoStore.getUserID()
                            manHourRecord.workUserNmae = UserInfoStore.getNickName()
                            manHourRecord.workDay = "0"

                            val proBean = joinProList[index]

                            manHourRecord.proId = proBean.id
                            manHourRecord.proName = proBean.projectName
                            // Missing project code and manager name become empty strings, while
                            // the other copied fields keep any null.
                            manHourRecord.proCode = proBean.projectCode ?: ""
                            manHourRecord.crmProTypeName = proBean.crmProTypeName
                            manHourRecord.benefitDeptId = proBean.benefitDeptId
                            manHourRecord.benefitDeptName = proBean.benefitDeptName

                            manHourRecord.managerUserId = proBean.managerUserId
                            manHourRecord.managerUserName = proBean.managerUserName ?: ""
                            mAdapter?.addData(manHourRecord)
                        }

                    }

                }

            }

            // Every child click is typed as ManHourRecordBean, so the adapter must hold only that
            // type.
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val itemBean = adapter.data[position] as ManHourRecordBean
                // Recorded before the branch because the proPlanList observer uses it to locate
                // this row when fetched plans arrive.
                currentPos = position

                when (view.id) {

                    R.id.tvProTaskName -> {

                        // Plans are cached per record: the first tap fetches them with
                        // masterPlanList and the observer stores and shows them, and later taps
                        // reuse the cached list.
                        if (itemBean.proPlanList.isEmpty()) {
                            mViewModel.masterPlanList(itemBean.proId)
                        } else {
                            TaskSearchBottomDialog(
                                itemBean.proPlanList,
                                object : OnChooseTaskListener {
                                    override fun onChooseTask(proPlanBean: ProPlanBean) {
                                        (view as? TextView)?.text =
                                            proPlanBean.taskName
                                        itemBean.proPlanId = proPlanBean.id
                                        itemBean.taskName = proPlanBean.taskName
                                        itemBean.content = proPlanBean.taskContent

                                        // The payload string requests a partial rebind of the task
                                        // name and content instead of a full rebind of the row.
                                        adapter.notifyItemChanged(
                                            position,
                                            "update_task_name_and_task_content"
                                        )

                                    }
                                }).show((mContext as? BaseActivity ?: return@setOnItemChildClickListener).supportFragmentManager, true)
                        }
                    }
                }
            }

            // The adapter is attached only after its footer and click listener are set up.
            adapter = mAdapter
        }

        var tvCommitAndClock = requireView().findViewById<TextView>(R.id.tvCommitAndClock)
        // Clicks within 800 ms are ignored; the adapter data is sent when it is an ArrayList, and
        // an empty list otherwise.
        tvCommitAndClock?.setSingleClickListener(800) {

            mViewModel.checkInFill(
                requireView().findViewById<TextView>(R.id.tvFillDate)?.text?.toString() ?: "",
                mAdapter?.data as? ArrayList<ManHourRecordBean> ?: arrayListOf()
            )

        }

        // These loads start after every listener exists; their results come back through the
        // observers in observe.
        mViewModel.myProManHourList()
        mViewModel.myJoinProList()

        mViewModel.allProList()

    }

    override fun observe() {
        // Each emission replaces the whole list, so rows added by hand before the load finishes
        // are dropped.
        mViewModel.myProManHourList.observe(this) {
            mAdapter?.data?.clear()
            mAdapter?.addData(it)
        }


        mViewModel.todayManHourList.observe(this) {
            // An empty list shows a prompt to fill hours instead of a summary.
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTodayManHourData)?.text =
                    "你今日还未填报工时，请填报"
            } else {
                var strBuilder = StringBuffer()

                // Each entry becomes one line, such as "A:1天(...)"; when fillWay is "2", a fixed
                // label replaces the filler's nickname.
                it.forEach { fillBean ->
                    strBuilder.append(
                        "${fillBean.proName ?: ""}:${fillBean.workDay}天(填报人员:${
                            if (fillBean.fillWay == "2") "请假系统自动填报" else fillBean.nickName
                        })\n"
                    )
                }

                // Removes the newline left after the last entry so the text does not end in a
                // blank line.
                if (strBuilder.endsWith("\n")) {
                    strBuilder.deleteCharAt(strBuilder.length - 1)
                }

                requireView().findViewById<TextView>(R.id.tvTodayManHourData)?.text =
                    "你今日已填报工时\n${strBuilder}"

            }
        }

        mViewModel.proPlanList.observe(this) {
            // Relies on currentPos still pointing at the row that was tapped when the plan request
            // was made.
            val currentRecord = mAdapter?.data?.get(currentPos) as ManHourRecordBean
            currentRecord.proPlanList = it

            // Unlike the cached path, this picker updates only the record and the adapter, not the
            // tapped TextView directly.
            TaskSearchBottomDialog(
                it,
                object : OnChooseTaskListener {
                    override fun onChooseTask(proPlanBean: ProPlanBean) {
                        currentRecord.proPlanId = proPlanBean.id
                        currentRecord.taskName = proPlanBean.taskName
                        currentRecord.content = proPlanBean.taskContent

                        mAdapter?.notifyItemChanged(
                            currentPos,
                            "update_task_name_and_task_content"
                        )

                    }
                }).show((mContext as? BaseActivity ?: return@observe).supportFragmentManager, true)
        }

    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Any other success state leaves the sheet open.
        if (successState == ClockManHourViewModel.fill_success) {
            dismiss()
            Bus.post("go_clock_in", "")
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only the check-in fill error closes the sheet, and other errors leave it open for the
        // user to retry.
        if (errorState == ClockManHourViewModel.check_in_fill_error) {
            dismiss()
        }
    }

    override fun viewModelClass(): Class<ClockManHourViewModel> {
        return ClockManHourViewModel::class.java
    }

    /**
     * Defaults to 0 until a row's child view is clicked.
     */
    var currentPos = 0

}
