/*
 * Builds the screen for submitting a payment-return request for one task of a project. The task
 * and project ids come from the launching intent, and the view model is asked for the task details
 * and the invoice list. Observers fill the read-only fields, the invoice rows and `returnBean`.
 * The user picks invoice rows with amounts, attaches up to nine files through the system picker
 * and chooses an execution time. `judgeDataValidAndUpload` then checks everything and, after a
 * confirm dialog, sends it to the view model.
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
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ReturnAdapter
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.dordalin.module_monitor.bean.ReturnDetailsInfoBean
import com.dordalin.module_monitor.vm.ReturnViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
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
 * 回款页面
 */
class ReturnActivity : BaseVmActivity<ReturnViewModel>() {

    /**
     * Set by the `returnDetailsInfoBean` observer; the confirm handler submits nothing while it is
     * still null.
     */
    private var returnBean : ReturnDetailsInfoBean? = null

    /**
     * Assigned in `initEvents` only when `uploadFileRV` is found; its data is the list of picked
     * attachment paths that is validated and submitted.
     */
    private lateinit var fileAdapter : FileChooseAdapter

    /**
     * Each row's `isChoose` and `itemAmount` drive both the displayed settlement sum and the rows
     * passed on submit.
     */
    private var mAdapter : ReturnAdapter? = null

    /**
     * Falls back to an empty string when the extra is missing.
     */
    private var taskId : String = ""

    private var projectId : String = ""

