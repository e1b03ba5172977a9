/*
 * Shows the details of one assessment. It reads an ExamineBean passed in by jump, asks the view
 * model for that assessment's details, and then fills four category lists and the score labels as
 * LiveData values arrive. The four lists use ExamineCustomTypeAdapter instances with the same
 * click wiring: tapping a norm name requests that norm's details, and tapping a score requests its
 * deduction history. Each result arrives through a LiveData watched in observe and opens a popup.
 * The intent bean must be read before requestData runs, so initEvents reads it first.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExamineCustomTypeAdapter
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.ExamineDetailsBean
import com.dordalin.module_monitor.bean.ExamineTypeBean
import com.dordalin.module_monitor.vm.ExamineDetailsViewModel
import com.dordalin.module_monitor.widget.DeductScoreRecordPop
import com.dordalin.module_monitor.widget.NormDetailsPop
import com.dordalin.module_monitor.widget.TotalDeductScoreRecordPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.main_examine_details_activity.*

/**
 * @Description 考核详情页面
 */
class ExamineDetailsActivity : BaseVmActivity<ExamineDetailsViewModel>() {
    // Comes from the intent extra. It supplies the examineId for every request and the percentage
    // and deduction texts in setData. It is null when the extra is missing or is not an
    // ExamineBean, and then no details are requested.
    private var examineBean: ExamineBean? = null
    // There is one adapter per category list. Each starts with an empty list and is filled by
    // setData.
    private var examineCustomTypeAdapter: ExamineCustomTypeAdapter? = null
    private var examineProcessTypeAdapter: ExamineCustomTypeAdapter? = null
    private var examineFinanceTypeAdapter: ExamineCustomTypeAdapter? = null
    private var examineStudyTypeAdapter: ExamineCustomTypeAdapter? = null

