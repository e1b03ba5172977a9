/*
 * Shows one check record passed in by intent, lets the user edit its result, checker, values and
 * attached files, then returns the edited record to the caller. The record comes in through jump.
 * initEvents reads it, asks the view model for checkers, builds the upload list with an add-file
 * footer and fills the views. Confirm hands the upload list to the view model, and the resultFile
 * observer then writes everything back into the record and finishes with RESULT_OK. Reference
 * files from checkFile open by type, and documents that are not cached yet are downloaded first
 * and opened by the downloadFilePath observer.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseSubAdapter
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.CheckInfoViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class CheckInfoActivity : BaseVmActivity<CheckInfoViewModel>() {

    /**
     * Record being edited. It is null when the extra is missing or of another type; then every ?.
     * write below is skipped and the returned extra carries null.
     */
    private var checkBillDetailsBean: CheckBillDetailsBean? = null
    /**
     * Adapter for the files to be uploaded as resultFile; its footer view serves as the add-file
     * button.
     */
    private lateinit var fileAdapter: FileChooseSubAdapter

    override fun getLayoutResId() = R.layout.main_activity_check_info

    override fun initEvents() {

        // The as? cast yields null instead of throwing when the extra is absent or not a
        // CheckBillDetailsBean.
        checkBillDetailsBean =
            intent?.getSerializableExtra(CHECK_BILL_DETAILS_BEAN) as? CheckBillDetailsBean
        // Loads checkers early because the tvCheckUserName picker reads mViewModel.checkerList
        // directly when tapped.
        mViewModel.checkerList()
        setOnClickListener(
            R.id.tvCheckResult,
            R.id.tvCheckUserName,
            R.id.tvSecondUserName,
            R.id.tvCancel,
            R.id.tvConfirm
        )
        val uploadFileRV = findViewById<RecyclerView>(R.id.uploadFileRV)
        if (uploadFileRV != null) {
            uploadFileRV.layoutManager = LinearLayoutManager(this)
            fileAdapter = FileChooseSubAdapter(arrayListOf())
            // Items here are opened from localPath, which is set for files picked in
            // onActivityResult.
            fileAdapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                DocFileUtils.openDocFile(this, bean.localPath)
            }
            // Footer acting as the add button; onActivityResult removes it at 9 files and re-adds
            // it when the count is below 9.
            val addView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            addView.setOnClickListener {
                pickFile()
            }
            fileAdapter.addFooterView(addView)
            uploadFileRV.adapter = fileAdapter
        }
        setDataToView()


    }

    private fun pickFile() {
        // Request code 1005 is the one matched in onActivityResult.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    private fun setDataToView() {
        // Both fields hold JSON arrays of ServerFileBean; a missing value defaults to "[]" so
        // parsing gives an empty list rather than failing.
        val resultFile = checkBillDetailsBean?.resultFile ?: "[]"
        val checkFile = checkBillDetailsBean?.checkFile ?: "[]"
        val checkFileList = GsonUtils.fromJson<List<ServerFileBean>>(
            checkFile,
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        // The read-only reference file section is hidden entirely when checkFile has no entries.
        if (!checkFileList.isNullOrEmpty()) {
            findViewById<LinearLayout?>(R.id.llCheckFile)?.visibility = View.VISIBLE
            findViewById<RecyclerView?>(R.id.rvCheckFile)?.apply {
                val adapter = FileAdapter(arrayListOf())
                adapter.setOnItemClickListener { adapter, _, position ->
                    openFile(adapter.data[position] as ServerFileBean)
                }
                // The layout manager takes the top activity from ActivityManager as its context
                // rather than this.
                val context = ActivityManager.instance.getTopActivity() as Context
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
                adapter.data.clear()
                adapter.addData(checkFileList)
            }
        } else findViewById<LinearLayout?>(R.id.llCheckFile)?.visibility = View.GONE

        // Codes "1" to "4" map to the same labels, in the same order, as the picker in
        // onSingleClick; any other value, including null, shows an empty text.
        findViewById<TextView?>(R.id.tvCheckResult)?.text = when (checkBillDetailsBean?.checkResult) {
            "1" -> "通过"
            "2" -> "不通过"
            "3" -> "让步接收"
            "4" -> "不涉及"
            else -> ""
        }


        findViewById<TextView?>(R.id.tvAcceptStandard)?.text =
            checkBillDetailsBean?.acceptStandard ?: ""
        findViewById<TextView?>(R.id.tvCheckUserName)?.text = checkBillDetailsBean?.checkUserName
        findViewById<TextView?>(R.id.tvSecondUserName)?.text =
            checkBillDetailsBean?.secondUserNames ?: ""
        findViewById<EditText?>(R.id.etResultValue)?.setTextString(
            checkBillDetailsBean?.resultValue ?: ""
        )
        findViewById<EditText?>(R.id.etResultRemark)?.setTextString(
            checkBillDetailsBean?.resultRemark ?: ""
        )
        val fileList = GsonUtils.fromJson<List<ServerFileBean>?>(
            resultFile,
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        // Saved result files prefill the upload adapter, so on confirm they go to uploadFile
        // together with newly picked ones.
        if (!fileList.isNullOrEmpty()) {
            fileAdapter.data.clear()
            fileAdapter.addData(fileList)

        }
    }

    override fun observe() {
        // An emission marks the end of the upload started by tvConfirm; this is the only path that
        // sets RESULT_OK.
        mViewModel.resultFile.observe(this) {
            checkBillDetailsBean?.resultFile = it
            // The text fields are read only at completion, so edits made while the upload runs are
            // still included.
            val resultValue = findViewById<EditText?>(R.id.etResultValue)?.text?.toString()?.trim() ?: ""
            val resultRemark = findViewById<EditText?>(R.id.etResultRemark)?.text?.toString()?.trim() ?: ""
            checkBillDetailsBean?.resultValue = resultValue
            checkBillDetailsBean?.resultRemark = resultRemark
            val intent = Intent()
            intent.putExtra(CHECK_BILL_DETAILS_BEAN, checkBillDetailsBean)
            setResult(RESULT_OK, intent)
            finish()

        }
        // Receives the path from downloadFile started in openFile; it opens the file only when the
        // path is non-empty and the file exists.
        mViewModel.downloadFilePath.observe(this) {
            if (!StringUtils.isEmpty(it) && FileUtils.isFileExists(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvCheckResult -> {
                val arr = arrayOf("通过", "不通过", "让步接收", "不涉及")
                // Picker position i stores code i+1, e.g. choosing position 2 shows its label and
                // stores "3".
                CommonDialogUtils.showBottomListPop(this, "请选择", arr, -1) { position, text ->
                    when (position) {
                        0 -> {
                            findViewById<TextView?>(R.id.tvCheckResult)?.text = "通过"
                            checkBillDetailsBean?.checkResult = "1"
                        }
                        1 -> {
                            findViewById<TextView?>(R.id.tvCheckResult)?.text = "不通过"
                            checkBillDetailsBean?.checkResult = "2"
                        }
                        2 -> {
                            findViewById<TextView?>(R.id.tvCheckResult)?.text = "让步接收"
                            checkBillDetailsBean?.checkResult = "3"
                        }
                        3 -> {
                            findViewById<TextView?>(R.id.tvCheckResult)?.text = "不涉及"
                            checkBillDetailsBean?.checkResult = "4"
                        }
                        else -> {}
                    }

                }
            }
            R.id.tvCheckUserName -> {
                // Names are built in checkerList order, and a null nickName becomes "" so the
                // chosen position still indexes the matching userId.
                CommonSingleChoosePop(this,
                    false,
                    true,
                    false,
                    mViewModel.checkerList.map { checker: UserBean -> checker.nickName ?: "" }
                        .toCollection(ArrayList()),
                    object : OnChooseCallback() {
                        override fun onChoose(text: String, position: Int) {
                            findViewById<TextView?>(R.id.tvCheckUserName)?.text = text
                            checkBillDetailsBean?.checkUserId =
                                mViewModel.checkerList[position].userId
                            checkBillDetailsBean?.checkUserName = text
                        }
                    }).showPopView()
            }
            R.id.tvSecondUserName -> {

            }
            // Finishes without setResult, so the caller receives the default canceled result and
            // the record is not returned.
            R.id.tvCancel -> {
                finish()
            }
            R.id.tvConfirm -> {
                // The cast relies on the adapter data being the ArrayList created in initEvents.
                val files = fileAdapter.data as ArrayList<ServerFileBean>
                mViewModel.uploadFile(files)
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1005 -> {
                // A picker that returns no data or no Uri is silently ignored.
                if (data != null) {
                    val dataUri = data.data
                    if (dataUri != null) {
                        val path = DocFileUtils.getPath(this, dataUri)
                        // Requires a resolved path to a file with positive length; otherwise only
                        // a toast is shown and nothing is added.
                        if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0) {
                            val serverFileBean = ServerFileBean()
                            serverFileBean.localPath = path ?: ""
                            serverFileBean.fileName = FileUtils.getFileName(path ?: "")
                            fileAdapter.addData(serverFileBean)
                            // At 9 or more files the footer is removed so no further picks can
                            // start, e.g. adding the ninth file removes it; below 9 it is restored
                            // if absent.
                            if (fileAdapter.data.size >= 9) {
                                fileAdapter.removeAllFooterView()
                            } else {
                                if (!fileAdapter.hasFooterLayout()) {
                                    val addView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                    addView.setOnClickListener {
                                        pickFile()
                                    }
                                    fileAdapter.addFooterView(addView)
                                }
                            }
                        } else {
                            "未找到该文件".toastTipMiddle()
                        }
                    }
                }
            }
        }

    }

    private fun openFile(bean: ServerFileBean) {
        // The type is judged from either url or localPath; documents are checked before videos,
        // and videos before images.
        if (FileUtils.isDocFile(bean.url) || FileUtils.isDocFile(bean.localPath)) {
            // Downloaded documents are cached under FILE_DOWNLOAD_PATH by fileName; an existing
            // non-empty copy opens directly, otherwise the view model downloads it and the
            // downloadFilePath observer opens it.
            val downloadPath = AppConstants.FILE_DOWNLOAD_PATH + "/" + bean.fileName
            if (FileUtils.isFileExists(downloadPath) && FileUtils.getLength(downloadPath) > 0) {
                DocFileUtils.openDocFile(this, downloadPath)
            } else {
                mViewModel.downloadFile(bean)
            }
        } else if (FileUtils.isVideo(bean.url) || FileUtils.isVideo(bean.localPath)) {
            // Videos stream from url with an Authorization header holding the bearer token from
            // UserInfoStore.
            PlayUtils.playVideo(
                bean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer " + UserInfoStore.getToken()
            )
        } else if (FileUtils.isImage(bean.url) || FileUtils.isImage(bean.localPath)) {
            // Images are shown from url only, not from localPath.
            DragPhotoViewUtils.showSingleDragPhotoView(this, null, bean.url)
        } else "暂不支持打开此类型的文件".toastTipMiddle()
    }

    private fun setListener() {
    }

    override fun viewModelClass() = CheckInfoViewModel::class.java

    companion object {
        /**
         * The same key carries the record in the launch intent and in the result intent set by the
         * resultFile observer.
         */
        const val CHECK_BILL_DETAILS_BEAN = "check_bill_details_bean"

        @JvmStatic
        fun jump(context: BaseActivity, checkBillDetailsBean: CheckBillDetailsBean, callback: BaseActivity.OnActivityCallback) {
            Intent(context, CheckInfoActivity::class.java).apply {
                putExtra(CHECK_BILL_DETAILS_BEAN, checkBillDetailsBean)
                context.startActivityForResult(this, callback)
            }
        }
    }
}
