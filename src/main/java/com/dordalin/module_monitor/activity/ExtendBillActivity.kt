/*
 * Shows a supplementary inspection bill, lets the user record per-item check results and assign
 * checkers, and submits the bill. The bill is passed in through the intent from jump, then
 * reloaded by id through ExtendBillViewModel. The checkBillBean observer stores the bill and fills
 * the views via setDataToView, which also refreshes the pass/fail summary through cal. Editing a
 * detail row opens CheckInfoActivity, and its result is copied back into that row before cal runs
 * again. Submitting sends the current checkBillBean, and the activity closes when the view model
 * reports submit success.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CheckBillDetailsEditAdapter
import com.dordalin.module_monitor.adapter.CheckBillRecordAdapter
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.ExtendBillViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.dordalin.module_monitor.widget.ConfigCheckerPop
import com.dordalin.module_monitor.widget.ExtendBillRecordDialog
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * Both adapters are created in initEvents and filled later by setDataToView, so data arriving
 * before initEvents would have nowhere to go.
 */
class ExtendBillActivity : BaseVmActivity<ExtendBillViewModel>() {

    /**
     * Intent extra keys shared by jump and initEvents; both sides must use the same keys.
     */
    companion object {
        private const val CHECK_BILL_BEAN = "check_bill_bean"
        private const val BILL_TYPE = "bill_type"

        @JvmStatic
        fun jump(context: Context, billType: String, checkBillBean: CheckBillBean) {
            val intent = Intent(context, ExtendBillActivity::class.java)
            intent.putExtra(CHECK_BILL_BEAN, checkBillBean)
            intent.putExtra(BILL_TYPE, billType)
            context.startActivity(intent)
        }
    }

    //补单列表适配器
    private var checkBillAdapter: CheckBillDetailsEditAdapter? = null
    /**
     * Holds the bill being edited. It starts as the intent copy and is replaced by each value the
     * view model emits. Checker and supplier changes and the submit all act on this field.
     */
    var checkBillBean: CheckBillBean? = null
    private var checkBillRecordAdapter: CheckBillRecordAdapter? = null
    /**
     * Defaults to "1" when the extra is missing, and only "1" and "2" change the title.
     */
    private var billType: String = ""


