/*
 * Shows one work item's details passed through the launching Intent, lists its attached files and
 * lets the user submit an annotation on it. jump() packs the beans as Serializable extras, and
 * initEvents reads them back, fills the text views, parses the upFiles JSON into the attachment
 * adapter and registers the confirm click. Tapping an attachment routes by file type; documents
 * not yet on disk are downloaded through the view model, and observe() opens them once
 * localFilePath posts a path. Confirm sends the trimmed remark through paperComment, and when
 * onSuccess reports comment_success the activity posts a refresh event on Bus and finishes.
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
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.WorkDetailViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class WorkDetailActivity : BaseVmActivity<WorkDetailViewModel>() {

    /**
     * Assigned only inside the uploadFileRV apply block, so the later addData call relies on that
     * view existing in the layout.
     */
    private lateinit var fileAdapter: FileDisplayAdapter
    private var paperInfoBean: PaperInfoBean? = null
    /**
     * Null when jump was given no detail bean: the text views keep their layout values, the
     * attachment section is hidden and confirm sends nothing.
     */
    private var bean: DetailInfoBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_work_detail_activity
    }

    override fun initEvents() {
        // The as? casts turn a missing or differently typed extra into null instead of throwing.
        paperInfoBean = intent?.getSerializableExtra(PAPER_INFO_BEAN) as? PaperInfoBean
        bean = intent?.getSerializableExtra(DETAIL_INFO_BEAN) as? DetailInfoBean
        bean?.run {
            findViewById<TextView>(R.id.tvWorkName)?.run { text = workName ?: "" }
            findViewById<TextView>(R.id.tvWorkDetail)?.run { text = workDetail ?: "" }
            findViewById<TextView>(R.id.tvWorkStartEndTime)?.run { text = "$workStartTime" + "至" + "$workEndTime" }
            findViewById<TextView>(R.id.tvWorkTime)?.run { text = workTime }

        }
        //附件列表
        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@WorkDetailActivity)
            fileAdapter = FileDisplayAdapter(arrayListOf())
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                val serverFileBean = adapter.data[position] as ServerFileBean
                openFile(serverFileBean)
            }
            adapter = fileAdapter
        }
        // A null or empty upFiles becomes "[]", so the parsed list is empty and the attachment
        // section is set to GONE.
        var upFileJson =
            if (StringUtils.isEmpty(bean?.upFiles)) "[]" else bean?.upFiles
        var upFilesList = GsonUtils.fromJsonToList(
            upFileJson,
            ServerFileBean::class.java
        ) as ArrayList<ServerFileBean>
        if (upFilesList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llFileLayout)?.run { visibility = View.VISIBLE }
            fileAdapter.addData(upFilesList)
        } else {
            findViewById<LinearLayout>(R.id.llFileLayout)?.run { visibility = View.GONE }
        }
        setOnClickListener(intArrayOf(R.id.tvConfirm))
    }

    //文件点击
    private fun openFile(bean: ServerFileBean) {
        if (FileUtils.isDocFile(bean.url)) {
            val filePath = "${AppConstants.localExternalDownloadsPath}/${bean.fileName}"
            // A document counts as downloaded only if a file named fileName exists in the
            // downloads folder and is longer than zero bytes; otherwise the view model downloads
            // it and observe() opens the saved path.
            if (!FileUtils.isFileExists(filePath) || FileUtils.getLength(filePath) <= 0) {
                getMViewModel().downloadFile(bean)
            } else {
                DocFileUtils.openDocFile(this, filePath)
            }
        } else if (FileUtils.isVideo(bean.url)) {
            //如果是视频文件
            PlayUtils.playVideo(
                bean.url,
                supportFragmentManager,
                "Authorization", "Bearer ${UserInfoStore.token}"
            )
        } else if (FileUtils.isImage(bean.url)) {
            //如果是图片
            DragPhotoViewUtils.showSingleDragPhotoView(
                this,
                null,
                bean.url, null, null, false
            )
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }

    override fun observe() {
        // Only paths recognised as documents are opened; any other posted path is ignored.
        getMViewModel().localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        }
    }


    //选择文件
    private fun pickFile() {
        startActivityForResult(
            IntentUtils.getPicAllTypeFileIntent(),
            1005
        )
    }


    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvConfirm -> {
                // A missing EditText and blank or whitespace-only input both end as an empty
                // string and stop at the prompt toast.
                val text = findViewById<EditText>(R.id.etLeaderRemark)?.text?.toString()?.trim() ?: ""
                if (StringUtils.isEmpty(text)) {
                    "请输入批注内容".toastTipMiddle()
                    return
                }
                // Without a detail bean the click returns silently and no comment is sent.
                getMViewModel().paperComment(bean ?: return, text)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored; on comment_success the refresh_paper_info_list event
        // is posted with an empty payload before the screen finishes.
        if (successState == WorkDetailViewModel.comment_success) {
            "批注成功".toastTipMiddle()
            Bus.post("refresh_paper_info_list", "")
            finish()
        }
    }

    override fun viewModelClass(): Class<WorkDetailViewModel> {
        return WorkDetailViewModel::class.java
    }

    companion object {
        private const val PAPER_INFO_BEAN = "paper_info_bean"
        private const val DETAIL_INFO_BEAN = "detail_info_bean"

        @JvmStatic
        fun jump(context: Context, paperInfoBean: PaperInfoBean, bean: DetailInfoBean?) {
            val intent = Intent(context, WorkDetailActivity::class.java)
            intent.putExtra(PAPER_INFO_BEAN, paperInfoBean)
            bean?.let { intent.putExtra(DETAIL_INFO_BEAN, it) }
            context.startActivity(intent)
        }
    }
}
