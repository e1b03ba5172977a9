/*
 * Lets the user file a complaint about one order, with a text description, pictures and up to nine
 * attached documents. The order ID and group type arrive as intent extras set by jump and are read
 * in initEvents, which also builds the picture grid and a document list whose footer row opens a
 * file picker. Picker results come back through onActivityResult: pictures replace the grid
 * contents and documents are appended to the list. Submitting checks the text, asks for
 * confirmation, then hands everything to ComplaintViewModel.addComplaints. onSuccess closes the
 * screen once the view model reports the add-complaint success state.
 */
package com.dordalin.module_monitor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.ComplaintViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class ComplaintActivity : BaseVmActivity<ComplaintViewModel>() {

    companion object {
        private const val ORDER_ID = "order_id"
        private const val GROUP_TYPE = "group_type"

        /**
         * Use this to start the screen, because initEvents reads the order ID and group type from
         * these two extras and falls back to empty strings if they are missing.
         */
        @JvmStatic
        fun jump(context: Context, orderID: String, groupType: String) {
            val intent = Intent(context, ComplaintActivity::class.java)
            intent.putExtra(ORDER_ID, orderID)
            intent.putExtra(GROUP_TYPE, groupType)
            context.startActivity(intent)
        }
    }

    private var orderID = ""
    private var groupType = ""
    override fun getLayoutResId() = R.layout.main_complaint_activity

    override fun viewModelClass() = ComplaintViewModel::class.java
    private lateinit var gridImageAdapter: GridImageAdapter
    /**
     * Backing list shared with gridImageAdapter. The picture results in onActivityResult change it
     * through the adapter's data.
     */
    private val picData = ArrayList<LocalMedia>()
    private lateinit var fileAdapter: FileChooseAdapter

    override fun initEvents() {
        orderID = intent?.getStringExtra(ORDER_ID) ?: ""
        groupType = intent?.getStringExtra(GROUP_TYPE) ?: ""
        // The adapters are created only when their views are found. Later code uses
        // gridImageAdapter and fileAdapter without checks, so both views must exist in the layout.
        findViewById<RecyclerGridView>(R.id.uploadPicRV)?.also {
            gridImageAdapter = GridImageAdapter(this, picData)
            it.adapter = gridImageAdapter
        }
        findViewById<RecyclerView>(R.id.uploadFileRV)?.also { uploadFileRV ->
            uploadFileRV.layoutManager = LinearLayoutManager(this)
            fileAdapter = FileChooseAdapter(ArrayList()).also {
                // Rows hold plain path strings, so a click opens the file at that path.
                it.setOnItemClickListener { adapter, _, position ->
                    val filePath = adapter.data[position] as String
                    DocFileUtils.openDocFile(this, filePath)
                }
                // The footer is the "add file" row. It stays at the end of the list until the
                // limit in onActivityResult removes it.
                val addFileLayout = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                addFileLayout.setOnClickListener {
                    pickFile()
                }
                it.addFooterView(addFileLayout)
            }
            uploadFileRV.adapter = fileAdapter
        }
        setOnClickListener(R.id.tvComplaints)
    }

    private fun pickFile() {
        val pickFileIntent: Intent = IntentUtils.getPicAllTypeFileIntent()
        // Request code 1005 is what onActivityResult matches to treat the result as a picked
        // document.
        startActivityForResult(pickFileIntent, 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both pickers.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picture selector: gallery (188) or camera (909)
                188, 909 -> {
                    val result = PictureSelector.obtainSelectorList(data)
                    // A non-empty selection replaces the whole grid rather than adding to it. An
                    // empty result leaves the current pictures untouched.
                    if (result.isNotEmpty()) {
                        ThreadUtils.runOnUiThread {
                            gridImageAdapter.data.clear()
                            gridImageAdapter.data.addAll(result)
                            gridImageAdapter.notifyDataSetChanged()
                        }
                    }
                }
                1005 -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            val path = DocFileUtils.getPath(this, uri)
                            // The file is rejected when no path can be resolved from the URI, or
                            // when the file has no content.
                            if (StringUtils.isEmpty(path) || FileUtils.getLength(path) <= 0) {
                                "未找到该文件".toastTipMiddle()
                            } else {
                                fileAdapter.addData(path ?: "")
                                // At nine files the footer is removed, so no more files can be
                                // picked. For example, adding the ninth file removes it. Below
                                // nine, the footer is put back if it is missing.
                                if (fileAdapter.data.size >= 9) {
                                    fileAdapter.removeAllFooterView()
                                } else {
                                    if (!fileAdapter.hasFooterLayout()) {
                                        ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                            .also {
                                                it.setOnClickListener { view ->
                                                    pickFile()
                                                }
                                                fileAdapter.addFooterView(it)
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvComplaints -> {
                val etComplaints =
                    findViewById<EditText>(R.id.etComplaints)?.text?.toString()?.trim() ?: ""
                if (StringUtils.isEmpty(etComplaints)) {
                    "请输入投诉说明".toastTipMiddle()
                    return
                }
                // The complaint is sent only from the confirm action. Cancelling the dialog sends
                // nothing.
                CommonDialogUtils.showConfirmDialog(this,
                    "提示",
                    "确定要进行投诉？",
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    false,
                    null,
                    {
                        mViewModel.addComplaints(
                            etComplaints,
                            orderID,
                            groupType,
                            gridImageAdapter.data,
                            fileAdapter.data as ArrayList<String>
                        )

                    },
                    null)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states from the view model are ignored here.
        if (successState == ComplaintViewModel.add_complaints_success) {
            "投诉成功，请等待处理".toastTipMiddle()
            finish()
        }
    }

}
