/*
 * Runs a settlement-entry screen. It reads a task id and a project id from the launching intent,
 * asks SettlementViewModel for the settlement details and the detail list, and fills four lists
 * whose adapters initEvents builds: attachments, detail items, income rows and associated income.
 * observe() copies each LiveData into its adapter or header views. Once the details carry an id,
 * the details observer starts the two income queries. The income bottom dialog turns its chosen
 * beans into the associated list and into grouped income rows, and cal() re-sums the totals
 * whenever income rows or entered amounts change. Submitting validates the fields in a fixed
 * order, asks for confirmation and hands the checked items, attachments, income rows and
 * associated ids to submitSettlement.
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
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.AssociateIncomeAdapter
import com.dordalin.module_monitor.adapter.SettlementAdapter
import com.dordalin.module_monitor.adapter.SettlementIncomeAdapter
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementListBean
import com.dordalin.module_monitor.vm.SettlementViewModel
import com.dordalin.module_monitor.widget.SelectSettlementAmountBottomDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.CloneUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import java.math.BigDecimal

/**
 * 结算填报页面
 */
class SettlementActivity : BaseVmActivity<SettlementViewModel>() {

    /**
     * Intent extra keys written by jump() and read back in initEvents().
     */
    companion object {

        private const val TASK_ID = "task_id"
        private const val PROJECT_ID = "project_id"

        /**
         * Callers must pass both ids. Every view-model query and the submission in this screen is
         * built from them.
         */
        @JvmStatic
        fun jump(context: Context, taskId: String, projectId: String) {
            val intent = Intent(context, SettlementActivity::class.java).apply {
                putExtra(TASK_ID, taskId)
                putExtra(PROJECT_ID, projectId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only when the layout contains uploadFileRV. judgeDataValidAndUpload and
     * onActivityResult read it without a check, so that view must exist before either runs.
     */
    private lateinit var fileAdapter: FileChooseAdapter

    /**
     * Detail items. Only rows with isChoose set are checked for endType and sent on submit.
     */
    private var mAdapter: SettlementAdapter? = null

    /**
     * Income rows that cal() sums. After a dialog choice it holds one grouped row per income type
     * and tax rate.
     */
    private var incomeAdapter: SettlementIncomeAdapter? = null

    /**
     * Individual beans picked in the dialog. Only their ids are submitted.
     */
    private var associateIncomeAdapter: AssociateIncomeAdapter? = null

    private var taskId: String = ""
    private var projectId: String = ""

    override fun viewModelClass(): Class<SettlementViewModel> {
        return SettlementViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_settlement_activity
    }

    override fun initEvents() {
        // A missing extra becomes an empty string, so later calls never receive null ids.
        taskId = intent?.getStringExtra(TASK_ID) ?: ""
        projectId = intent?.getStringExtra(PROJECT_ID) ?: ""
        // Only these two queries can start now. The income queries need the settlement id, which
        // the details observer supplies later.
        mViewModel.querySettlementInfo(taskId, projectId)//详情
        mViewModel.querySettlementDetailList(taskId, projectId)//清单
        // Clicks on these views are routed to onSingleClick.
        setOnClickListener(R.id.tvCommit, R.id.tvSettlementTime, R.id.tvChooseIncome)
        findViewById<RecyclerView>(R.id.uploadFileRV)?.let {
            it.layoutManager = LinearLayoutManager(this)
            val adapter = FileChooseAdapter(arrayListOf())
            // Attachment items are local path strings, so a tap opens the file directly.
            adapter.setOnItemClickListener { baseQuickAdapter, _, index ->
                val selectPath = baseQuickAdapter.data[index] as String
                DocFileUtils.openDocFile(this, selectPath)
            }
            // The footer serves as the add button. onActivityResult removes it once nine files are
            // attached and adds it back when fewer remain.
            val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            footerView.setOnClickListener {
                pickFile()
            }
            adapter.addFooterView(footerView)
            fileAdapter = adapter
            it.adapter = fileAdapter
        }
        findViewById<RecyclerView>(R.id.settlementRV)?.let {
            it.layoutManager = LinearLayoutManager(this)
            val adapter = SettlementAdapter(arrayListOf())
            adapter.setOnItemClickListener { baseQuickAdapter, _, index ->
                val settlementListBean = baseQuickAdapter.data[index] as SettlementListBean
            }
            // A document opens from the downloads folder if a copy with the same file name exists
            // there. Otherwise a download is requested, and the localFilePath observer opens the
            // result. A video streams with a bearer-token header, and any other type is ignored.
            adapter.setOnToFileDetailsListener(object : SettlementAdapter.OnToFileDetailsListener {
                override fun toDetails(bean: ServerFileBean) {
                    if (FileUtils.isDocFile(bean.url)) {
                        val filePath =
                            AppConstants.localExternalDownloadsPath + "/" + bean.fileName
                        // The length check matters: an empty leftover file with the right name
                        // triggers a fresh download instead of opening blank.
                        if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                            DocFileUtils.openDocFile(this@SettlementActivity, filePath)
                        } else {
                            mViewModel.downloadDocFile(bean)
                        }
                    } else {
                        //视频
                        if (FileUtils.isVideo(bean.url)) {
                            PlayUtils.playVideo(
                                bean.url,
                                supportFragmentManager,
                                "Authorization",
                                "Bearer ${UserInfoStore.getToken()}"
                            )
                        }
                    }
                }

            })
            mAdapter = adapter
            it.adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.incomeRV)?.let {
            it.layoutManager = LinearLayoutManager(this)
            val adapter = SettlementIncomeAdapter(arrayListOf())
            adapter.setOnItemClickListener { baseQuickAdapter, _, index ->
                val settlementListBean = baseQuickAdapter.data[index] as SettlementListBean
            }
            // Each edit of an entered amount recomputes both totals right away.
            adapter.setOnAmountChangeListener(object : SettlementIncomeAdapter.OnCheckAmountChangeListener{
                override fun onAmountChange() {
                    cal()
                }

            })
            incomeAdapter = adapter
            it.adapter = incomeAdapter
        }
        findViewById<RecyclerView>(R.id.associateRV)?.let {
            it.layoutManager = LinearLayoutManager(this)
            val adapter = AssociateIncomeAdapter(arrayListOf())
            adapter.setOnItemClickListener { baseQuickAdapter, _, index ->
                val settlementListBean = baseQuickAdapter.data[index] as SettlementListBean
            }
            associateIncomeAdapter = adapter
            it.adapter = associateIncomeAdapter
        }
        // Starts a third query, for the income types.
        mViewModel.proIncomeTypeList()
    }

    private fun pickFile() {
        // Request code 1005 is the one onActivityResult matches.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    override fun observe() {
        mViewModel.settlementDetailsInfoBean.observe(this) {
            // The bean is cached for submission. Until this observer has fired, confirming a
            // submit does nothing.
            settlementDetailsInfoBean = it
            findViewById<TextView>(R.id.tvProjectName)?.let { iv -> iv.text = it.projectName ?: "" }//项目名称
            findViewById<TextView>(R.id.tvTaskName)?.let { iv -> iv.text = it.taskName ?: "" }//工作任务
            findViewById<TextView>(R.id.tvTaskResponsibleName)?.let { iv -> iv.text = it.taskResponsibleName ?: "" }//责任人
            findViewById<TextView>(R.id.tvPlanTime)?.let { iv -> iv.text = "${it.planStartTime} - ${it.planEndTime}" }//计划完成时间段
            findViewById<TextView>(R.id.tvTaskContent)?.let { iv -> iv.text = it.taskContent ?: "" }//工作内容
            findViewById<TextView>(R.id.tvContractName)?.let { iv -> iv.text = it.contractName ?: "" }//关联合同
            // A null planAmount shows as 0. stripTrailingZeros with toPlainString shows "1500.00"
            // as "1500", not "1.5E+3".
            findViewById<TextView>(R.id.tvPlanAmount)?.let { iv ->
                val price = BigDecimal(it.planAmount ?: "0")
                iv.text = price.stripTrailingZeros().toPlainString()
            }//预算金额

            findViewById<EditText>(R.id.etExecContent)?.let { iv -> iv.setTextString(it.execContent ?: "") }//结算内容
            findViewById<TextView>(R.id.tvSettlementTime)?.let { iv -> iv.text = it.execTime ?: "" }//结算时间
            findViewById<TextView>(R.id.tvRemarks)?.let { iv -> iv.text = it.remarks ?: "" }//备注
            // Both income queries need a non-empty settlement id, so neither runs for details that
            // have no id yet.
            if (!StringUtils.isEmpty(it.id)) {
                mViewModel.querySettlementIncomeList(it.id ?: "", projectId)
            }
            if(!StringUtils.isEmpty(it.id)) {
                mViewModel.getIncomeFillBySettlement(it.id ?: "")
            }
        }
        mViewModel.settlementList.observe(this) {
            // The list is cleared first, so a repeated emission replaces the rows instead of
            // appending to them.
            mAdapter?.data?.clear()
            mAdapter?.let { adapter ->
                adapter.addData(it)
            }
        }
        mViewModel.incomeList.observe(this) {
            incomeAdapter?.data?.clear()
            incomeAdapter?.let { adapter ->
                adapter.addData(it)
            }
            // The income rows have just changed, so the totals must be redone.
            cal()
        }
        mViewModel.associateIncomeList.observe(this) {
            associateIncomeAdapter?.data?.clear()
            associateIncomeAdapter?.let { adapter ->
                adapter.addData(it)
            }
        }

        mViewModel.localFilePath.observe(this) {
            // Only document paths are opened. Any other downloaded file is left as is.
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvChooseIncome -> {
                // The first tap with no cached choices only fetches them. The view model then
                // reports get_settlement_success, and onSuccess opens the dialog. Later taps open
                // the dialog directly.
                if(mViewModel.toChooseSettlementList.isEmpty()){
                    //重新拉可选的数据
                    mViewModel.selectIncomeFillInProject(projectId)
                }else{
                    showChooseDialog()
                }
            }

            R.id.tvSettlementTime -> {
                //选择结算日期
                val preData =
                    findViewById<TextView>(R.id.tvSettlementTime)?.text?.toString()
                // The picker starts at the current time unless the field already holds a chosen
                // time. Anything other than the "请选择" placeholder is parsed back to millis.
                var startTime = TimeUtils.getNowMills()
                if (preData != "请选择" && !StringUtils.isEmpty(preData)) {
                    startTime = TimeUtils.string2Millis(preData)
                }
                // The chosen date is written back as text. judgeDataValidAndUpload later reads
                // that same text as the settlement time.
                TimerPickerUtils.showTimePicker(
                    this,
                    { date, _ ->
                        findViewById<TextView>(R.id.tvSettlementTime)?.let {
                            it.text =
                                TimeUtils.date2String(date)
                        }
                    },
                    TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN,
                    defaultDate = startTime
                )
            }

            R.id.tvCommit -> {
                //提交
                judgeDataValidAndUpload()
            }
        }

    }

    private fun showChooseDialog() {
        // A confirmed choice replaces the associated list with the raw beans and rebuilds the
        // income rows from them.
        val dialog = SelectSettlementAmountBottomDialog(projectId, object : SelectSettlementAmountBottomDialog.OnChooseAmountListener {
            override fun onChoose(beans: ArrayList<SettlementListBean>) {
                associateIncomeAdapter?.data?.clear()
                associateIncomeAdapter?.addData(beans)

                val cal = ArrayList<SettlementListBean>()

                // 使用分组按照 incomeTypeName 和 taxRate 组合 key 分组
                val grouped: Map<Pair<Any?, Any?>, List<SettlementListBean>> = beans.groupBy {
                    Pair(it.incomeTypeName, it.taxRate)  // 创建一个二元组作为分组 key
                }

                // 处理分组后的数据
                grouped.forEach { (key, value) ->
                    val (incomeTypeName, taxRate) = key
                    println("IncomeType: $incomeTypeName, TaxRate: $taxRate")
                    if(value.isNotEmpty()) {
                        // The group's row is a copy of the group's first bean, and its amount is
                        // the group total, while the associated list keeps each bean's own amount.
                        // For example, amounts "100.50" and "49.50" become one row with "150".
                        var settlementListBean = CloneUtils.deepClone(value[0], SettlementListBean::class.java)
                        //分组算总和
                        var quantity = BigDecimal.valueOf(0)
                        value.forEach {
                            quantity += BigDecimal(it.amount)
                        }
                        // For example, a total of "150.00" becomes "150".
                        quantity = quantity.stripTrailingZeros()
                        settlementListBean.amount = quantity?.toPlainString() ?: "0"
                        cal.add(settlementListBean)//加一条
                    }
                }
                // The income rows are replaced in full, then the totals are redone.
                incomeAdapter?.data?.clear()
                incomeAdapter?.addData(cal)
                cal()
            }
        })
        dialog.show(
            supportFragmentManager,
            false
        )
    }

    /**
     * The checks run in this order and stop at the first failure with a toast. They are:
     * settlement time, settlement content, endType on each checked detail item, at least one
     * income row, a non-empty checkAmount on each income row, and at least one attachment. Only
     * after all of them pass does the confirmation dialog open.
     */
    private fun judgeDataValidAndUpload() {
        val executTime = findViewById<TextView>(R.id.tvSettlementTime)?.text?.toString()
        if (StringUtils.isEmpty(executTime) || executTime == "请选择") {
            "请选择结算日期".toastTipMiddle()
            return
        }
        val executContent =
            findViewById<EditText>(R.id.etExecContent)?.text?.toString()//结算内容
        if (StringUtils.isEmpty(executContent)) {
            "请输入结算内容".toastTipMiddle()
            return
        }
        // Unchecked detail items skip the endType check because they are never submitted.
        val data = mAdapter?.data ?: ArrayList()
        for (item in data) {
            if (item.isChoose) {
                if (StringUtils.isEmpty(item.endType)) {
                    "请选择是否完结".toastTipMiddle()
                    return
                }
            }
        }
        val dataIncome = incomeAdapter?.data ?: ArrayList()
        // Without income rows, both totals and the submitted income list would be empty.
        if(dataIncome.isEmpty()){
            "请选择产值".toastTipMiddle()
            return
        }
        for (item in dataIncome) {
            if (StringUtils.isEmpty(item.checkAmount)) {
                "请输入结算金额".toastTipMiddle()
                return
            }
        }
        if (fileAdapter.data.isEmpty()) {
            "请选择附件".toastTipMiddle()
            return
        }
        // The deduction amount is optional. A blank field is sent as an empty string.
        val deductionAmount =
            findViewById<EditText>(R.id.etDeductionAmount)?.text?.toString()?.trim() ?: ""
        val incomeListBeans =
            incomeAdapter?.data as? ArrayList<SettlementListBean> ?: ArrayList()
        val associateListBeans =
            associateIncomeAdapter?.data as? ArrayList<SettlementListBean> ?: ArrayList()
        // The text fields are read before the dialog opens. The submitted time, content and
        // deduction are therefore their values when submit was tapped.
        CommonDialogUtils.showConfirmDialog(
            this,
            "提示", "确认提交结算信息吗？",
            onSuccess = {
                settlementDetailsInfoBean?.let {
                    mViewModel.submitSettlement(
                        it,
                        executContent ?: "",
                        executTime ?: "",
                        deductionAmount,
                        mAdapter?.data?.let {
                            // Builds a new list holding only the rows with isChoose set, leaving
                            // the adapter's data untouched.
                            val list = ArrayList<SettlementListBean>()
                            for (item in it) {
                                //只提交勾选的
                                if (item.isChoose) {
                                    list.add(item)
                                }
                            }
                            list
                        } ?: ArrayList(),
                        fileAdapter.data as ArrayList<String>,
                        incomeListBeans,
                        associateListBeans.map {
                            it.id
                        } as ArrayList<String>
                    )
                }
            }
        )
    }

    /**
     * Computes two totals from the income rows: the requested amount (sum of checkAmount) and the
     * income amount (sum of amount). For example, checkAmount values "100.5" and "" with amounts
     * "80" and "40.00" show 100.5 and 120.
     */
    private fun cal() {
        val dataIncome = incomeAdapter?.data as? ArrayList<SettlementListBean> ?: ArrayList()
        findViewById<TextView>(R.id.tvSettlementAmount)?.let { iv ->
            var quantity = BigDecimal.valueOf(0)
            dataIncome.forEach {
                // An empty or missing checkAmount counts as zero here, since the submit check
                // does not run before this sum.
                quantity += BigDecimal(it.checkAmount.takeUnless { text -> text.isNullOrEmpty() } ?: "0")
            }
            // Dropping trailing zeros keeps a sum like "120.00" displayed as "120".
            quantity = quantity.stripTrailingZeros()
            iv.text =  "申请结算金额:" + (quantity?.toPlainString() ?: "0")
        }
        findViewById<TextView>(R.id.tvIncomeAmount)?.let { iv ->
            var quantity = BigDecimal.valueOf(0)
            dataIncome.forEach {
                // Unlike checkAmount, amount gets no empty-string fallback here.
                quantity += BigDecimal(it.amount)
            }
            quantity = quantity.stripTrailingZeros()
            iv.text = "产值金额:" + (quantity?.toPlainString() ?: "0")
        }
    }

    private var chooseAmountDialog: SelectSettlementAmountBottomDialog? = null

    private var settlementDetailsInfoBean: SettlementDetailsInfoBean? = null

    /**
     * A commit success shows a toast and closes the screen. A settlement-fetch success opens the
     * income dialog, completing the first tap on tvChooseIncome. Other states are ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            SettlementViewModel.commit_success -> {
                "提交结算信息成功".toastTipMiddle()
                finish()
            }
            SettlementViewModel.get_settlement_success -> {
                showChooseDialog()
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the file-pick request is handled. A null intent or null uri leaves the list
        // unchanged.
        if (requestCode == 1005) {
            data?.let {
                it.data?.let { uri ->
                    //获取文件真实地址
                    val filePath = DocFileUtils.getPath(this, uri)
                    LogUtils.e("---------file path = $filePath-----------------")
                    LogUtils.e("---------file length = ${FileUtils.getLength(filePath)}-----------------")
                    if (StringUtils.isEmpty(filePath) || FileUtils.getLength(filePath) <= 0) {
                        "未找到该文件".toastTipMiddle()
                    } else {
                        fileAdapter.addData(filePath ?: "")
                        //最多添加9个
                        if (fileAdapter.data.size >= 9) {
                            fileAdapter.removeAllFooterView()
                        } else {
                            if (!fileAdapter.hasFooterLayout()) {
                                val footerView =
                                    ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                footerView.setOnClickListener {
                                    pickFile()
                                }
                                fileAdapter.addFooterView(footerView)
                            }
                        }
                    }
                }
            }
        }

    }
}
