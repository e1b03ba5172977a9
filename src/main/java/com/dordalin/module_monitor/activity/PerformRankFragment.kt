/*
 * Shows a performance ranking of users in one department for a chosen year and quarter, and lets
 * the user read, add and inspect evaluations and scores. Loading runs in a chain: lazyLoadData
 * asks the view model for departments, the perDeptList observer picks the first department and
 * calls requestData, and the perUserList observer fills the adapter. Changing the year or quarter
 * restarts this chain from the department list. Choosing a department only reloads users. A new
 * evaluation is sent through the view model, and onSuccess patches the matching row by user id.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PerUserAdapter
import com.dordalin.module_monitor.bean.PerDeptBean
import com.dordalin.module_monitor.bean.PerUserBean
import com.dordalin.module_monitor.listener.OnChoosePerDeptCallback
import com.dordalin.module_monitor.vm.PerformRankViewModel
import com.dordalin.module_monitor.widget.PerDeptBottomPop
import com.dordalin.module_monitor.widget.PerScorePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_fragment_perform_rank.*
import java.util.Calendar

class PerformRankFragment : BaseVMFragment<PerformRankViewModel>() {
    private var perUserAdapter: PerUserAdapter? = null
    /**
     * An empty value means no department is selected yet, and requestData then shows the empty
     * state instead of querying.
     */
    private var perDeptId = ""
    /**
     * perYear is a four-digit year string and perQuarter is "1" to "4"; both are sent as-is to the
     * view model queries.
     */
    private var perYear = ""
    private var perQuarter = ""

    companion object {
        @JvmStatic
        fun newInstance(): PerformRankFragment {
            val args = Bundle()
            val fragment = PerformRankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_perform_rank
    }

    override fun viewModelClass(): Class<PerformRankViewModel> {
        return PerformRankViewModel::class.java
    }

    override fun initEvents() {
        // The adapter, error retry and pull-to-refresh are wired only when emptyLayout exists, so
        // without it none of these listeners are set.
        emptyLayout?.let {
            perUserAdapter = PerUserAdapter(arrayListOf())
            perUserAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val perUserBean = adapter.data[position] as PerUserBean
                when (view.id) {
                    R.id.tvEvaluation -> {
                        mContext?.let {
                            // Opens the stored evaluation read-only: the cancel button is hidden
                            // and confirming does nothing.
                            CommonDialogUtils.showConfirmDialog(it, "评语", perUserBean.evaluation, _isHideCancel = true, _onConfirm = {

                            })
                        }
                    }
                    R.id.tvAddEvaluation -> {
                        mContext?.let {
                            // Blank input only shows a tip and returns from the lambda, so
                            // addEvaluation is never called with empty text.
                            CommonDialogUtils.showInputDialog(it, _content = "请输入评语", _inputContent = "", _hint = "请输入", _onConfirm = {
                                if (StringUtils.isEmpty(it)) {
                                    "请输入评语".toastTipMiddle()
                                    return@showInputDialog
                                }
                                mViewModel.addEvaluation(perUserBean.id, it)
                            })
                        }
                    }
                    R.id.llPerScore -> {
                        mContext?.let {
                            PerScorePop(it, perUserBean).showPopView()
                        }
                    }
                }
            }
            perUserAdapter?.setOnItemClickListener { adapter, view, position ->
            }
            it.adapter = perUserAdapter
            it.mode = 1
            // Retry and pull-to-refresh both reload users for the current department only, not the
            // department list.
            it.setErrorClickListener {
                requestData()
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                // The list is not paged, so load-more does nothing; the perUserList observer also
                // marks no more data.
                override fun onRefreshLoadMore() {
                }
            })
        }
        setOnClickListener(R.id.tvChooseDept, R.id.tvPerYear, R.id.tvQuarter)

        // This must run before the labels below, because it sets perYear and perQuarter to the
        // previous quarter.
        getLastQuarter()

        tvPerYear?.text = perYear
        // getLastQuarter only produces "1" to "4", so one branch always sets the quarter label.
        when (perQuarter) {
            "1" -> {
                tvQuarter?.text = "一季度"
            }
            "2" -> {
                tvQuarter?.text = "二季度"
            }
            "3" -> {
                tvQuarter?.text = "三季度"
            }
            "4" -> {
                tvQuarter?.text = "四季度"
            }
        }
    }

    override fun lazyLoadData() {
        loadDeptPerform()
    }

    private fun loadDeptPerform() {
        mViewModel.loadDeptPerform(perYear, perQuarter)
    }

    private fun requestData() {
        // This guard keeps a user query from being sent before a department has been chosen.
        if (StringUtils.isEmpty(perDeptId)) {
            emptyLayout?.showEmpty()
            return
        }
        mViewModel.loadPerformUserList(perDeptId, perYear, perQuarter)
    }

    override fun observe() {
        mViewModel.perDeptList.observe(this, Observer {
            // On an empty list, perDeptId keeps its earlier value, but only the empty state is
            // shown.
            if (it.isEmpty()) {
                emptyLayout?.showEmpty()
            } else {
                // The first department is selected on every reload of the list, so changing the
                // year or quarter resets any earlier manual choice.
                it[0].let { deptBean ->
                    perDeptId = deptBean.perDeptId
                    tvChooseDept?.text = deptBean.perDeptName
                    if (StringUtils.isEmpty(deptBean.bindUserName)) {
                        tvBindUserName?.text = "负责人：--"
                    } else {
                        tvBindUserName?.text = "负责人：${deptBean.bindUserName}"
                    }
                    if (StringUtils.isEmpty(deptBean.perResult)) {
                        tvPerResult?.text = "部门绩效：--"
                    } else {
                        tvPerResult?.text = "部门绩效：${deptBean.perResult}"
                    }

                    requestData()
                }
            }
        })
        mViewModel.perUserList.observe(this, Observer {
            // Clearing and then adding replaces the whole list, because each response carries
            // every user.
            perUserAdapter?.data?.clear()
            perUserAdapter?.addData(it)
            if ((perUserAdapter?.data?.size ?: 0) == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // The full list comes in one response, so load-more stays off after every refresh.
            emptyLayout?.pullToRefreshView?.setNoMoreData(true)
        })
    }

    private fun chooseDept() {
        mContext?.let {
            // The picker gets the last loaded departments, or an empty list if none have loaded,
            // along with the current period.
            PerDeptBottomPop(it, mViewModel.perDeptList.value ?: arrayListOf(), perYear, perQuarter, object : OnChoosePerDeptCallback() {
                override fun onChoose(deptBean: PerDeptBean) {
                    perDeptId = deptBean.perDeptId
                    tvChooseDept?.text = deptBean.perDeptName
                    // Unlike the observer, this path prints the name and result without the "--"
                    // fallback for empty values.
                    tvBindUserName?.text = "负责人：${deptBean.bindUserName}"
                    tvPerResult?.text = "部门绩效：${deptBean.perResult}"

                    requestData()
                }
            }).showPopView()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            /**
             * 添加评语，消息格式为 "用户id/评语"
             */
            PerformRankViewModel.ADD_EVALUATION_SUCCESS -> {
                // For example, "42/good" sets the evaluation of the row whose id is "42" to
                // "good"; nothing changes if no row has that id.
                val arr = successMsg.split("/")
                val position = perUserAdapter?.data?.indexOfFirst { it.id == arr[0] }
                if (position != null && position != -1) {
                    // The row update and notifyItemChanged are posted to the UI thread because
                    // adapter changes must happen there.
                    ThreadUtils.runOnUiThread {
                        perUserAdapter?.data?.get(position)?.let {
                            it.evaluation = arr[1]
                        }
                        perUserAdapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            PerformRankViewModel.QUERY_LIST_FAILED -> {
                // The full-screen error is shown only when there are no rows; otherwise the old
                // rows stay visible and the error is shown as a toast.
                if ((perUserAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvPerYear -> {
                mContext?.let {
                    // The picker opens on the current perYear. Picking a year reloads departments,
                    // which then reloads users for the first department.
                    TimerPickerUtils.showTimePicker(it, _onTimeSelectListener = { date, v ->
                        tvPerYear?.text = TimeUtils.date2String(date, "yyyy")
                        perYear = TimeUtils.date2String(date, "yyyy")
                        loadDeptPerform()
                    }, _type = TimerPickerUtils.TimeType.YEAR, _selectTime = TimeUtils.string2Millis(perYear, "yyyy"))
                }
            }
            R.id.tvQuarter -> {
                mContext?.let {
                    // The list position is zero-based, so adding one gives the quarter string, for
                    // example position 2 gives "3".
                    CommonDialogUtils.showCenterListWithCheckPop(it, "请选择", arrayOf("一季度", "二季度", "三季度", "四季度"), -1, _onItemClick = { position, text ->
                        tvQuarter?.text = text
                        perQuarter = (position + 1).toString()
                        loadDeptPerform()
                    })
                }
            }
            R.id.tvChooseDept -> {
                chooseDept()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets perYear and perQuarter to the quarter before the current one.
     */
    private fun getLastQuarter() {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from zero, so one is added to get months 1 to 12.
        val month = calendar.get(Calendar.MONTH) + 1
        // For example, month 8 gives quarter 3, so perQuarter becomes "2" in the same year, while
        // month 2 gives quarter 1, so perQuarter becomes "4" of the previous year.
        val quarter = when (month) {
            in 1..3 -> 1
            in 4..6 -> 2
            in 7..9 -> 3
            in 10..12 -> 4
            else -> throw IllegalArgumentException("Invalid month")
        }
        // 上一个季度
        perQuarter = if (quarter == 1) {
            "4"
        } else {
            (quarter - 1).toString()
        }
        // The year moves back only when the current quarter is the first one, matching the wrap to
        // "4" above.
        perYear = if (quarter == 1) {
            (calendar.get(Calendar.YEAR) - 1).toString()
        } else {
            calendar.get(Calendar.YEAR).toString()
        }
    }
}
