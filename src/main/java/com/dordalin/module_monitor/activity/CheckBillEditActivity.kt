/*
 * Edits one inspection bill, passed in as a serialized CheckBillBean, and lets the user record
 * results and checkers for each detail row. After the view model loads the bill, the observer
 * stores it in checkBillBean and fills the header views and the detail adapter. Row clicks either
 * open CheckInfoActivity and copy its returned result into that row, or open ConfigCheckerPop to
 * assign checkers to every detail of the same process. Each result change ends in
 * updateCheckResultSummary, which recomputes the overall verdict shown on screen. Draft and submit
 * pass the shared bill to the view model, and the matching success state closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CheckBillDetailsEditAdapter
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.CheckBillEditViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.dordalin.module_monitor.widget.ConfigCheckerPop
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * 检查单编辑
 */
@Suppress("ktlint:standard:property-naming", "PrivatePropertyName")
class CheckBillEditActivity : BaseVmActivity<CheckBillEditViewModel>() {

    companion object {
        /**
         * Extra key shared by jump and initEvents. The bean must be Serializable to travel in the
         * Intent.
         */
        private const val CHECK_BILL_BEAN = "check_bill_bean"

        @JvmStatic
        fun jump(
            context: Context,
            checkBillBean: CheckBillBean
        ) {
            val intent = Intent(context, CheckBillEditActivity::class.java)
            intent.putExtra(CHECK_BILL_BEAN, checkBillBean)
            context.startActivity(intent)
        }
    }

    /**
     * Set once in initEvents. updateCheckResultSummary reads its data list as the source of row
     * results.
     */
    private var checkBillAdapter: CheckBillDetailsEditAdapter? = null

    /**
     * Bill being edited. It starts as the intent extra and is replaced whenever the view model
     * emits a loaded bill. Supplier choice, batch pass, checker assignment, draft and submit all
     * act on this object.
     */
    internal var checkBillBean: CheckBillBean? = null

