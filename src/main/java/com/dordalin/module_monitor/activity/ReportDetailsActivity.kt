/*
 * Shows one report's details, passed in as a serializable EmailBean: department and author, text,
 * creation date and the attached files parsed from a JSON list. Tapping an attachment opens
 * documents locally, or asks the view model to download them first and opens them once
 * localFilePath delivers the saved path; images and videos are shown straight from their URL. When
 * the report belongs to the logged-in user, a title-bar action deletes it through the view model
 * after confirmation. On delete success the activity posts refresh_report_list and closes.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.vm.ReportDetailsViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlin.jvm.JvmStatic

class ReportDetailsActivity : BaseVmActivity<ReportDetailsViewModel>() {

    private var mAdapter: FileAdapter? = null
    private var emailBean: EmailBean? = null

    companion object {

        private const val EMAIL_BEAN = "email_bean"

        @JvmStatic
        fun jump(context: Context, emailBean: EmailBean) {
            val intent = Intent(context, ReportDetailsActivity::class.java)
            intent.putExtra(EMAIL_BEAN, emailBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_report_details
    }

    override fun isEnableHideKeyboard(): Boolean {
        return false
    }

    override fun initEvents() {
        // The safe cast leaves emailBean null rather than throwing when the extra is missing, and
        // every later read falls back to an empty string; this must run before setData, which
        // reads emailBean.
        emailBean = intent?.getSerializableExtra(EMAIL_BEAN) as? EmailBean
        setData()
        findViewById<RecyclerView>(R.id.fileRecycler)?.let { fileRecycler ->
            fileRecycler.layoutManager = LinearLayoutManager(this)
            mAdapter = FileAdapter(arrayListOf())
            mAdapter?.let { adapter ->
                adapter.setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as ServerFileBean
                    // A document already in the downloads folder under the same file name is
                    // opened directly; otherwise downloadFile fetches it and the localFilePath
                    // observer opens the result.
                    if (FileUtils.isDocFile(item.url)) {
                        val path = AppConstants.localExternalDownloadsPath + "/" + item.fileName
                        // A zero-length file counts as not downloaded, so an empty leftover copy
                        // triggers a fresh download instead of opening.
                        if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0) {
                            DocFileUtils.openDocFile(this@ReportDetailsActivity, path)
                        } else {
                            mViewModel.downloadFile(item)
                        }
                    } else if (FileUtils.isImage(item.url)) {
                        DragPhotoViewUtils.showSingleDragPhotoView(
                            this@ReportDetailsActivity,
                            null,
                            item.url
                        )
                    } else if (FileUtils.isVideo(item.url)) {
                        //显示视频
                        PlayUtils.playVideo(item.url, supportFragmentManager, "Authorization", "Bearer ${UserInfoStore.token}")
                    } else {
                        "暂不支持打开此类型的文件".toastTipMiddle()
                    }
                }
                fileRecycler.adapter = adapter
            }
        }
        // opinionFile holds a JSON array of ServerFileBean; a null bean becomes an empty string,
        // and a null parse result or an empty list adds nothing.
        val opinionFile = emailBean?.opinionFile ?: ""
        GsonUtils.fromJson<MutableList<ServerFileBean>>(
            opinionFile,
            GsonUtils.getListType(ServerFileBean::class.java)
        )?.run {
            if (isNotEmpty()) {
                mAdapter?.addData(this)
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {

        }
    }

    override fun observe() {
        // Only paths that are document files are opened here.
        mViewModel.localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        }
    }

    private fun setData() {
        findViewById<TextView>(R.id.tvDeptNameAndUserName)?.text =
            "${emailBean?.deptName ?: ""}-${emailBean?.opinionUserName ?: ""}"
        findViewById<TextView>(R.id.tvContent)?.text = emailBean?.emailText ?: ""
        // createTime is parsed with TimeUtils' default pattern and shown as year/month/day
        // separated by slashes.
        findViewById<TextView>(R.id.tvCreateTime)?.text =
            TimeUtils.millis2String(
                TimeUtils.string2Millis(emailBean?.createTime ?: ""),
                "yyyy/MM/dd"
            )
        // The right-hand title text is the delete action, so it is only visible when the report's
        // userId matches the logged-in user's ID.
        if (emailBean?.userId == UserInfoStore.userID) {
            findViewById<TitleBarView>(R.id.titleBar)?.setRightTextVisibility(View.VISIBLE)
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.setRightTextVisibility(View.GONE)
        }
        // The listener is set in both cases, but a GONE view can't be tapped; deleteEmail runs
        // only after confirmation and only when a bean is present.
        findViewById<TitleBarView>(R.id.titleBar)?.setOnRightTextClickListener {
            CommonDialogUtils.showConfirmDialog(this, "提示", "确认要删除该举报", confirmListener = {
                emailBean?.run {
                    mViewModel.deleteEmail(this)
                }
            })
        }
        // Only in debug builds, and only for one particular nickname, is the reporter's userName
        // shown; INVISIBLE keeps the view's space in the layout.
        if (AppConstants.isDebug && UserInfoStore.nickName == "张三") {
            findViewById<TextView>(R.id.tvUserName)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUserName)?.text = emailBean?.userName ?: ""
        } else {
            findViewById<TextView>(R.id.tvUserName)?.visibility = View.INVISIBLE
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            ReportDetailsViewModel.delete_email_success -> {
                // ReportListFragment observes this event and refreshes its list, so the deleted
                // report disappears there before this screen closes.
                LiveEventBus.get("refresh_report_list", String::class.java).post("")
                finish()
            }
        }
    }

    override fun viewModelClass(): Class<ReportDetailsViewModel> {
        return ReportDetailsViewModel::class.java
    }

}