    companion object {
        /**
         * The intent extra key, shared by jump when writing and initEvents when reading.
         */
        private const val EXAMINE_BEAN = "examine_bean"

        @JvmStatic
        fun jump(context: Context, examineBean: ExamineBean) {
            var intent = Intent().apply {
                setClass(context, ExamineDetailsActivity::class.java)
                putExtra(EXAMINE_BEAN, examineBean)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_examine_details_activity
    }

    override fun initEvents() {
        // This must come before requestData below, because requestData takes examineId from this
        // field.
        examineBean = intent?.getSerializableExtra(EXAMINE_BEAN) as? ExamineBean
        emptyLayout?.let { v ->
            v.setErrorClickListener { requestData() }
            v.setMode(0)
            // Loading stays visible until examineDetailsBean arrives and observe calls showView.
            v.showLoading()
            requestData()
        }

        rvCustomType?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            examineCustomTypeAdapter = ExamineCustomTypeAdapter(ArrayList())
            examineCustomTypeAdapter?.let { adapter ->
                adapter.setOnItemChildClickListener { _, view, position ->
                    (adapter.data[position] as ExamineTypeBean).let { bean: ExamineTypeBean ->
                        when (view.id) {
                            // A tap on the norm name loads that norm's details, which
                            // NormDetailsPop then shows.
                            R.id.tvNormName3 -> mViewModel.normDetails(bean.normId3)
                            // A tap on the score requests the deduction history for this
                            // assessment and norm.
                            R.id.tvScore -> mViewModel.deductHistoryList(
                                bean.examineId,
                                bean.normId3
                            )
                        }
                    }
                }
                rv.adapter = adapter
            }
        }
        // Same setup as the customer list, here for the process category.
        rvProcessType?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            examineProcessTypeAdapter = ExamineCustomTypeAdapter(ArrayList())
            examineProcessTypeAdapter?.let { adapter ->
                adapter.setOnItemChildClickListener { _, view, position ->
                    (adapter.data[position] as ExamineTypeBean).let { bean: ExamineTypeBean ->
                        when (view.id) {
                            R.id.tvNormName3 -> mViewModel.normDetails(bean.normId3)
                            R.id.tvScore -> mViewModel.deductHistoryList(
                                bean.examineId,
                                bean.normId3
                            )
                        }
                    }
                }
                rv.adapter = adapter
            }
        }
        // Same setup, for the finance category.
        rvFinanceType?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            examineFinanceTypeAdapter = ExamineCustomTypeAdapter(ArrayList())
            examineFinanceTypeAdapter?.let { adapter ->
                adapter.setOnItemChildClickListener { _, view, position ->
                    (adapter.data[position] as ExamineTypeBean).let { bean: ExamineTypeBean ->
                        when (view.id) {
                            R.id.tvNormName3 -> mViewModel.normDetails(bean.normId3)
                            R.id.tvScore -> mViewModel.deductHistoryList(
                                bean.examineId,
                                bean.normId3
                            )
                        }
                    }
                }
                rv.adapter = adapter
            }
        }
        // Same setup, for the study category.
        rvStudyType?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            examineStudyTypeAdapter = ExamineCustomTypeAdapter(ArrayList())
            examineStudyTypeAdapter?.let { adapter ->
                adapter.setOnItemChildClickListener { _, view, position ->
                    (adapter.data[position] as ExamineTypeBean).let { bean: ExamineTypeBean ->
                        when (view.id) {
                            R.id.tvNormName3 -> mViewModel.normDetails(bean.normId3)
                            R.id.tvScore -> mViewModel.deductHistoryList(
                                bean.examineId,
                                bean.normId3
                            )
                        }
                    }
                }
                rv.adapter = adapter
            }
        }

        // Registers the deduction row with the base class click handling, which routes taps to
        // onSingleClick.
        setOnClickListener(R.id.llDeductScore)
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.llDeductScore -> {
                // An empty string is sent when there is no intent bean. requestData, unlike this,
                // skips empty ids.
                mViewModel.deductList(examineBean?.examineId ?: "")
            }
        }
    }

    /**
     * 刷新
     */
    private fun requestData() {
        // When the id is null or empty, no request is made and the loading view stays as it is.
        if (!StringUtils.isEmpty(examineBean?.examineId ?: "")) {
            mViewModel.examineDetails(examineBean?.examineId ?: "")
        }
    }

    override fun observe() {
        mViewModel.apply {
            examineDetailsBean.observe(this@ExamineDetailsActivity) { examineDetailsBean ->
                emptyLayout?.showView()
                // Fills the lists from the fetched details. The header texts still come from the
                // intent bean.
                setData(examineDetailsBean)
            }

            examineBean.observe(this@ExamineDetailsActivity) { examineBean ->
                tvCustomerSore?.text = examineBean.customerScore
                tvProcessSore?.text = examineBean.followScore
                tvFinanceScore?.text = examineBean.financeScore
                tvStudyScore?.text = examineBean.studyScore
            }

            totalDeductList.observe(this@ExamineDetailsActivity) { deductList ->
                this@ExamineDetailsActivity.examineBean?.let { examineBean ->
                    TotalDeductScoreRecordPop(
                        this@ExamineDetailsActivity,
                        deductList,
                        examineBean
                    ).showPopView()
                }
            }

            deductList.observe(this@ExamineDetailsActivity) { deductList ->
                this@ExamineDetailsActivity.examineBean?.let { examineBean ->
                    DeductScoreRecordPop(this@ExamineDetailsActivity, deductList, examineBean).showPopView()
                }
            }

            normDetailsBean.observe(this@ExamineDetailsActivity) { normDetailsBean ->
                NormDetailsPop(this@ExamineDetailsActivity, normDetailsBean).showPopView()
            }
        }
    }

    private fun setData(bean: ExamineDetailsBean) {
        // Percentages come from the intent bean. A null customerNum gives the text "客户类(%)".
        tvCustomer?.text = "客户类(${examineBean?.customerNum ?: ""}%)"
        tvProcess?.text = "流程类(${examineBean?.followNum ?: ""}%)"
        tvFinance?.text = "财务类(${examineBean?.financeNum ?: ""}%)"
        tvStudy?.text = "成长类(${examineBean?.studyNum ?: ""}%)"

        tvDeductScore?.text = examineBean?.deductScore ?: ""

        // Rows where both score and totalScore are zero are dropped. For example, score 0 with
        // totalScore 5 is kept. addData appends to the rows already in the adapter.
        examineCustomTypeAdapter?.addData(bean.customerType.filter { it.score != 0f || it.totalScore != 0f })

        examineProcessTypeAdapter?.addData(bean.processType.filter { it.score != 0f || it.totalScore != 0f })

        examineFinanceTypeAdapter?.addData(bean.financeType.filter { it.score != 0f || it.totalScore != 0f })

        examineStudyTypeAdapter?.addData(bean.studyType.filter { it.score != 0f || it.totalScore != 0f })
    }

    /**
     * @param errorState 为 0 时在页面上显示错误
     */
    override fun onError(errorState: Int, errorMsg: String) {
        // Only REQUEST_FAILED shows the error view. Other error states leave the screen unchanged.
        if (errorState == ExamineDetailsViewModel.REQUEST_FAILED) {
            emptyLayout?.showError(errorMsg)
        }
    }

    /**
     * ViewModel 类
     */
    override fun viewModelClass(): Class<ExamineDetailsViewModel> {
        // Tells the base class which view model type to create for mViewModel.
        return ExamineDetailsViewModel::class.java
    }
}