    @SuppressLint("SetTextI18n")
    override fun initEvents() {
        // A missing or wrongly typed extra gives null. The detail request at the end of this
        // method then runs with an empty id.
        checkBillBean = intent?.getSerializableExtra(CHECK_BILL_BEAN).let {
            if (it is CheckBillBean) {
                it
            } else {
                null
            }
        }

        findViewById<RecyclerView>(R.id.rvCheckDetails)?.apply {
            layoutManager = LinearLayoutManager(activity)
            checkBillAdapter = CheckBillDetailsEditAdapter(
                arrayListOf(),
                object : CheckBillDetailsEditAdapter.OnClickOpenFileListener {
                    override fun onClickOpenFile(serverFileBean: ServerFileBean) {
                        openFile(serverFileBean)
                    }
                }
            ).apply {
                // Child clicks branch on which view in the row was tapped. The row bean is read
                // from the adapter's data at the clicked position.
                setOnItemChildClickListener { adapter, view, position ->
                    val bean: CheckBillDetailsBean = adapter.data[position] as CheckBillDetailsBean
                    when (view.id) {
                        R.id.tvCheckBill -> {
                            val intent =
                                Intent(context, CheckInfoActivity::class.java)
                            intent.putExtra("check_bill_details_bean", bean)
                            // Opens the detail editor and handles its answer in a callback. The
                            // callback ignores resultCode and only checks whether data came back.
                            startActivityForResult(
                                intent,
                                object : BaseActivity.OnActivityCallback {
                                    override fun onActivityResult(
                                        resultCode: Int,
                                        data: Intent?
                                    ) {
                                        // Leaving the detail screen without result data keeps the
                                        // row as it was.
                                        if (null == data) {
                                            return
                                        }
                                        val billDetailsBean = data.getSerializableExtra(
                                            "check_bill_details_bean"
                                        ).let {
                                            if (it is CheckBillDetailsBean) {
                                                it
                                            } else {
                                                null
                                            }
                                        }
                                        // Every result field is overwritten from the returned
                                        // bean. A returned extra of another type leaves these
                                        // fields null, with checkUserId set to "".
                                        bean.checkResult = billDetailsBean?.checkResult
                                        bean.checkUserId = billDetailsBean?.checkUserId ?: ""
                                        bean.checkUserName = billDetailsBean?.checkUserName
                                        bean.resultValue = billDetailsBean?.resultValue
                                        bean.resultRemark = billDetailsBean?.resultRemark
                                        bean.resultFile = billDetailsBean?.resultFile
                                        // Each returned result stamps the row with today's date in
                                        // year-month-day format.
                                        bean.resultDate = TimeUtils.getNowString(
                                            TimeUtils.getYearMonthDayFormat()
                                        )
                                        adapter.notifyItemChanged(position)

                                        // The overall verdict is recomputed because this row's
                                        // checkResult may have changed.
                                        updateCheckResultSummary()
                                    }
                                }
                            )
                        }

                        R.id.tvConfigChecker -> {
                            val bean: CheckBillDetailsBean = adapter.data[position] as CheckBillDetailsBean
                            // Pre-fills the picker with the row's current checker and second
                            // checkers, defaulting to empty values. The candidates come from the
                            // view model's checkerList.
                            ConfigCheckerPop(
                                this@CheckBillEditActivity,
                                bean.processName,
                                bean.checkUserName ?: "",
                                bean.checkUserId ?: "",
                                bean.secondUserIdList ?: arrayListOf(),
                                bean.secondUserNames ?: "",
                                mViewModel.checkerList,
                                object : ConfigCheckerPop.OnChooseChecker {
                                    override fun onChooseChecker(
                                        checker: UserBean,
                                        secondUserList: ArrayList<String>,
                                        secondUserNames: String
                                    ) {
                                        // Updates go to the bill's detail list, not just the
                                        // clicked row. Every detail with the same processId gets
                                        // the chosen checker, so one choice covers the whole
                                        // process.
                                        val detailList = (
                                            checkBillBean?.detailList
                                                ?: arrayListOf()
                                            )
                                        for (detail in detailList) {
                                            if (bean.processId == detail.processId) {
                                                detail.checkUserId = checker.userId
                                                detail.checkUserName = checker.nickName
                                                detail.secondUserIdList = secondUserList
                                                detail.secondUserNames = secondUserNames
                                            }
                                        }
                                        // A full refresh is used because several rows may have
                                        // changed. Only rows whose adapter items are these same
                                        // detail objects show the new checker.
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            ).showSubPopView()
                        }
                    }
                }
            }
            // The item click listener below only reads the clicked bean and does nothing with it.
            adapter = checkBillAdapter
            checkBillAdapter?.setOnItemClickListener { adapter, view, position ->
                val bean: CheckBillDetailsBean = adapter.data[position] as CheckBillDetailsBean
            }
        }
        // Starts three loads: the bill details, which arrive through the checkBillBean observer;
        // the supplier list used by the supplier picker; and the checker list used by
        // ConfigCheckerPop.
        mViewModel.checkBillDetails(checkBillBean?.id ?: "")
        mViewModel.configSuppliersAllList()
        mViewModel.checkerList()

        // Routes these views to onSingleClick.
        setOnClickListener(R.id.tvBatchPass, R.id.tvCancel, R.id.tvCheckBillDraft, R.id.tvCommit, R.id.tvSuppliersName)
    }

    @SuppressLint("SetTextI18n")
    private fun setDataToView(bean: CheckBillBean) {
        // Clearing before adding replaces the rows instead of appending them when the bill is
        // emitted again.
        checkBillAdapter?.data?.clear()
        checkBillAdapter?.addData(bean.detailList)

        updateCheckResultSummary()

        findViewById<TextView>(R.id.tvMaterialCode)?.text = bean.materialCode
        findViewById<TextView>(R.id.tvMaterialName)?.text = bean.materialName
        findViewById<TextView>(R.id.tvMaterialModel)?.text = bean.materialModel
        findViewById<TextView>(R.id.tvSuppliersName)?.text = bean.suppliersName
        // Product code, contract code and remark are shown but disabled, so they are read-only
        // here.
        findViewById<EditText>(R.id.etProductCode)?.setTextString(bean.productCode)
        findViewById<EditText>(R.id.etProductCode)?.isEnabled = false
        findViewById<TextView>(R.id.tvSchemeName)?.text = bean.schemeName
        findViewById<EditText>(R.id.etContractCode)?.setTextString(bean.contractCode)
        findViewById<EditText>(R.id.etContractCode)?.isEnabled = false
        findViewById<EditText>(R.id.etRemark)?.setTextString(bean.remark)
        findViewById<EditText>(R.id.etRemark)?.isEnabled = false
        // A billType of "1" gets the process-supervision label. Any other value, including null,
        // gets the on-site acceptance label.
        findViewById<TextView>(R.id.tvBillType)?.text = if ("1" == bean.billType) {
            "过程监造"
        } else {
            "现场验收"
        }
    }

    override fun observe() {
        mViewModel.run {
            // Fires after downloadFile finishes. The document opens only if the path is non-empty
            // and the file exists.
            downloadFilePath.observe(
                this@CheckBillEditActivity
            ) { s ->
                if (!StringUtils.isEmpty(s) &&
                    FileUtils.isFileExists(s)
                ) {
                    DocFileUtils.openDocFile(this@CheckBillEditActivity, s)
                }
            }
            // Saves the loaded bill into the activity field first, so later clicks edit the bill
            // the view model returned.
            checkBillBean.observe(this@CheckBillEditActivity) {
                this@CheckBillEditActivity.checkBillBean = it
                setDataToView(it)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvSuppliersName -> {
                val suppliersList = mViewModel.suppliersList
                // Single choice over supplier names, built from suppliersList in the same order.
                CommonSingleChoosePop(
                    this@CheckBillEditActivity,
                    false,
                    true,
                    false,
                    suppliersList.map { it.supplierName } as ArrayList<String>,
                    object : OnChooseCallback() {
                        override fun onChoose(
                            text: String,
                            pos: Int
                        ) {
                            findViewById<TextView>(R.id.tvSuppliersName)?.text = text
                            // pos indexes suppliersList directly, which works because the names
                            // list was mapped from it in order. Only the id is stored on the bill.
                            checkBillBean?.suppliersId = mViewModel.suppliersList[pos].id
                        }
                    }
                ).showPopView()
            }

            R.id.tvBatchPass -> {
                // The rows change only after the user confirms the dialog.
                CommonDialogUtils.showConfirmDialog(
                    this@CheckBillEditActivity,
                    "提示",
                    "确定要批量通过？",
                    okCallback = {
                        val detailList = checkBillBean?.detailList ?: arrayListOf()
                        for (bean in detailList) {
                            // "1" counts as a pass in updateCheckResultSummary, so after this the
                            // verdict shows pass unless the list is empty.
                            bean.checkResult = "1"
                        }
                        checkBillAdapter?.notifyDataSetChanged()
                        updateCheckResultSummary()
                        "已批量设置检验结果为通过".toastTipMiddle()
                    }
                )
            }

            R.id.tvCancel -> {
                finish()
            }

            R.id.tvCheckBillDraft -> {
                // With no bill loaded, `?: return` leaves onSingleClick without saving a draft.
                mViewModel.checkBillDraft(checkBillBean ?: return)
            }

            R.id.tvCommit -> {
                mViewModel.checkBillSubmit(checkBillBean ?: return)
            }
        }
    }

    override fun onSuccess(
        successState: Int,
        successMsg: String
    ) {
        // Both success states close the screen. Other states are ignored here.
        when (successState) {
            CheckBillEditViewModel.CHECK_BILL_DRAFT_SUCCESS -> {
                "暂存成功".toastSuccessMiddle()
                finish()
            }

            CheckBillEditViewModel.CHECK_BILL_SUBMIT_SUCCESS -> {
                "提交成功".toastSuccessMiddle()
                finish()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_check_bill_edit
    }

    override fun viewModelClass(): Class<CheckBillEditViewModel> {
        return CheckBillEditViewModel::class.java
    }

    private fun openOrDownloadFile(bean: ServerFileBean) {
    }

    private fun setListener() {
    }

    /**
     * Decides how to show an attachment. A match on either the remote url or the local path
     * selects the branch, checked in the order document, video, image.
     */
    private fun openFile(bean: ServerFileBean) {
        if (FileUtils.isDocFile(bean.url) || FileUtils.isDocFile(bean.localPath)) {
            // A local copy is reused only if it exists and is non-empty. Otherwise the file is
            // downloaded and the downloadFilePath observer opens it.
            if (FileUtils.isFileExists(bean.localPath) && FileUtils.getLength(bean.localPath) > 0) {
                DocFileUtils.openDocFile(this, bean.localPath)
            } else {
                mViewModel.downloadFile(bean)
            }
        } else if (FileUtils.isVideo(bean.url) || FileUtils.isVideo(bean.localPath)) {
            // The video streams from the url, with a bearer Authorization header built from the
            // stored user token.
            PlayUtils.playVideo(
                bean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer " + UserInfoStore.token
            )
        } else if (FileUtils.isImage(bean.url) || FileUtils.isImage(bean.localPath)) {
            DragPhotoViewUtils.showSingleDragPhotoView(
                this@CheckBillEditActivity,
                url = bean.url
            )
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }

    private fun showAssetTransferConfirmDialog(bean: AssetBean) {
    }

    internal fun updateCheckResultSummary() {
        // The safe cast falls back to an empty list, which yields the pass verdict with a total of
        // 0.
        val rows = checkBillAdapter?.data as? ArrayList<CheckBillDetailsBean> ?: arrayListOf()
        // Results "1", "3" and "4" count as passes and "2" as a fail. A non-empty result of any
        // other value counts as neither.
        val passRows = rows.filter {
            it.checkResult == "1" || it.checkResult == "3" || it.checkResult == "4"
        }
        val failRows = rows.filter { it.checkResult == "2" }
        val emptyRows = rows.filter { StringUtils.isEmpty(it.checkResult) }

        // Precedence: any row with an empty result shows "空" (empty), then any failed row shows
        // "不通过" (fail), otherwise "通过" (pass). For example, results "1", "2" and "" give "空" in
        // red.
        if (emptyRows.isNotEmpty()) {
            findViewById<TextView>(R.id.tvBillCheckResult)?.text = "空"
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(ColorUtils.getColor(R.color.color_red))
        } else if (failRows.isNotEmpty()) {
            findViewById<TextView>(R.id.tvBillCheckResult)?.text = "不通过"
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(ColorUtils.getColor(R.color.color_red))
        } else {
            findViewById<TextView>(R.id.tvBillCheckResult)?.text = "通过"
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(ColorUtils.getColor(R.color.color_shenpizhong))
        }

        // The results "1", "2" and "" give "(总计:3项，通过:1项，未通过:1项)", that is 3 in total, 1 passed
        // and 1 failed. The row with no result appears in neither count.
        findViewById<TextView>(R.id.tvDetailsResult)?.text = "(总计:" + rows.size + "项，通过:" +
            passRows.size + "项，未通过:" + failRows.size + "项)"
    }
}