    override fun initEvents() {

        // A missing or wrongly typed extra leaves this null, and the detail request below then
        // runs with an empty id.
        checkBillBean = intent?.getSerializableExtra(CHECK_BILL_BEAN) as? CheckBillBean
        billType = intent?.getStringExtra(BILL_TYPE) ?: "1"
        if (billType == "1") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("过程监造补检")
        } else if (billType == "2") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("现场验收补检")
        }

        findViewById<RecyclerView>(R.id.rvCheckDetails)?.let {
            it.layoutManager = LinearLayoutManager(this@ExtendBillActivity)
            checkBillAdapter = CheckBillDetailsEditAdapter(arrayListOf(), object :
                CheckBillDetailsEditAdapter.OnClickOpenFileListener {
                override fun onClickOpenFile(serverFileBean: ServerFileBean) {
                    openFile(serverFileBean)
                }

            })
            // Child clicks decide which action a row takes. tvCheckBill edits the result, and
            // tvConfigChecker assigns checkers from the list loaded by mViewModel.checkerList.
            checkBillAdapter?.let { mAdapter ->
                mAdapter.setOnItemChildClickListener{ adapter, view, position ->
                    val bean = adapter.data[position] as (CheckBillDetailsBean)
                    when (view.id) {
                        R.id.tvCheckBill -> {
                            val intent = Intent(mAdapter.context, (CheckInfoActivity::class.java))
                            intent.putExtra("check_bill_details_bean", bean)
                            // The row bean is captured from the click, so the callback writes into
                            // the same object the adapter shows at that position.
                            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                                override fun onActivityResult(resultCode: Int, data: Intent?) {
                                    // A null result means the check screen closed without
                                    // returning data, so the row is left unchanged.
                                    if (data == null) {
                                        return
                                    }
                                    // If the extra is missing or of another type, checkInfoBean is
                                    // null and the five fields below are set to null, which clears
                                    // the row's result.
                                    val checkInfoBean = data.getSerializableExtra("check_bill_details_bean") as? CheckBillDetailsBean
                                    bean.checkResult = checkInfoBean?.checkResult
                                    bean.checkUserName = checkInfoBean?.checkUserName
                                    bean.resultValue = checkInfoBean?.resultValue
                                    bean.resultRemark = checkInfoBean?.resultRemark
                                    bean.resultFile = checkInfoBean?.resultFile
                                    // The result date is stamped here with today's date rather
                                    // than taken from the returned bean.
                                    bean.resultDate = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
                                    adapter.notifyItemChanged(position)
                                    // The summary is recomputed after every edited result so its
                                    // counts match the rows.
                                    cal()
                                }
                            })
                        }
                        R.id.tvConfigChecker -> {
                            val chooseCheckBillDetailsBean = adapter.data[position] as CheckBillDetailsBean
                            // The chooser is seeded with the row's current checker and second
                            // checkers, with empty values in place of nulls.
                            ConfigCheckerPop(this@ExtendBillActivity,
                                chooseCheckBillDetailsBean.processName, chooseCheckBillDetailsBean.checkUserName
                                    ?: "",
                                chooseCheckBillDetailsBean.checkUserId
                                    ?: "", chooseCheckBillDetailsBean.secondUserIdList
                                    ?: arrayListOf<String>(),
                                chooseCheckBillDetailsBean.secondUserNames ?: "", mViewModel.checkerList,
                                object : ConfigCheckerPop.OnChooseChecker {
                                    override fun onChooseChecker(
                                        checker: UserBean,
                                        secondUserList: java.util.ArrayList<String>,
                                        secondUserNames: String
                                    ) {
                                        // Every detail with the same processId as the chosen row
                                        // gets the new checker, not only the clicked row, so a
                                        // full refresh follows.
                                        val checkBillBean = checkBillBean
                                        val detailList = checkBillBean?.detailList ?: arrayListOf()
                                        detailList.forEach {
                                            if (chooseCheckBillDetailsBean.processId == it.processId) {
                                                it.checkUserId = checker.userId
                                                it.checkUserName = checker.nickName
                                                it.secondUserIdList = secondUserList
                                                it.secondUserNames = secondUserNames
                                            }
                                        }
                                        adapter.notifyDataSetChanged()
                                    }
                                }).showSubPopView()
                        }
                    }
                }
                mAdapter.setOnItemClickListener{adapter, view, position ->
                    val checkBillDetailsBean = adapter.data[position] as CheckBillDetailsBean

                }
            }
            it.adapter = checkBillAdapter

        }

        // History rows only open their details. The loaded records come back through
        // checkRecordList and are shown in a dialog in observe.
        findViewById<RecyclerView>(R.id.rvCheckRecord)?.let {
            it.layoutManager = LinearLayoutManager(this@ExtendBillActivity)
            checkBillRecordAdapter = CheckBillRecordAdapter(arrayListOf())
            checkBillRecordAdapter?.setOnItemChildClickListener{adapter, view, position ->
                val checkRecordBean = adapter.data[position] as CheckRecordBean

                when (view.id) {
                    R.id.tvToDetails -> {
                        mViewModel.checkExtendBillRecordDetails(checkRecordBean.mainId, checkRecordBean.batchId)
                    }
                }
            }
            it.adapter = checkBillRecordAdapter
        }

        // Loads the bill, the suppliers for the supplier chooser, and the checkers for
        // ConfigCheckerPop. The choosers read the view model lists directly, so opening them
        // before loading finishes gives empty lists.
        mViewModel.checkBillDetails(checkBillBean?.id ?: "")
        mViewModel.configSuppliersAllList()
        mViewModel.checkerList()

        setOnClickListener(R.id.tvChooseScheme, R.id.tvCommit, R.id.tvSuppliersName)
    }

    /**
     * The adapter data is cleared before adding, so re-emitting the bill replaces the rows instead
     * of appending duplicates.
     */
    private fun setDataToView(checkBillBean: CheckBillBean) {
        checkBillAdapter?.data?.clear()
        checkBillAdapter?.addData(checkBillBean.detailList)
        cal()
        checkBillRecordAdapter?.data?.clear()
        checkBillRecordAdapter?.addData(checkBillBean.hisItemList)

        findViewById<TextView>(R.id.tvMaterialCode)?.text = checkBillBean.materialCode
        findViewById<TextView>(R.id.tvMaterialName)?.text = checkBillBean.materialName
        findViewById<TextView>(R.id.tvMaterialModel)?.text = checkBillBean.materialModel
        findViewById<TextView>(R.id.tvSuppliersName)?.text = checkBillBean.suppliersName
        findViewById<EditText>(R.id.etProductCode)?.let {
            it.setTextString(checkBillBean.productCode)
        }

        // Product code, contract code and remark are shown read-only, so they are filled but never
        // read back from the edit boxes.
        findViewById<EditText>(R.id.etProductCode)?.isEnabled = false
        findViewById<TextView>(R.id.tvSchemeName)?.text = checkBillBean.schemeName
        findViewById<EditText>(R.id.etContractCode)?.let {
            it.setTextString(checkBillBean.contractCode)
        }
        findViewById<EditText>(R.id.etContractCode)?.isEnabled = false
        findViewById<EditText>(R.id.etRemark)?.let {
            it.setTextString(checkBillBean.remark)
        }
        findViewById<EditText>(R.id.etRemark)?.isEnabled = false
        // Any billType other than "1" shows the second label.
        findViewById<TextView>(R.id.tvBillType)?.text =
            if (checkBillBean.billType == "1") "过程监造" else "现场验收"
    }

    override fun observe() {
        // Completes the download branch of openFile. The downloaded document opens only when the
        // path is non-empty and the file exists.
        mViewModel.downloadFilePath.observe(this, Observer<String> {
            if (!StringUtils.isEmpty(it) && FileUtils.isFileExists(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        })

        // Each emitted bill replaces the field, so local checker or supplier edits made before a
        // reload are lost.
        mViewModel.checkBillBean.observe(this, Observer {
            checkBillBean = it
            setDataToView(it)
        })

        mViewModel.checkRecordList.observe(this, Observer {
            val extendBillRecordDialog = ExtendBillRecordDialog(it)
            extendBillRecordDialog.show(supportFragmentManager, true)
        })
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvSuppliersName -> {
                // map keeps the order of suppliersList, so the position picked in the chooser
                // indexes back into suppliersList to find the id.
                val mSupplierList = mViewModel.suppliersList.map { it.supplierName } as ArrayList<String>
                CommonSingleChoosePop(this@ExtendBillActivity, false, true,
                    false, mSupplierList,
                    object : OnChooseCallback() {
                        override fun onChoose(text: String, pos: Int) {
                            findViewById<TextView>(R.id.tvSuppliersName)?.text = text
                            // Only the id is stored on the bill, and it goes to the server on the
                            // next submit.
                            checkBillBean?.suppliersId = mViewModel.suppliersList[pos].id
                        }

                    }).showPopView()
            }
            R.id.tvMaterialCode -> {


            }
            R.id.tvChooseScheme -> {


            }
            R.id.tvCommit -> {
                // Nothing is submitted while the bill is still null.
                checkBillBean?.let {
                    mViewModel.checkBillSubmit(it)
                }
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored, so only a successful submit closes the screen.
        if (successState == ExtendBillViewModel.CHECK_BILL_SUBMIT_SUCCESS) {
            "提交成功".toastSuccessMiddle()
            finish()
        }
    }

    /**
     * Recomputes the bill-level result from the adapter rows. checkResult "1", "3" and "4" count
     * as passed, "2" as failed, and an empty value as unchecked. The label priority is unchecked,
     * then failed, then passed. For example, with results "1", "2" and "" the text reads total 3,
     * passed 1, failed 1, and the label shows the unchecked text in red.
     */
    fun cal() {
        // If the adapter is missing or its data is not an ArrayList, an empty list is used, which
        // shows the passed label with zero counts.
        val checkBillDetailsList = checkBillAdapter?.data as? ArrayList<CheckBillDetailsBean> ?: arrayListOf()
        val passList = arrayListOf<CheckBillDetailsBean>()
        checkBillDetailsList.forEach {
            if (it.checkResult == "1" || it.checkResult == "3" || it.checkResult == "4") {
                passList.add(it)
            }
        }

        val isCheckResultList = arrayListOf<CheckBillDetailsBean>()
        checkBillDetailsList.forEach {
            if (it.checkResult == "2") {
                isCheckResultList.add(it)
            }
        }

        val emptyCheckResultList = arrayListOf<CheckBillDetailsBean>()
        checkBillDetailsList.forEach {
            if (StringUtils.isEmpty(it.checkResult)) {
                emptyCheckResultList.add(it)
            }
        }

        if (emptyCheckResultList.size > 0) {
            findViewById<TextView>(R.id.tvBillCheckResult)?.text = "空"
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(
                ColorUtils.getColor(R.color.color_red)
            )
        } else if (isCheckResultList.size > 0) {
            findViewById<TextView>(R.id.tvBillCheckResult)?.text = "不通过"
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(
                ColorUtils.getColor(R.color.color_red)
            )
        } else {
            findViewById<TextView>(R.id.tvBillCheckResult)?.text = "通过"
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(
                ColorUtils.getColor(R.color.color_shenpizhong)
            )
        }
        findViewById<TextView>(R.id.tvDetailsResult)?.text =
            "(总计:" + checkBillDetailsList.size + "项，" + "通过:" + passList.size + "项，" + "未通过:" + isCheckResultList.size + "项)"
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_extend_bill
    }

    /**
     * Picks a viewer by file type, checking both the server url and the local path. Documents open
     * locally when a non-empty copy already exists. Otherwise they are downloaded, and the
     * observer opens them when the path arrives.
     */
    private fun openFile(bean: ServerFileBean) {
        if (FileUtils.isDocFile(bean.url) || FileUtils.isDocFile(bean.localPath)) {
            // Open the local copy if it is already downloaded, otherwise download it first
            if (FileUtils.isFileExists(bean.localPath) && FileUtils.getLength(bean.localPath) > 0) {
                DocFileUtils.openDocFile(this, bean.localPath)
            } else {
                mViewModel.downloadFile(bean)
            }
        } else if (FileUtils.isVideo(bean.url) || FileUtils.isVideo(bean.localPath)) {
            // Video is streamed from the url with a bearer header built from the stored user
            // token.
            PlayUtils.playVideo(
                bean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer " + UserInfoStore.getToken()
            );
        } else if (FileUtils.isImage(bean.url) || FileUtils.isImage(bean.localPath)) {
            // Images are shown from the url, not from the local path.
            DragPhotoViewUtils.showSingleDragPhotoView(this, null, bean.url);
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }

    private fun openOrDownloadFile(bean: ServerFileBean) {
    }

    override fun viewModelClass(): Class<ExtendBillViewModel> {
        return ExtendBillViewModel::class.java
    }

}
