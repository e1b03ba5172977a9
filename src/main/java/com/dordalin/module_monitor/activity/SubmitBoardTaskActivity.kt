/*
 * Lets the user attach up to nine files to a board task, add a remark and submit them. The task
 * bean arrives as a serializable extra, and a RecyclerView lists the chosen file paths with a
 * footer view that launches the picker. Picker results come back in onActivityResult under request
 * code 1005; they are checked and added to the adapter, and the footer is removed once nine paths
 * are listed. On confirm, the bean, remark and paths go to the view model, and SUCCESS_SUBMIT
 * posts a list refresh event and closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.vm.SubmitBoardTaskViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import kotlin.jvm.JvmStatic

class SubmitBoardTaskActivity : BaseVmActivity<SubmitBoardTaskViewModel>() {

    companion object {

        private const val BOARD_TASK_BEAN = "board_task_bean"

        @JvmStatic
        fun jump(context: Context, bean: BoardTaskListBean) {
            val intent = Intent(context, SubmitBoardTaskActivity::class.java)
            intent.putExtra(BOARD_TASK_BEAN, bean)
            context.startActivity(intent)
        }

    }

    private var bean: BoardTaskListBean? = null
    private lateinit var fileAdapter: FileChooseAdapter

    override fun getLayoutResId(): Int = R.layout.m_submit_board_task_activity

    override fun initEvents() {
        // Null when the extra is missing or is not a BoardTaskListBean; submitting then does
        // nothing.
        bean = intent?.getSerializableExtra(BOARD_TASK_BEAN) as? BoardTaskListBean
        setOnClickListener(R.id.btnAdd)
        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            this.layoutManager = LinearLayoutManager(this@SubmitBoardTaskActivity)
            val adapter = FileChooseAdapter(arrayListOf())
            // Items are stored as path strings, so tapping one opens that path with DocFileUtils.
            adapter.setOnItemClickListener { quickAdapter, _, position ->
                val file = quickAdapter.data[position] as String
                DocFileUtils.openDocFile(this@SubmitBoardTaskActivity, file)
            }
            val view = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            view.setOnClickListener {
                pickFile()
            }
            // The footer acts as the add button; onActivityResult removes it or restores it
            // depending on the file count.
            adapter.addFooterView(view)
            fileAdapter = adapter
            this.adapter = adapter
        }
    }

    private fun pickFile() {
        // 1005 must match the check in onActivityResult.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005 && data != null) {
            val uri = data.data
            uri?.let { it ->
                val path = DocFileUtils.getPath(this@SubmitBoardTaskActivity, it)
                // Paths that can't be resolved, or that point to an empty file, are rejected
                // before anything is added.
                if (StringUtils.isEmpty(path) || FileUtils.getLength(path) <= 0L) {
                    "未找到该文件".toastTipMiddle()
                    return
                }
                fileAdapter.addData(path ?: "")
                // at most 9 files: hide the add footer once the limit is reached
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
            }
        }
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.btnAdd) {
            judgeAndUpload()
        }
    }

    private fun judgeAndUpload() {
        // The remark is read when the button is tapped, not when the dialog is confirmed.
        val remark = findViewById<android.widget.EditText>(R.id.etRecRemark)?.text?.toString() ?: ""
        CommonDialogUtils.showConfirmDialog(
            this@SubmitBoardTaskActivity,
            "提示",
            "确定要完成该任务？",
            confirm = {
                mViewModel.submitBoardTask(bean ?: return@showConfirmDialog, remark, (fileAdapter.data as? ArrayList<String>) ?: arrayListOf())
            }
        )
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == SubmitBoardTaskViewModel.SUCCESS_SUBMIT) {
            Bus.postEvent("refresh_board_task_list", "")
            "提交成功".toastSuccessMiddle()
            finish()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun viewModelClass(): Class<SubmitBoardTaskViewModel> =
        SubmitBoardTaskViewModel::class.java

}