    companion object {
        private const val TASK_ID = "task_id"
        private const val PROJECT_ID = "project_id"
        @JvmStatic
        fun jump(context: Context, taskId: String , projectId : String) {
            val intent = Intent(context, ReturnActivity::class.java)
            intent.putExtra(TASK_ID, taskId)
            intent.putExtra(PROJECT_ID, projectId)
            context.startActivity(intent)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_return_activity
    }

    override fun viewModelClass(): Class<ReturnViewModel> {
        return ReturnViewModel::class.java
    }

    override fun initEvents() {
        taskId = intent?.getStringExtra(TASK_ID) ?: ""
        projectId = intent?.getStringExtra(PROJECT_ID) ?: ""
        // Both loads are requested before the lists are built; their results arrive through the
        // LiveData observers registered in `observe`.
        getMViewModel().returnList(taskId, projectId)
        //获取发票信息
        getMViewModel().queryInvoiceList(taskId,projectId)

        // These are the two ids that `onSingleClick` branches on.
        setOnClickListener(intArrayOf(R.id.tvCommit,R.id.tvExecTime))



        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@ReturnActivity)
            // Starts empty; clicking an item opens its stored local path as a document.
            fileAdapter = FileChooseAdapter(ArrayList<String>()).apply {
                setOnItemClickListener{baseQuickAdapter,view, i ->
                    val item = baseQuickAdapter.data[i] as String
                    DocFileUtils.openDocFile(
                        this@ReturnActivity,
                        item
                    )
                }
                // The footer acts as the add-file button; `onActivityResult` removes it once nine
                // files are attached.
                addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                    setOnClickListener{
                        pickFile()
                    }
                })
            }
            adapter = fileAdapter
        }

        findViewById<RecyclerView>(R.id.invoiceRV)?.apply {
            layoutManager = LinearLayoutManager(this@ReturnActivity)
            mAdapter = ReturnAdapter(ArrayList<InvoiceListBean>()).apply {
                setOnItemClickListener { baseQuickAdapter, view, i ->
                    val item = baseQuickAdapter.data[i] as InvoiceListBean
                }
                setOnAmountChangeListener(object : ReturnAdapter.OnAmountChangeListener{
                    // Recomputes the sum over all rows on every change, counting unchosen rows and
                    // null amounts as zero; e.g. chosen "100.50" and "20" plus an unchosen "5"
                    // gives 120.50, shown as 120.5.
                    override fun onAmountChange() {
                        mAdapter?.data?.apply {
                            var sum = BigDecimal.valueOf(0L)
                            forEach {
                                sum = sum.add( if (it.isChoose) BigDecimal(it.itemAmount ?: "0") else BigDecimal("0"))
                            }
                            // `toPlainString` matters because `stripTrailingZeros` turns 100 into
                            // `1E+2`; this way the label shows "100".
                            val fontAmount = sum.stripTrailingZeros().toPlainString()
                            this@ReturnActivity.findViewById<TextView>(R.id.tvSettlementAmount)?.apply {
                                text = "申请结算金额：${fontAmount}"
                            }
                        }
                    }

                    // A document reuses a non-empty copy already in the downloads folder, matched
                    // by file name, and otherwise asks the view model to download it. A video is
                    // played from its URL with the user token in an Authorization header. Any
                    // other type does nothing.
                    override fun toDetails(data: ServerFileBean) {
                        if(FileUtils.isDocFile(data.url)) {
                            val localDocFilePath = AppConstants.localExternalDownloadsPath + "/" + data.fileName
                            if(FileUtils.isFileExists(localDocFilePath) && FileUtils.getLength(localDocFilePath)>0L) {
                                DocFileUtils.openDocFile(this@ReturnActivity,localDocFilePath)
                            }else{
                                getMViewModel().downloadDocFile(data)
                            }
                        }else if(FileUtils.isVideo(data.url)){
                            val localVideoFilePath = data.url
                            PlayUtils.playVideo(localVideoFilePath,supportFragmentManager,"Authorization",
                                "Bearer ${UserInfoStore.token}"
                            )
                        }
                    }

                })
            }
            adapter = mAdapter
        }

    }

    private fun pickFile(){
        val pickAllFile = IntentUtils.getPicAllTypeFileIntent()
        // Request code 1005 is the one `onActivityResult` checks for.
        startActivityForResult(pickAllFile,1005)
    }

    override fun observe() {
        getMViewModel().returnDetailsInfoBean.observe(this, Observer{
            // Kept so the confirm handler in `judgeDataValidAndUpload` can pass it to
            // `submitReturn`.
            this.returnBean = it

            findViewById<TextView>(R.id.tvProjectName)?.apply {
                text = it.projectName ?: ""
            }

            findViewById<TextView>(R.id.tvTaskName)?.apply {
                text = it.taskName ?: ""
            }

            findViewById<TextView>(R.id.tvTaskResponsibleName)?.apply {
                text = it.taskResponsibleName ?: ""
            }

            findViewById<TextView>(R.id.tvPlanTime)?.apply {
                text = "${it.planStartTime} - ${it.planEndTime}"
            }

            findViewById<TextView>(R.id.tvTaskContent)?.apply {
                text = it.taskContent ?: ""
            }

            findViewById<TextView>(R.id.tvContractName)?.apply {
                text = it.contractName ?: ""
            }
            findViewById<TextView>(R.id.tvPlanAmount)?.apply {
                // A null plan amount becomes "0.0", which is shown as "0".
                text = BigDecimal(it.planAmount ?: "0.0").stripTrailingZeros().toPlainString()
            }

            findViewById<EditText>(R.id.etExecContent)?.apply {
                setTextString(it.execContent ?: "")
            }

            findViewById<TextView>(R.id.tvExecTime)?.apply {
                text = it.execTime ?: ""
            }

            findViewById<TextView>(R.id.tvRemarks)?.apply {
                text = it.remarks ?: ""
            }

        })

        getMViewModel().invoiceList.observe(this){
            // Replaces all invoice rows with the latest list instead of appending.
            mAdapter?.data?.clear()
            mAdapter?.addData(it)
        }


        getMViewModel().localFilePath.observe(this){
            // Only document paths are opened; any other path the view model publishes is ignored.
            if(FileUtils.isDocFile(it)){
                DocFileUtils.openDocFile(
                    this,
                    it
                )
            }
        }
    }

    override fun onSingleClick(view: View) {
        if(view.id == R.id.tvExecTime){
            val tvExecTime = findViewById<TextView>(R.id.tvExecTime)
            val curData = tvExecTime?.text?.toString()
            // The picker starts at the current time when the field is empty or still shows the
            // "请选择" placeholder, and otherwise at the time parsed from the field. The chosen date
            // is written back into the same field.
            TimerPickerUtils.showTimePicker(
                this,
                OnTimeSelectListener { date, _ -> findViewById<TextView>(R.id.tvExecTime)?.apply { text = TimeUtils.date2String(date) } },
                TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN,
                null,
                null,
                if (curData == "请选择" || StringUtils.isEmpty(curData))
                    TimeUtils.getNowMills() else TimeUtils.string2Millis(curData)
            )
        }else if(view.id == R.id.tvCommit){
            judgeDataValidAndUpload()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Only a successful commit is handled here: it shows a toast and closes the screen.
        if(successState == ReturnViewModel.commit_success){
            "提交回款信息成功".toastTipMiddle()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       // Only `data` is checked; a missing `data.data` URI is skipped silently.
       if(requestCode == 1005 && data != null){
           val intentData = data.data
               intentData?.apply {
                   val pickedFilePath = DocFileUtils.getPath(this@ReturnActivity,this)
                   LogUtils.e("---------file path = $pickedFilePath-----------------")
                   LogUtils.e("---------file length = ${FileUtils.getLength(pickedFilePath)}-----------------")
                   // A file is accepted only if its URI resolves to a non-empty path whose length
                   // is above zero; otherwise a "file not found" toast is shown.
                   if(!StringUtils.isEmpty(pickedFilePath) && FileUtils.getLength(pickedFilePath)>0L){
                       //获取文件地址 处理
                       fileAdapter.addData(pickedFilePath ?: "")
                       // This keeps the nine-file cap. For example, eight files plus one more
                       // makes nine, so the footer is removed and no more files can be added.
                       // Below nine, the footer is put back only if it is missing, so it is never
                       // added twice.
                       if(fileAdapter.data.size >= 9){
                           fileAdapter.run {
                               removeAllFooterView()
                           }
                       }else{
                           if(!fileAdapter.hasFooterLayout()){
                               fileAdapter.addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                                   setOnClickListener{
                                       pickFile()
                                   }
                               })
                           }
                       }
                   }else{
                       "未找到该文件".toastTipMiddle()
                   }
               }
       }
    }

    /**
     * The checks run in order and stop at the first failure, which shows its own toast: time,
     * content, attachments, at least one chosen invoice, then each chosen row.
     */
    private fun judgeDataValidAndUpload() {
        val execTime = findViewById<TextView>(R.id.tvExecTime)?.text?.toString()
        if(StringUtils.isEmpty(execTime) || execTime == "请选择"){
            "请选择回款截止日期".toastTipMiddle()
            return
        }
        val execContent = findViewById<EditText>(R.id.etExecContent)?.text?.toString()
        if(StringUtils.isEmpty(execContent)){
            "请输入申请回款内容".toastTipMiddle()
            return
        }
        if(fileAdapter.data.isEmpty()){
            "请选择附件".toastTipMiddle()
            return
        }
        // `find` returns null when no row is chosen, so the `run` block shows the toast and leaves
        // the method.
        mAdapter?.data?.find { it.isChoose } ?: run {

            "请先选择开票单".toastTipMiddle()
            return
        }
        // `forEach` is inline, so each `return` below leaves `judgeDataValidAndUpload` itself, not
        // just the current row.
        mAdapter?.data?.forEach{
            if(it.isChoose){
                if(StringUtils.isEmpty(it.itemAmount)){
                    "请输入回款金额".toastTipMiddle()
                    return
                }
                // `compareTo` ignores scale, so "0.00" and "-1" are both rejected, which `equals`
                // would not do for "0.00".
                if(BigDecimal(it.itemAmount).compareTo(BigDecimal("0")) <= 0){
                    "回款金额不能小于等于0".toastTipMiddle()
                    return
                }
                if(StringUtils.isEmpty(it.endType)){
                    "请选择是否完结".toastTipMiddle()
                    return
                }
            }
        }
        CommonDialogUtils.showConfirmDialog(
            this,
            "提示",
            "确认提交回款信息吗？",
            confirmListener = {
                returnBean?.apply {
                    // Passes the exec time and content read during validation, the attachment list
                    // and only the chosen invoice rows; this runs only after the dialog is
                    // confirmed and `returnBean` is non-null.
                    getMViewModel().submitReturn(this,execContent ?: "",execTime ?: "",fileAdapter.data as ArrayList<String>,mAdapter?.data?.filter { it.isChoose } as? ArrayList<InvoiceListBean> ?: ArrayList())
                }
            }
        )

    }

}
