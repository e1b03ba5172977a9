/*
 * Shows one quality exception record and lets the user close, complete, transfer or delete it,
 * attaching up to nine local files and a remark. jump passes the record as an intent extra.
 * initEvents reads it, sets up three lists and asks QualityDetailsViewModel for the latest
 * details. The qualityBean observer then replaces the stored record and calls setData, which fills
 * the views and shows controls according to status and permissions. Action buttons confirm first,
 * then call the view model. onSuccess broadcasts a list refresh and closes the screen.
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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.adapter.QualityOperationAdapter
import com.dordalin.module_monitor.adapter.pnode.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.bean.QualityBean
import com.dordalin.module_monitor.bean.QualityOperationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.QualityDetailsViewModel
import com.dordalin.module_monitor.widget.ChoosePersonPop
import com.lantevan.pgyersdk.PgyerSDKManager
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlin.jvm.JvmStatic

class QualityDetailsActivity : BaseVmActivity<QualityDetailsViewModel>() {

    companion object {
        /**
         * Intent extra key; jump writes the record under it and initEvents reads it back with
         * getSerializableExtra, so both sides must use this key.
         */
        private const val QUALITY_BEAN = "quality_bean"

        //可以关闭【关闭】权限
        private const val CLOSE_PERMISSION = "exception:operate:close"

        //可以关闭【完成】权限
        private const val COMPLETE_PERMISSION = "exception:operate:complete"

        //【删除】权限
        private const val REMOVE_PERMISSION = "qualityexception:record:remove"

        @JvmStatic
        fun jump(context: Context, qualityBean: QualityBean) {
            val intent = Intent(context, QualityDetailsActivity::class.java).apply {
                putExtra(QUALITY_BEAN, qualityBean)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Adapter for the record's operation history; setData replaces its rows.
     */
    private var mAdapter: QualityOperationAdapter? = null
    /**
     * Adapter for the files already attached to the record; setData replaces its rows.
     */
    private var fileAdapter: FileAdapter? = null
    /**
     * Starts as the intent record and is replaced by every record the view model emits, so the
     * action buttons act on the latest server copy.
     */
    private var qualityBean: QualityBean? = null
    private var isLike: Boolean = false
    override fun initEvents() {
        // The safe cast leaves this null when the extra is missing or of another type; the details
        // request at the end of this method is then skipped.
        qualityBean = intent?.getSerializableExtra(QUALITY_BEAN) as? QualityBean?
        setOnClickListener(
            intArrayOf(
                R.id.tvClose,
                R.id.tvComplete,
                R.id.tvTrans,
                R.id.tvChooseTrans,
                R.id.tvDelete
            )
        )
        findViewById<RecyclerView>(R.id.rvQualityOperation)?.apply {
            layoutManager = LinearLayoutManager(this@QualityDetailsActivity)
            val adapter1 = QualityOperationAdapter(ArrayList())
            adapter1.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as QualityOperationBean
            }

            //设置点击文件
            adapter1.setOnClickFileListener(object : QualityOperationAdapter.OnClickFileListener {
                // Routes a tapped file by its extension. A document is opened from a local copy
                // named by the file name under the downloads path, or downloaded through the view
                // model, whose downloadFilePath observer opens it once it arrives. Videos stream
                // with the user token and images open in the photo viewer; other types do nothing
                // here.
                override fun onClickFile(bean: ServerFileBean) {
                    if (FileUtils.isDocFile(bean.fileName)) {
                        val filePathName =
                            AppConstants.localExternalDownloadsPath + "/" + bean.fileName
                        // A zero-length local file counts as not downloaded, so an empty copy is
                        // fetched again instead of being opened.
                        if (FileUtils.isFileExists(filePathName) && FileUtils.getLength(filePathName) > 0) {
                            DocFileUtils.openDocFile(this@QualityDetailsActivity, filePathName)
                        } else mViewModel.downloadFile(bean)
                    } else if (FileUtils.isVideo(bean.fileName)) {
                        // The bearer token is passed as an Authorization header so the video
                        // request carries the user's login.
                        PlayUtils.playVideo(
                            bean.url,
                            supportFragmentManager,
                            "Authorization",
                            "Bearer ${UserInfoStore.getToken()}"
                        )
                    } else if (FileUtils.isImage(bean.fileName)) {
                        DragPhotoViewUtils.showSingleDragPhotoView(
                            this@QualityDetailsActivity,
                            null,
                            bean.url,
                            isShowSaveBtn = true
                        )
                    }
                }

            })
            mAdapter = adapter1
            adapter = mAdapter
        }

        // The record's own files are routed the same way in a different order: image, then video,
        // then document. Here, unlike the operation list, an unsupported type shows a toast.
        findViewById<RecyclerView>(R.id.rvFile)?.apply {
            layoutManager = LinearLayoutManager(this@QualityDetailsActivity)
            val adapter1 = FileAdapter(ArrayList())
            adapter1.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ServerFileBean
                if (FileUtils.isImage(bean.fileName)) {
                    DragPhotoViewUtils.showSingleDragPhotoView(
                        this@QualityDetailsActivity,
                        null,
                        bean.url,
                        isShowSaveBtn = true
                    )
                } else if (FileUtils.isVideo(bean.fileName)) {
                    PlayUtils.playVideo(
                        bean.url,
                        supportFragmentManager,
                        "Authorization",
                        "Bearer ${UserInfoStore.getToken()}"
                    )
                } else if (FileUtils.isDocFile(bean.fileName)) {
                    //打开文件
                    val filePathName =
                        AppConstants.localExternalDownloadsPath + "/" + bean.fileName
                    if (FileUtils.isFileExists(filePathName) && FileUtils.getLength(filePathName) > 0) {
                        DocFileUtils.openDocFile(this@QualityDetailsActivity, filePathName)
                    } else mViewModel.downloadFile(bean)
                } else {
                    "暂不支持打开该文件类型的文件".toastTipMiddle()
                }
            }
            fileAdapter = adapter1
            adapter = fileAdapter
        }

        // Holds the local paths the user picked for upload; tapping a row opens that path as a
        // document.
        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@QualityDetailsActivity)
            val adapter = FileChooseAdapter(ArrayList())
            adapter.setOnItemClickListener { adapter, view, position ->
                DocFileUtils.openDocFile(
                    this@QualityDetailsActivity,
                    adapter.data[position] as String
                )
            }
            val footView =
                ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            // The footer row is the add button; tapping it opens the system file picker.
            footView.setOnClickListener {
                pickFile()
            }
            adapter.addFooterView(footView)
            // Kept in a lateinit field because onActivityResult and every action button read its
            // data.
            uploadFileAdapter = adapter
            setAdapter(uploadFileAdapter)
        }

        // Returning here ends initEvents without a request when no record came with the intent.
        mViewModel.qualityDetails(qualityBean ?: return)

    }

    private lateinit var uploadFileAdapter: FileChooseAdapter

    /**
     * Handles the file picker result: it resolves the picked uri to a path and adds the path to
     * the upload list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1005 -> {
                data?.apply {
                    // return@apply only leaves this block when the result has no uri.
                    val uri = this.data ?: return@apply
                    // A plain return here leaves onActivityResult entirely when
                    // PgyerSDKManager.mContext is null.
                    val filePath = DocFileUtils.getPath(
                        PgyerSDKManager.mContext ?: return,
                        uri
                    )
                    LogUtils.e("---------file path = $filePath-----------------")
                    LogUtils.e("---------file length = ${FileUtils.getLength(filePath)}-----------------")
                    // An empty path or a zero-length file is rejected with a not-found toast
                    // instead of being added.
                    if (!StringUtils.isEmpty(filePath) && FileUtils.getLength(filePath) > 0) {
                        uploadFileAdapter.addData(filePath ?: "")
                        // Caps the list at nine. With eight paths already listed, adding one makes
                        // nine, so the footer is removed and no further picks can start.
                        if (uploadFileAdapter.data.size >= 9) {
                            uploadFileAdapter.removeAllFooterView()
                            return@apply
                        }
                        // Below nine entries, the add footer is put back if it is missing, so the
                        // picker stays reachable.
                        if (!uploadFileAdapter.hasFooterLayout()) {
                            val footView =
                                ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                            footView.setOnClickListener {
                                pickFile()
                            }
                            uploadFileAdapter.addFooterView(footView)
                        }
                    } else "未找到该文件".toastTipMiddle()
                }
            }
        }
    }

    //1005：选择文件的请求码
    private fun pickFile() {
        // Request code 1005 is what onActivityResult matches to recognise this picker's result.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    /**
     * Built on first use and reused afterwards; see showPersonChooseDialog.
     */
    private var choosePersonPop: ChoosePersonPop? = null
    /**
     * The transfer target chosen in the popup. tvTrans refuses to run while it is null.
     */
    private var deptBean: DeptBean? = null
    /**
     * Each record action shows a confirmation dialog and calls the view model only when the user
     * confirms.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvClose -> {
                CommonDialogUtils.showConfirmDialog(
                    this,
                    "提示",
                    "确定要关闭该问题？",
                    onConfirmCallback = {
                        val remark = findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: ""
                        mViewModel.closeException(
                            qualityBean ?: return@showConfirmDialog, uploadFileAdapter.data as? ArrayList<String>
                                ?: arrayListOf(), remark = remark
                        )
                    })
            }
            R.id.tvComplete -> {
                CommonDialogUtils.showConfirmDialog(
                    this,
                    "提示",
                    "确定要完成该问题？",
                    onConfirmCallback = {
                        val remark = findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: ""
                        mViewModel.completeException(
                            qualityBean ?: return@showConfirmDialog, uploadFileAdapter.data as? ArrayList<String>
                                ?: arrayListOf(), remark = remark
                        )
                    })
            }
            // The first tap with no department list only starts a fetch, and the deptList observer
            // opens the popup when the data arrives. Later taps open the popup directly.
            R.id.tvChooseTrans -> {
                //显示选择转派人
                if (mViewModel.deptList.value.isNullOrEmpty()) {
                    //如果为空，先请求
                    mViewModel.deptUserTreeLeader()
                } else {
                    showPersonChooseDialog()
                }
            }
            R.id.tvTrans -> {
                // A transfer cannot start until a person has been chosen in the popup.
                if (deptBean == null) {
                    "请先选择转派的人员".toastTipMiddle()
                    return
                }
                CommonDialogUtils.showConfirmDialog(
                    this,
                    "提示",
                    "确定要转派该问题？",
                    onConfirmCallback = {
                        val remark = findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: ""
                        mViewModel.transfer(
                            qualityBean ?: return@showConfirmDialog,
                            uploadFileAdapter.data as? ArrayList<String> ?: arrayListOf(),
                            deptBean?.id ?: "",
                            deptBean?.name ?: "",
                            remark
                        )
                    })
            }
            R.id.tvDelete -> {
                CommonDialogUtils.showConfirmDialog(
                    this,
                    "提示",
                    "确定要删除该问题？",
                    onConfirmCallback = {
                        mViewModel.deleteQuality(qualityBean ?: return@showConfirmDialog)
                    })
            }
        }
    }

    override fun observe() {
        mViewModel.apply {
            // Opens a document once its download from onClickFile has finished.
            downloadFilePath.observe(this@QualityDetailsActivity) {
                DocFileUtils.openDocFile(this@QualityDetailsActivity, it)
            }
            // The server copy overwrites the intent copy before setData runs, so setData's
            // nowUserId check reads the same record it is drawing.
            qualityBean.observe(this@QualityDetailsActivity) {
                this@QualityDetailsActivity.qualityBean = it
                setData(it)
            }
            // On each list emission, an empty list shows a no-data toast; otherwise the chooser
            // opens.
            deptList.observe(this@QualityDetailsActivity) {
                if (it.isEmpty()) "暂无数据".toastTipMiddle()
                else showPersonChooseDialog()
            }
        }
    }

    /**
     * The popup is created once with the department list as it is at that moment. Later calls show
     * that same popup without rebuilding it from newer list values.
     */
    private fun showPersonChooseDialog() {
        if (choosePersonPop == null) {
            choosePersonPop = ChoosePersonPop(
                this@QualityDetailsActivity,
                mViewModel.deptList.value!!,
                ScoreNodeSectionAdapter.OnChoosePersonListener { bean ->
                    choosePersonPop?.dismiss()
                    // Stores the chosen person and shows their name on the choose button, which
                    // both labels the choice and enables tvTrans.
                    deptBean = bean
                    findViewById<TextView>(R.id.tvChooseTrans)?.text = deptBean!!.name
                })
        }
        choosePersonPop?.showPopView()
    }

    private fun setData(bean: QualityBean) {
        findViewById<TextView>(R.id.tvExceptionName)?.text = bean.exceptionName
        // Codes are turned into display labels by matching dictValue in the constant lists. An
        // unknown code shows empty text.
        findViewById<TextView>(R.id.tvExceptionType)?.text =
            MonitorConstants.qualityTypeList.find {
                it.dictValue == bean.exceptionType
            }?.dictLabel ?: ""
        findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName
        findViewById<TextView>(R.id.tvStationName)?.text = bean.stationName
        findViewById<TextView>(R.id.tvDevice)?.text =
            MonitorConstants.deviceTypeList.find {
                it.dictValue == bean.device
            }?.dictLabel ?: ""
        findViewById<TextView>(R.id.tvProposer)?.text = bean.proposer
        findViewById<TextView>(R.id.tvExceptionMsg)?.text = bean.exceptionMsg
        findViewById<TextView>(R.id.tvAnalysis)?.text = bean.analysis
        // Clearing and then adding replaces the file rows rather than appending to the previous
        // ones.
        fileAdapter?.data?.clear()
        fileAdapter?.addData(bean.fileList ?: arrayListOf())
        // Status codes "0" to "3" each set a label and a colour. Any other value clears the text
        // and leaves the colour unchanged.
        when (bean.status) {
            "0" -> findViewById<TextView>(R.id.tvStatus)?.apply {
                text = "备用"
                setTextColor(ColorUtils.getColor(R.color.color_yellow))
            }
            "1" -> findViewById<TextView>(R.id.tvStatus)?.apply {
                text = "进行中"
                setTextColor(ColorUtils.getColor(R.color.color_green))
            }
            "2" -> findViewById<TextView>(R.id.tvStatus)?.apply {
                text = "已关闭"
                setTextColor(ColorUtils.getColor(R.color.color_666666))
            }
            "3" -> findViewById<TextView>(R.id.tvStatus)?.apply {
                text = "已完成"
                setTextColor(ColorUtils.getColor(R.color.color_primary))
            }
            else -> findViewById<TextView>(R.id.tvStatus)?.text = ""
        }

        mAdapter?.data?.clear()
        mAdapter?.addData(bean.operateList ?: arrayListOf())

        // The attachment, transfer and remark sections are shown only while the status is "1"; any
        // other status hides them.
        if (bean.status == "1") {
            findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTrans)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTrans)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.GONE
        }
        //显示操作按钮
        if (UserInfoStore.getPermission().contains(CLOSE_PERMISSION) && bean.status == "1") {
            findViewById<TextView>(R.id.tvClose)?.visibility = View.VISIBLE
        }
        if (UserInfoStore.getPermission().contains(COMPLETE_PERMISSION) && bean.status == "1") {
            findViewById<TextView>(R.id.tvComplete)?.visibility = View.VISIBLE
        }
        if (UserInfoStore.getPermission().contains(REMOVE_PERMISSION)) {
            findViewById<TextView>(R.id.tvDelete)?.visibility = View.VISIBLE
        }
        //判断是否是需要转派人
        if (UserInfoStore.getUserID() == qualityBean?.nowUserId && bean.status == "1") {
            findViewById<TextView>(R.id.tvTrans)?.visibility = View.VISIBLE
        }
    }

    /**
     * Each of the four success codes shows a toast, posts an empty string on
     * "refresh_quality_list" so listening list screens reload, and finishes this screen. Other
     * codes are ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            QualityDetailsViewModel.transfer_success -> {
                "转派成功".toastTipMiddle()
                //发布刷新质量问题列表
                LiveEventBus.get("refresh_quality_list", String::class.java)
                    .post("")
                finish()
            }
            QualityDetailsViewModel.close_success -> {
                "关闭成功".toastTipMiddle()
                //发布刷新质量问题列表
                LiveEventBus.get("refresh_quality_list", String::class.java)
                    .post("")
                finish()
            }
            QualityDetailsViewModel.complete_success -> {
                "完成成功".toastTipMiddle()
                //发布刷新质量问题列表
                LiveEventBus.get("refresh_quality_list", String::class.java)
                    .post("")
                finish()
            }
            QualityDetailsViewModel.delete_success -> {
                "删除成功".toastTipMiddle()
                //发布刷新质量问题列表
                LiveEventBus.get("refresh_quality_list", String::class.java)
                    .post("")
                finish()
            }
        }

    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    override fun getLayoutResId(): Int = R.layout.main_activity_quality_details

    /**
     * Class the base activity uses to create mViewModel.
     */
    override fun viewModelClass(): Class<QualityDetailsViewModel> =
        QualityDetailsViewModel::class.java

    override fun isEnableHideKeyboard(): Boolean = false
}
