/*
 * Collects the data for an invoice request on one task and submits it through InvoiceViewModel.
 * The task and project ids come from the launching intent and are passed to queryInvoiceList. The
 * details observer stores the returned bean and then requests the invoice entries for that bean's
 * id, and the list observer fills the selectable list with them. The user picks two dates, types
 * content, selects entries with amounts and attaches up to nine files. Commit runs the checks in
 * order, asks for confirmation and submits, and a commit_success callback closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.InvoiceAdapter
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.dordalin.module_monitor.vm.InvoiceViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import java.math.BigDecimal
import java.util.Date

/**
 * 发起开票信息
 */
@Suppress("DEPRECATION")
class InvoiceActivity : BaseVmActivity<InvoiceViewModel>() {

    companion object {
        private const val TASK_ID = "task_id"
        private const val PROJECT_ID = "project_id"

        /**
         * Puts both ids into the intent as extras under private keys, so this method is the only
         * place that sets them.
         */
        @JvmStatic
        fun jump(context: Context, taskId: String, projectId: String) {
            val intent = Intent(context, InvoiceActivity::class.java)
            intent.putExtra(TASK_ID, taskId)
            intent.putExtra(PROJECT_ID, projectId)
            context.startActivity(intent)
        }
    }

    private var taskId: String = ""
    private var projectId: String = ""
    private var invoiceBean: InvoiceDetailsInfoBean? = null
    private var mAdapter: InvoiceAdapter? = null
    private lateinit var fileAdapter: FileChooseAdapter

    override fun getLayoutResId() = R.layout.main_invoice_activity
    override fun viewModelClass() = InvoiceViewModel::class.java
    override fun initEvents() {
        // A missing extra becomes an empty string, and that empty string is still sent to the
        // query.
        taskId = intent?.getStringExtra(TASK_ID) ?: ""
        projectId = intent?.getStringExtra(PROJECT_ID) ?: ""
        mViewModel.queryInvoiceList(taskId, projectId)

        // Taps on these three views are handled in onSingleClick.
        setOnClickListener(R.id.tvCommit, R.id.tvExecTime, R.id.tvExpectReturnTime)
        findViewById<RecyclerView?>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@InvoiceActivity)
            // fileAdapter is lateinit and is assigned only when uploadFileRV exists, so
            // onActivityResult and the commit check depend on the layout containing that view.
            fileAdapter = FileChooseAdapter(arrayListOf()).apply {
                setOnItemClickListener { _, _, position ->
                    DocFileUtils.openDocFile(
                        this@InvoiceActivity,
                        data[position]
                    )
                }
                // The footer view acts as the add-file button and opens the system file picker.
                ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                    .apply { setOnClickListener { pickFile() } }.run {
                        addFooterView(this)
                    }
            }
            adapter = fileAdapter
        }
        findViewById<RecyclerView?>(R.id.settlementRV)?.apply {
            layoutManager = LinearLayoutManager(this@InvoiceActivity)
            mAdapter = InvoiceAdapter(arrayListOf()).apply {
                setOnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as InvoiceListBean
                }
                // The listener recomputes the total from scratch on every change instead of
                // applying a delta.
                setOnAmountChangeListener(object : InvoiceAdapter.OnAmountChangeListener {
                    // 汇总已选开票单的申请开票金额
                    override fun onAmountChange() {
                        if (mAdapter == null) return
                        // A selected entry with a null checkAmount counts as 0, and unselected
                        // entries add 0. For example, selected "100.50" and "20" plus unselected
                        // "5" give 120.50, which is shown as 120.5.
                        var invoiceAmount = BigDecimal.valueOf(0)
                        this@InvoiceActivity.mAdapter!!.data.forEach {
                            invoiceAmount = invoiceAmount.add(
                                if (it.isChoose)
                                    BigDecimal(it.checkAmount ?: "0")
                                else
                                    BigDecimal("0")
                            )
                        }
                        findViewById<TextView?>(R.id.tvInvoiceAmount)?.text =
                            "申请开票金额：${invoiceAmount.stripTrailingZeros().toPlainString()}"
                    }
                })
            }
            adapter = mAdapter
        }

    }

    /**
     * Request code 1005 is the same value that onActivityResult checks.
     */
    private fun pickFile() {
        startActivityForResult(
            IntentUtils.getPicAllTypeFileIntent(),
            1005
        )
    }

    override fun observe() {
        // The bean is kept in invoiceBean because submission needs it, and its id drives the
        // second query.
        mViewModel.settlementDetailsInfoBean.observe(this) {
            invoiceBean = it
            findViewById<TextView?>(R.id.tvProjectName)?.text = it.projectName ?: ""
            findViewById<TextView?>(R.id.tvTaskName)?.text = it.taskName ?: ""
            findViewById<TextView?>(R.id.tvTaskResponsibleName)?.text = it.taskResponsibleName ?: ""
            findViewById<TextView?>(R.id.tvPlanTime)?.text =
                it.planStartTime + " - " + it.planEndTime
            findViewById<TextView?>(R.id.tvTaskContent)?.text = it.taskContent ?: ""
            findViewById<TextView?>(R.id.tvContractName)?.text = it.contractName ?: ""
            // stripTrailingZeros turns "1500.00" into 1.5E+3, and toPlainString prints it back as
            // "1500" instead of in exponent form.
            findViewById<TextView?>(R.id.tvPlanAmount)?.text =
                BigDecimal(it.planAmount ?: "0").stripTrailingZeros()
                    .toPlainString()
            findViewById<EditText?>(R.id.etExecContent)?.setTextString(it.execContent ?: "")
            findViewById<TextView?>(R.id.tvExecTime)?.text =
                it.execTime ?: ""
            findViewById<TextView?>(R.id.tvRemarks)?.text =
                it.remarks ?: ""
            // The entry list is requested only after the details arrive, because it is keyed by
            // the details id.
            mViewModel.queryInvoiceDetailList(it.id ?: "", projectId)
        }
        mViewModel.invoiceList.observe(this) {
            // Clearing first means each emission replaces the list instead of adding to it.
            mAdapter?.data?.clear()
            mAdapter?.addData(it)
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvExecTime -> {
                // The picker opens on the date already shown. If the view still shows the
                // placeholder "请选择" or is empty, it opens on the current time.
                val execTimeText = findViewById<TextView?>(R.id.tvExecTime)?.text
                    ?.toString()
                TimerPickerUtils.showTimePicker(
                    this,
                    { date: Date, _: View? ->
                        findViewById<TextView?>(R.id.tvExecTime)?.text = TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN,
                    date = execTimeText?.let {
                        if (it != "请选择" && !StringUtils.isEmpty(it)) {
                            TimeUtils.string2Millis(it)
                        } else {
                            TimeUtils.getNowMills()
                        }
                    } ?: TimeUtils.getNowMills()
                )
            }
            // This branch follows the same rule for the expected payment date, using its own view.
            R.id.tvExpectReturnTime -> {
                val execTimeText = findViewById<TextView?>(R.id.tvExpectReturnTime)?.text
                    ?.toString()
                TimerPickerUtils.showTimePicker(
                    this,
                    { date: Date, _: View? ->
                        findViewById<TextView?>(R.id.tvExpectReturnTime)?.text =
                            TimeUtils.date2String(date)
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN,
                    date = execTimeText?.let {
                        if (it != "请选择" && !StringUtils.isEmpty(it)) {
                            TimeUtils.string2Millis(it)
                        } else {
                            TimeUtils.getNowMills()
                        }
                    } ?: TimeUtils.getNowMills()
                )
            }
            R.id.tvCommit -> judgeDataValidAndUpload()
        }

    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored. Only a successful commit shows the toast and closes
        // the screen.
        if (successState == InvoiceViewModel.commit_success) {
            "提交开票信息成功".toastTipMiddle()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked URI is turned into a file path. A file with an empty path or zero length is
        // rejected with a toast and not added.
        if (requestCode == 1005 && data != null) {
            data.data?.also { uri ->
                val path = DocFileUtils.getPath(this@InvoiceActivity, uri)
                if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0) {
                    fileAdapter.addData(path ?: "")
                    // When the ninth file is added, the footer is removed so no more can be
                    // picked. Below nine files, the footer is added back if it is missing.
                    if (fileAdapter.data.size >= 9) {
                        fileAdapter.removeAllFooterView()
                    } else {
                        if (!fileAdapter.hasFooterLayout()) {
                            ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                .apply { setOnClickListener { pickFile() } }.run {
                                    fileAdapter.addFooterView(this)
                                }
                        }
                    }
                } else {
                    "未找到该文件".toastTipMiddle()
                }
            }
        }
    }

    /**
     * The checks run in this order: execution time, expected payment time, content, at least one
     * selected entry, then for each selected entry an amount above 0 that is not more than
     * settlementExecAmount and an endType, and finally at least one attachment. The first failed
     * check shows a toast and stops.
     */
    private fun judgeDataValidAndUpload() {
        val execTimeText = findViewById<TextView?>(R.id.tvExecTime)?.text
            ?.toString()
        if (StringUtils.isEmpty(execTimeText) || execTimeText == "请选择") {
            "请选择实际开票日期".toastTipMiddle()
            return
        }
        val expectReturnTime = findViewById<TextView?>(R.id.tvExpectReturnTime)?.text
            ?.toString()
        if (StringUtils.isEmpty(expectReturnTime) || expectReturnTime == "请选择") {
            "请选择预计到款日期".toastTipMiddle()
            return
        }
        val etExecContent = findViewById<EditText?>(R.id.etExecContent)?.text
            ?.toString()
        if (StringUtils.isEmpty(etExecContent)) {
            "请输入开票内容".toastTipMiddle()
            return
        }
        if (mAdapter?.data?.firstOrNull { it.isChoose } == null) {
            "请先选择开票单".toastTipMiddle()
            return
        }
        for (invoice in mAdapter?.data ?: arrayListOf()) {
            if (invoice.isChoose) {
                if (StringUtils.isEmpty(invoice.checkAmount)) {
                    "请输入申请开票金额".toastTipMiddle()
                    return
                }
                // The check uses compareTo, so "0.00" is rejected just like "0", because scale is
                // ignored.
                if (BigDecimal(invoice.checkAmount).compareTo(BigDecimal("0")) <= 0) {
                    "申请开票金额不能小于等于0".toastTipMiddle()
                    return
                }
                // For example, a checkAmount of "300" against a settlementExecAmount of "250"
                // gives compareTo 1, and the entry is rejected.
                if (BigDecimal(invoice.checkAmount).compareTo(BigDecimal(invoice.settlementExecAmount)) > 0) {
                    "实际开票金额不能大于结算金额".toastTipMiddle()
                    return
                }
                if (StringUtils.isEmpty(invoice.endType)) {
                    "请选择是否完结".toastTipMiddle()
                    return
                }
            }
        }

        if (fileAdapter.data.isEmpty()) {
            "请选择附件".toastTipMiddle()
            return
        }

        // If the details have not loaded and invoiceBean is null, the confirm listener returns
        // without submitting. Only selected entries are copied into the new list that is sent.
        CommonDialogUtils.showConfirmDialog(this, "提示", "确认提交开票信息吗？", confirmListener = {
            mViewModel.submitInvoice(
                invoiceBean ?: return@showConfirmDialog,
                etExecContent ?: "",
                execTimeText ?: "",
                expectReturnTime ?: "",
                ArrayList(mAdapter?.data?.filter { it.isChoose } ?: arrayListOf()),
                fileAdapter.data as ArrayList<String>
            )
        })
    }

}
