/*
 * Implements the screen where a maintainer records a maintenance job for an asset handed over in
 * the launching intent as a serialized MaintainBean. initEvents reads that record, builds the
 * picture, video and attachment lists, fills the read-only fields through setDataToView, wires the
 * date pickers and submit button through setListener, then asks the view model for asset details.
 * Picked start and end times live in two millisecond fields, where 0 means "not picked yet"; the
 * submit handler checks them along with the text fields and lists before upload hands everything
 * to MaintainEditViewModel.addMaintain. Results come back through observe, which fills the detail
 * fields and opens downloaded documents, and through onSuccess, which signals the list screen to
 * refresh and closes the page.
 */
package com.dordalin.module_asset.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.PartAdapter
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.utils.TimeUtil
import com.dordalin.module_asset.vm.MaintainEditViewModel
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_customview.MySyncHorizontalScrollView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.permission.RxPermissionUtils

import java.util.Calendar

import kotlin.jvm.JvmStatic

/**
 * Description: 录入保养信息
 *
 */
class MaintainEditActivity : BaseVmActivity<MaintainEditViewModel>() {
    companion object {
        /**
         * Intent extra key shared by jump, which writes the record, and initEvents, which reads it
         * back.
         */
        private const val MAINTAIN_RECORD_BEAN = "maintain_record_bean"

        /**
         * 录入保养信息页面
         */
        @JvmStatic
        fun jump(context: Context, maintainRecordBean: MaintainBean) {
            // Launches this screen for one record; the bean travels as a Serializable extra, so
            // MaintainBean has to stay serializable for this handoff to work.
            val intent = Intent(context, MaintainEditActivity::class.java)
            intent.putExtra(MAINTAIN_RECORD_BEAN, maintainRecordBean)
            context.startActivity(intent)
        }
    }

    /**
     * Record being maintained, read from the intent in initEvents; it is null when the extra is
     * absent, and most labels, the prefilled fields and the upload call run only when it is set.
     */
    private var maintainRecordBean: MaintainBean? = null
    /**
     * Picked start and end times in epoch milliseconds; 0 means the user has not picked that end
     * yet, which both picker callbacks and the submit checks rely on.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    /**
     * Adapter for picked or captured pictures; its items are path or content-URI strings, read
     * back as strings when submitting.
     */
    internal lateinit var mAdapterOne: FileChooseAdapter
    /**
     * Adapter for picked videos; its items are path strings, checked for size when submitting.
     */
    internal lateinit var mAdapterTwo: FileChooseAdapter
    /**
     * Editable list of extra files the maintainer attaches; each row is a ServerFileBean with only
     * a local path, and the whole list is sent as the attachments.
     */
    private lateinit var mAdapterThree: FileDisplayAdapter
    /**
     * Read-only list of files already attached to the record, parsed from its fileIds JSON;
     * created only when a record is present.
     */
    private lateinit var mAdapterFour: FileDisplayAdapter
    /**
     * Table of parts parsed from the record's partList JSON; created only when a record is
     * present.
     */
    private lateinit var partAdapter: PartAdapter

    override fun getLayoutResId() =
        R.layout.main_activity_maintain_edit

    override fun viewModelClass() =
        MaintainEditViewModel::class.java

    /**
     * Order matters here: the three adapters must exist before setDataToView and setListener run,
     * because the submit handler reads mAdapterOne, mAdapterTwo and mAdapterThree directly.
     */
    override fun initEvents() {
        // A missing extra yields null through the nullable cast instead of throwing.
        maintainRecordBean =
            intent?.getSerializableExtra(MAINTAIN_RECORD_BEAN) as MaintainBean?
        //图片
        findViewById<RecyclerView>(R.id.recyclerViewOne)?.let {
            // Each picture row opens in the viewer; the footer view added below acts as the "add"
            // button that captures a new photo.
            it.layoutManager = LinearLayoutManager(this)
            mAdapterOne = FileChooseAdapter(mutableListOf())
            // Items are stored as strings, so the cast recovers the path or URI that
            // openImageOrVideo resolves.
            mAdapterOne.setOnItemClickListener { adapter, _, position ->
                val picFile: String = adapter.data[position] as String
                openImageOrVideo(picFile)
            }

            //添加添加按钮
            val addPicView =
                ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            // Only the first captured item is kept; if the media has no usable path an empty
            // string is still added, and that empty entry then counts toward the "at least one
            // picture" check.
            addPicView.setOnClickListener {
                //打开照相选择
                PicUtils.camera(this, listener = object :
                    OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        result?.let { list ->
                            if (!list.isEmpty()) {
                                val media = result[0]
                                mAdapterOne.addData(media?.availablePath ?: "")
                            }
                        }
                    }

                    override fun onCancel() {
                        "你已取消".toastTipMiddle()
                    }
                })
            }
            // Added as a footer so the add button always stays below the picked items.
            mAdapterOne.addFooterView(addPicView)
            it.adapter = mAdapterOne
        }

        //视频
        findViewById<RecyclerView>(R.id.recyclerViewTwo)?.let {
            // Mirrors the picture list: rows open in the viewer and the footer button opens the
            // video picker.
            it.layoutManager = LinearLayoutManager(this)
            mAdapterTwo = FileChooseAdapter(mutableListOf())
            mAdapterTwo.setOnItemClickListener { adapter, _, position ->
                val picFile: String = adapter.data[position] as String
                openImageOrVideo(picFile)
            }

            //添加添加按钮
            val addPicView =
                ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            addPicView.setOnClickListener {
                //打开视频选择
                PicUtils.video(this, object : OnResultCallbackListener<LocalMedia> {
                    // Only the first picked video is added; a null path becomes an empty string
                    // entry.
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        if (!result.isEmpty()) {
                            val media = result[0]
                            mAdapterTwo.addData(media.availablePath ?: "")
                        }
                    }

                    override fun onCancel() {
                        "你已取消".toastTipMiddle()
                    }
                })
            }
            mAdapterTwo.addFooterView(addPicView)
            it.adapter = mAdapterTwo
        }

        //保养人员上传文件
        findViewById<RecyclerView>(R.id.recyclerViewThree)?.let {
            // Attachment list with delete icons turned on; tapping the footer asks for storage
            // permissions before opening the file picker.
            it.layoutManager = LinearLayoutManager(activity)
            mAdapterThree = FileDisplayAdapter(mutableListOf())
            mAdapterThree.isShowDeleteIcon(true)
            //添加添加按钮
            val addPicView =
                LayoutInflater.from(this).inflate(R.layout.main_view_add_file, null)
            // Permission grant leads to pickFile, whose result comes back in onActivityResult
            // under request code 1004.
            addPicView.setOnClickListener {
                RxPermissionUtils.requestPermissionInActivity(
                    this, *permissions,
                    onGranted = {
                        pickFile()
                    }
                )
            }
            mAdapterThree.addFooterView(addPicView)
            it.adapter = mAdapterThree

            // The delete icon removes the row at that position, so removed files are no longer
            // part of the list that upload sends.
            mAdapterThree.setOnItemChildClickListener { adapter, view, position ->
                val serverFileBean = adapter.data[position] as ServerFileBean
                when (view.id) {
                    R.id.tvDeleteFile -> {
                        mAdapterThree.remove(position)
                    }
                }
            }

            // Rows added from the picker have no URL, so openOrDownloadFile treats them as local
            // files.
            mAdapterThree.setOnItemClickListener { adapter, _, position ->
                var serverFileBean: ServerFileBean = adapter.data[position] as ServerFileBean
                openOrDownloadFile(serverFileBean)
            }
        }

        // Passing null takes the record branch of setDataToView; after the listeners are attached,
        // the asset details are requested by the record's assetsId, or by an empty id when no
        // record was passed, and they arrive in the recordBean observer.
        setDataToView(null) //设置默认的
        //设置监听
        setListener()

        // 查询保养基础信息
        getMViewModel().queryMaintainDetails(maintainRecordBean?.assetsId ?: "")
    }

    /**
     * Storage permissions requested before picking attachments and before playing a local video;
     * as a property it is initialized at construction, so it is ready before any click handler
     * runs.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Opens a picked picture or video; items that are neither a video nor an image by FileUtils'
     * test are ignored without any message.
     */
    private fun openImageOrVideo(picFile: String) {
        //先把文件的真实路径拿出来
        val originPath = if (PictureMimeType.isContent(picFile))
            // Content URIs from the picker are turned into file paths first, because the video and
            // image checks below work on paths.
            PictureFileUtils.getPath(BaseApplication.thisApplication, Uri.parse(picFile))
        else
            picFile
        LogUtils.e("originPath path = $originPath")
        // Video playback is gated on storage permission with the tip suppressed; the bearer token
        // header is passed with the path.
        if (FileUtils.isVideo(originPath)) {
            RxPermissionUtils.requestPermissionInActivity(
                this, *permissions,
                onGranted = {
                    PlayUtils.playVideo(
                        originPath,
                        supportFragmentManager,
                        "Authorization",
                        "Bearer ${UserInfoStore.getToken()}"
                    )
                },
                isShowTip = false
            )
        } else if (FileUtils.isImage(originPath)) {
            // Images open in the draggable photo viewer with its download button shown.
            DragPhotoViewUtils.showSingleDragPhotoView(
                this, null, originPath, isShowDownload = true
            )
        }
    }

    /**
     * Only request code 1004 changes state here; it adds a picked document to the attachment list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled request, whatever its code, shows the cancel tip.
        when (resultCode) {
            RESULT_OK -> {
                //成功处理
                when (requestCode) {
                    1001 -> {
                        val result = PictureSelector.obtainSelectorList(data)
                        if (result.isEmpty()) return
                    }

                    1002 -> {
                        val result = PictureSelector.obtainSelectorList(data)
                        if (result.isEmpty()) return
                    }

                    // Request code 1004 is the document picker launched by pickFile.
                    1004 -> {
                        data?.data?.let {
                            val path = DocFileUtils.getPath(this, it)
                            LogUtils.e("---------file path = $path-----------------")
                            // A file is added only if its path resolved and it has more than 0
                            // bytes; otherwise a "file not found" tip is shown, so empty files are
                            // rejected as well.
                            if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0L) {
                                // The new bean carries only a name and a local path, which makes
                                // openOrDownloadFile take its local branch for it.
                                val serverFileBean = ServerFileBean()
                                serverFileBean.fileName = FileUtils.getFileName(path)
                                serverFileBean.localPath = path ?: ""
                                mAdapterThree.addData(serverFileBean)
                            } else
                                "未找到该文件".toastTipMiddle()
                        }
                    }
                }
            }

            RESULT_CANCELED -> {
                "您已取消".toastTipMiddle()
            }
        }
    }

    /**
     * 去选择文件页面
     */
    internal fun pickFile() {
        // The request code must stay 1004 to match the branch in onActivityResult.
        val intent = DocFileUtils.getPicDocFileIntent()
        startActivityForResult(intent, 1004)
    }

    /**
     * 打开或者下载服务器发送过来的文件
     */
    private fun openOrDownloadFile(serverFileBean: ServerFileBean) {
        //先判断是不是需要下载的
        if (!StringUtils.isEmpty(serverFileBean.url)) {
            // A non-empty URL marks a server file; documents are opened from a cached copy if one
            // exists under the download folder, otherwise the view model downloads it and the
            // downloadFilePath observer opens the result.
            if (FileUtils.isDocFile(serverFileBean.fileName)) {
                val localPath =
                    AppConstants.FILE_DOWNLOAD_PATH + serverFileBean.fileName
                // The cache key is the download folder joined to the file name, so two server
                // files with the same name share one cached copy.
                if (FileUtils.isFileExists(localPath)) {
                    //直接打开
                    DocFileUtils.openDocFile(
                        this,
                        localPath
                    )
                } else {
                    //需要先下载
                    getMViewModel().downloadFile(serverFileBean)
                }
            } else if (FileUtils.isVideo(serverFileBean.fileName)) {
                // Server videos are streamed straight from the URL with the user's bearer token in
                // the Authorization header.
                val url = serverFileBean.url
                PlayUtils.playVideo(
                    url,
                    supportFragmentManager,
                    "Authorization",
                    "Bearer ${UserInfoStore.getToken()}"
                )
            } else if (FileUtils.isImage(serverFileBean.url)) {
                // For server files the image test looks at the URL, while the document and video
                // tests look at the file name.
                DragPhotoViewUtils.showSingleDragPhotoView(
                    this, null, serverFileBean.url, isShowDownload = true
                )
            } else {
                "暂不支持打开该文件类型的文件".toastTipMiddle()
            }

        } else {
            //本地文件
            if (FileUtils.isDocFile(serverFileBean.fileName)) {
                // Local files skip any download and open straight from localPath, using the same
                // type order: document, then video, then image.
                DocFileUtils.openDocFile(
                    this,
                    serverFileBean.localPath
                )
            } else if (FileUtils.isVideo(serverFileBean.fileName)) {
                // The same auth header is passed for local playback, matching the server branch.
                val localPath = serverFileBean.localPath
                PlayUtils.playVideo(
                    localPath,
                    supportFragmentManager,
                    "Authorization",
                    "Bearer ${UserInfoStore.getToken()}"
                )
            } else if (FileUtils.isImage(serverFileBean.fileName)) {
                // Local images open from localPath in the viewer with its download button shown.
                DragPhotoViewUtils.showSingleDragPhotoView(
                    this, null, serverFileBean.localPath, isShowDownload = true
                )
            } else {
                "暂不支持打开该文件类型的文件".toastTipMiddle()
            }
        }
    }

    /**
     * Fills the read-only part of the form either from an asset, which also hides the parts
     * section, or from maintainRecordBean when the asset is null; the final block sets the
     * record-specific titles and labels in both cases.
     */
    private fun setDataToView(assetBean: AssetBean?) {
        if (assetBean != null) {
            findViewById<TextView>(R.id.tvDeviceNumber)?.text = assetBean.code
            findViewById<TextView>(R.id.tvDeviceName)?.text = assetBean.name
            findViewById<TextView>(R.id.tvDevicModel)?.text = assetBean.spec
            // Status label is the first entry in assetStateBeanList whose dictValue equals the
            // asset status; with no match the field shows an empty string.
            findViewById<TextView>(R.id.tvDeviceState)?.text = let {
                var assetStateBean: DataDictBean? = null
                for (statusBean in AssetConstants.assetStateBeanList) {
                    if (statusBean.dictValue == assetBean.status) {
                        assetStateBean = statusBean
                        break
                    }
                }
                assetStateBean?.dictLabel ?: ""
            }
            findViewById<TextView>(R.id.tvQueryProject)?.text = assetBean.projectName
            findViewById<TextView>(R.id.tvProNumber)?.text = assetBean.projectCode
            findViewById<TextView>(R.id.tvBelongTo)?.text = assetBean.deptName
            // Asset mode has no parts table, so the parts section is hidden.
            findViewById<LinearLayout>(R.id.llRelativeParts)?.visibility = View.GONE
        } else {
            // With neither an asset nor a record, this branch leaves the fields unchanged.
            if (maintainRecordBean != null) {
                findViewById<LinearLayout>(R.id.llRelativeParts)?.visibility =
                    View.VISIBLE
                //设置资产
                findViewById<TextView>(R.id.tvMaintainName)?.text =
                    maintainRecordBean?.roleName ?: ""
                findViewById<TextView>(R.id.tvMaintainTool)?.text =
                    maintainRecordBean?.maintainTool ?: ""
                findViewById<TextView>(R.id.tvMaintainUnit)?.text =
                    maintainRecordBean?.maintainUnit ?: ""
                //设置文件
                findViewById<RecyclerView>(R.id.recyclerViewFour)?.let {
                    // The record's own files are shown without delete icons, and tapping one opens
                    // or downloads it.
                    it.layoutManager = LinearLayoutManager(getActivity())
                    mAdapterFour = FileDisplayAdapter(mutableListOf())
                    mAdapterFour.isShowDeleteIcon(false)
                    mAdapterFour.setOnItemClickListener { adapter, _, position ->
                        val serverFileBean = adapter.data[position] as ServerFileBean
                        openOrDownloadFile(serverFileBean)
                    }
                    it.adapter = mAdapterFour
                }
                // fileIds holds a JSON array of ServerFileBean; for example "[]" is a non-empty
                // string, so the list is shown but parses to no rows, while "" hides it.
                val fileIdStr = maintainRecordBean?.fileIds ?: ""
                if (!StringUtils.isEmpty(fileIdStr)) {
                    findViewById<RecyclerView>(R.id.recyclerViewFour)?.visibility =
                        View.VISIBLE
                    val type = object : TypeToken<List<ServerFileBean?>?>() {}.type
                    val gson = Gson()
                    // The parsed list is appended to mAdapterFour, which was created just above
                    // with an empty list.
                    val beanList: List<ServerFileBean> = gson.fromJson(fileIdStr, type)
                    mAdapterFour.addData(beanList)
                } else {
                    //隐藏文件
                    findViewById<RecyclerView>(R.id.recyclerViewFour)?.visibility =
                        View.GONE
                }

                //设置表格
                //添加view同步滑动
                findViewById<MySyncHorizontalScrollView>(R.id.paramScrollView)?.setmSyncView(
                    findViewById<RecyclerView>(R.id.recyclerViewFive)
                )

                //设置参数
                findViewById<RecyclerView>(R.id.recyclerViewFive)?.let {
                    // Parts table rows come from partList, which holds a JSON array of PartBean
                    // parsed the same way as the files.
                    it.layoutManager = LinearLayoutManager(getActivity())
                    partAdapter = PartAdapter(mutableListOf())
                    it.adapter = partAdapter
                }
                // An empty partList hides the table; any non-empty text is parsed, so it must be a
                // valid JSON array.
                val partListStr = maintainRecordBean?.partList ?: ""
                if (StringUtils.isEmpty(partListStr))
                //隐藏表格
                    findViewById<RecyclerView>(R.id.recyclerViewFive)?.visibility =
                        View.GONE
                else {
                    findViewById<RecyclerView>(R.id.recyclerViewFive)?.visibility =
                        View.VISIBLE
                    val type = object : TypeToken<List<PartBean?>?>() {}.type
                    val gson = Gson()
                    val partBeanList: List<PartBean> = gson.fromJson(partListStr, type)
                    partAdapter.addData(partBeanList)
                }

                //配置资产信息
                findViewById<TextView>(R.id.tvDeviceNumber)?.text = maintainRecordBean?.assetsCode
                // Asset identity fields come from the record here, not from the view model's later
                // detail response.
                findViewById<TextView>(R.id.tvDeviceName)?.text = maintainRecordBean?.assetsName
                findViewById<TextView>(R.id.tvDevicModel)?.text = maintainRecordBean?.assetsSpec

                // The content and remarks boxes are prefilled from the record so the maintainer
                // can edit the existing text.
                findViewById<EditText>(R.id.etMaintenanceContent)?.setText(
                    Editable.Factory.getInstance().newEditable(maintainRecordBean?.content ?: "")
                )
                // 维保备注
                findViewById<EditText>(R.id.evRemarks)?.setText(
                    Editable.Factory.getInstance().newEditable(maintainRecordBean?.remarks ?: "")
                )

                //资产状态
                findViewById<TextView>(R.id.tvDeviceState)?.text = let {
                    // Same status lookup as the asset branch, but keyed by the record's
                    // assetsStatus.
                    var assetStateBean: DataDictBean? = null
                    for (statusBean in AssetConstants.assetStateBeanList) {
                        if (statusBean.dictValue == maintainRecordBean?.assetsStatus) {
                            assetStateBean = statusBean
                            break
                        }
                    }
                    assetStateBean?.dictLabel ?: ""
                }
                //所属项目
                findViewById<TextView>(R.id.tvQueryProject)?.text =
                    maintainRecordBean?.projectName
                //项目编号
                findViewById<TextView>(R.id.tvProNumber)?.text =
                    maintainRecordBean?.projectCode
                //所属部门
                findViewById<TextView>(R.id.tvBelongTo)?.text = maintainRecordBean?.deptName

                //显示状态
                if (maintainRecordBean!!.roleType.equals("0")) {
                    //按时间
                    when (maintainRecordBean!!.maiStatus) {
                        // With roleType "0" the plan is time based, so the badge counts days in
                        // mainDay: statuses 0 and 1 show days left on green or yellow, 2 shows
                        // days overdue on red, 3 means finished and 4 finished late.
                        0 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_ff4caf50_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text =
                                maintainRecordBean!!.mainDay.toString() + "天后保养"
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_fbe738_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text =
                                maintainRecordBean!!.mainDay.toString() + "天后保养"
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_f44336_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text =
                                "已延期" + maintainRecordBean!!.mainDay.toString() + "天"
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_blue_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text = "已完成"
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_f44336_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text = "延期完成"
                        }
                        else -> {}
                    }
                } else {
                    // Any other roleType is usage based, so mainNumber is shown with "km" when
                    // roleNumberType is "0" and "h" otherwise; for example 500 with type "0" at
                    // status 0 reads "500km" followed by the due-soon suffix.
                    when (maintainRecordBean!!.maiStatus) {
                        0 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_ff4caf50_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text =
                                maintainRecordBean!!.mainNumber.toString() + (if (maintainRecordBean!!.roleNumberType.equals(
                                        "0"
                                    )
                                ) "km" else "h") + "后保养"
                            // In this branch every status also sets white badge text, which the
                            // time-based branch does not do.
                            findViewById<TextView>(R.id.tvTip)?.setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_white
                                )
                            )
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_fbe738_r_2)
                            findViewById<TextView>(R.id.tvTip)?.text =
                                maintainRecordBean!!.mainNumber.toString() + (if (maintainRecordBean!!.roleNumberType.equals(
                                        "0"
                                    )
                                ) "km" else "h") + "后保养"
                            findViewById<TextView>(R.id.tvTip)?.setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_white
                                )
                            )
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_f44336_r_2)
                            // The trailing if expression is the last operand of the concatenation,
                            // so it supplies only the unit; mainNumber 30 with roleNumberType "1"
                            // gives the overdue prefix followed by "30h".
                            findViewById<TextView>(R.id.tvTip)?.text =
                                "已延期" + maintainRecordBean!!.mainNumber.toString() + if (maintainRecordBean!!.roleNumberType.equals(
                                        "0"
                                    )
                                ) "km" else "h"
                            findViewById<TextView>(R.id.tvTip)?.setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_white
                                )
                            )
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tvTip)?.text = "已完成"
                            findViewById<TextView>(R.id.tvTip).setBackgroundResource(R.drawable.main_solid_blue_r_2)
                            findViewById<TextView>(R.id.tvTip)?.setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_white
                                )
                            )
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tvTip)?.text = "延期完成"
                            findViewById<TextView>(R.id.tvTip)?.setBackgroundResource(R.drawable.main_solid_f44336_r_2)
                            findViewById<TextView>(R.id.tvTip)?.setTextColor(
                                ColorUtils.getColor(
                                    R.color.color_white
                                )
                            )
                        }
                        else -> {}
                    }
                }
            }
        }

        //配置资产
        if (maintainRecordBean != null) {
            // With a record present the page is labelled as a maintenance report: the status bar
            // is hidden, the planned end date row is shown, and the content hint and section
            // titles are replaced.
            findViewById<TextView>(R.id.tvMaintenanceOverhaul)?.text = "上报资产保养"
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("录入保养信息")
            //隐藏保养状态信息栏
            findViewById<RelativeLayout>(R.id.rlOverhaulInfo)?.visibility = View.GONE
            //显示保养完成日期
            findViewById<RelativeLayout>(R.id.rlPlanEndTime)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.etMaintenanceContent)?.hint = "*请输入保养修内容"
            findViewById<TextView>(R.id.tvMaintainInfoTip)?.text = "资产保养信息"
            findViewById<TextView>(R.id.tvMaintainPersonTip)?.text =
                "*保养人员"
            // The planned end date is shown exactly as the record stores it, or empty when it is
            // null.
            findViewById<TextView>(R.id.tvPlanEndTime)?.text = maintainRecordBean?.planEndTime ?: ""
        }
    }

    /**
     * Wires the type dialog, both date pickers and the submit button; the submit handler's checks
     * run in a fixed order and stop at the first failure with a tip.
     */
    private fun setListener() {
        // The selection index is kept in maintainTypeChecked so the dialog reopens with the last
        // choice checked; -1 at first means nothing is checked.
        findViewById<TextView>(R.id.tvMainType)?.setOnClickListener {
            //选择保养类型
            CommonDialogUtils.showCenterListWithCheckPop(
                this@MaintainEditActivity,
                "请选择维修类型",
                AssetConstants.maintainTypeList.map { it.maintainStr }.toTypedArray(),
                maintainTypeChecked
            ) { which, text ->
                maintainTypeChecked = which
                findViewById<TextView>(R.id.tvMainType)?.text =
                    AssetConstants.maintainTypeList[which].maintainStr
            }
        }

        //选择日期，或者填表日期
        val startDate = Calendar.getInstance()
        // Kotlin indexed assignment calls Calendar.set(year, month, date, hourOfDay, minute), so
        // the last index is the minute value; this sets the current time to the minute, and the
        // seconds are left as they were.
        startDate[Calendar.getInstance()[Calendar.YEAR], Calendar.getInstance()[Calendar.MONTH], Calendar.getInstance()[Calendar.DATE], Calendar.getInstance()[Calendar.HOUR_OF_DAY]] =
            Calendar.getInstance()[Calendar.MINUTE]
        val endDate = Calendar.getInstance()
        // Same call with the year reduced by one, giving a point one year ago that serves as the
        // earliest selectable time.
        endDate[Calendar.getInstance()[Calendar.YEAR] - 1, Calendar.getInstance()[Calendar.MONTH], Calendar.getInstance()[Calendar.DATE], Calendar.getInstance()[Calendar.HOUR_OF_DAY]] =
            Calendar.getInstance()[Calendar.MINUTE]
        // Picker column flags: the sixth is off, and the chosen date is later formatted only down
        // to minutes.
        val type = booleanArrayOf(true, true, true, true, true, false)
        // Picking a start is rejected when an end exists and the start is equal to or later than
        // it; the same moment counts as invalid.
        findViewById<TextView>(R.id.tvStartDate)?.setOnClickListener {
            val timePickerView = TimePickerBuilder(
                this
            ) { date, _ ->
                val pickedStart = TimeUtils.date2Millis(date)
                // Example: with the end at 10:00, picking 10:00 gives a difference of 0, which is
                // at least 0, so the pick is refused; picking 09:00 is accepted.
                if (pickedStart - endTime >= 0 && endTime != 0L) {
                    "开始时间不能大于结束时间".toastTipMiddle()
                    return@TimePickerBuilder
                }
                startTime = pickedStart
                // The total hours are recomputed only once both ends are set, through
                // TimeUtil.millsToHour, and the result is also sent on upload.
                if (endTime != 0L) {
                    //计算所有时间
                    val diff = TimeUtil.millsToHour(startTime, endTime).toString()
                    findViewById<TextView>(R.id.tvSumTime)?.text = "$diff" + "小时"
                }
                //显示在主界面
                findViewById<TextView>(R.id.tvStartDate)
                    .setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm"))
            }
            // Both pickers open at the current time and limit choices to the window from one year
            // ago up to now, so future times cannot be picked.
            timePickerView.setType(type).setDate(startDate).setRangDate(endDate, startDate).build()
                .show()
        }
        // Mirror of the start picker: the end must be strictly later than an existing start, and
        // the total updates once both are set.
        findViewById<TextView>(R.id.tvEndDate)?.setOnClickListener {
            val timePickerView = TimePickerBuilder(
                this
            ) { date, _ ->
                val pickedEnd = TimeUtils.date2Millis(date)
                // Here startTime is the earlier value in the subtraction, so an end equal to or
                // before the start is refused.
                if (startTime - pickedEnd >= 0 && startTime != 0L) {
                    "开始时间不能大于结束时间".toastTipMiddle()
                    return@TimePickerBuilder
                }
                endTime = pickedEnd
                if (startTime != 0L) {
                    //计算所有时间
                    val diff = TimeUtil.millsToHour(startTime, endTime).toString()
                    findViewById<TextView>(R.id.tvSumTime)?.text = "$diff" + "小时"
                }
                //显示在主界面
                findViewById<TextView>(R.id.tvEndDate)
                    .setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm"))
            }
            // Uses the same defaults and range as the start picker.
            timePickerView.setType(type).setDate(startDate).setRangDate(endDate, startDate).build()
                .show()
        }

        // Checks run in order: start, end, working time, name, content, at least one picture, at
        // least one video; remarks are optional.
        findViewById<TextView>(R.id.tvMaintenanceOverhaul)?.setOnClickListener {
            //上传数据
            if (startTime == 0L) {
                "请选择开始日期".toastTipMiddle()
                return@setOnClickListener
            }
            if (endTime == 0L) {
                "请选择结束日期".toastTipMiddle()
                return@setOnClickListener
            }
            // Working time is trimmed, so input made only of spaces counts as empty.
            val workingTime =
                findViewById<EditText>(R.id.etWorkingTime)?.text?.toString()?.trim()
            if (StringUtils.isEmpty(workingTime)) {
                "请输入运行时长".toastTipMiddle()
                return@setOnClickListener
            }
            val personName = findViewById<EditText>(R.id.etPersonName)?.text.toString()
            if (StringUtils.isEmpty(personName)) {
                "请输入您的名字".toastTipMiddle()
                return@setOnClickListener
            }
            val maintenanceContent =
                findViewById<EditText>(R.id.etMaintenanceContent)?.text.toString()
            if (StringUtils.isEmpty(maintenanceContent)) {
                "请输入保养内容".toastTipMiddle()
                return@setOnClickListener
            }
            // Checks only the item count, so an entry added with an empty path still passes.
            if (mAdapterOne.data.size == 0) {
                "请上传图片".toastTipMiddle()
                return@setOnClickListener
            }
            if (mAdapterTwo.data.size == 0) {
                "请上传视频".toastTipMiddle()
                return@setOnClickListener
            }
            //备注
            val remarks = findViewById<EditText>(R.id.evRemarks)?.text.toString()

            //配置数据，进行上传
            //保养相关的图片
            var picList: ArrayList<ServerFileBean> = arrayListOf()
            // Each picture entry becomes a ServerFileBean holding its local path and derived file
            // name; the non-null assertion assumes the adapter holds no null items.
            for (filePath in mAdapterOne.data) {
                var serverFileBean: ServerFileBean = ServerFileBean()
                serverFileBean.localPath = filePath!!
                serverFileBean.fileName = FileUtils.getFileName(filePath)
                picList.add(serverFileBean)
            }

            //保养相关的视频
            var videoList: ArrayList<ServerFileBean> = arrayListOf()
            // Videos are checked one by one, so a single oversized file stops the whole submit and
            // shows its 1-based position in the tip.
            for (index in 0 until mAdapterTwo.data.size) {
                val serverFileBean = ServerFileBean()
                serverFileBean.fileName = FileUtils.getFileName(mAdapterTwo.data.get(index)!!)
                serverFileBean.localPath = mAdapterTwo.data.get(index)!!
                // Size is counted in whole megabytes with truncation; a file of 200.5 MB gives 200
                // and passes, while a file of 201 MB is refused.
                if (FileUtils.getLength(mAdapterTwo.data.get(index)!!) / (1024 * 1024) > 200) {
                    "你选择的第${index + 1}个视频体积超过200M，请重新选择".toastTipMiddle()
                    return@setOnClickListener
                }
                videoList.add(serverFileBean)
            }

            // A null working time was already rejected above, so the empty-string fallback only
            // satisfies the type.
            upload(maintenanceContent, remarks, personName, workingTime ?: "", picList, videoList)
        }
    }

    //上传
    private fun upload(
        maintenanceContent: String, //保养内容
        remarks: String, //备注
        personName: String, //保养人名称
        workingTime: String, //运行时长
        picList: java.util.ArrayList<ServerFileBean>,
        videoList: java.util.ArrayList<ServerFileBean>
    ) {
        // Start and end are sent as the text shown on the date fields, formatted by the pickers as
        // "yyyy-MM-dd HH:mm".
        val startTimeStr =
            findViewById<TextView>(R.id.tvStartDate)?.text.toString() // yyyy-MM-dd HH:mm
        val endTimeStr =
            findViewById<TextView>(R.id.tvEndDate)?.text.toString() // yyyy-MM-dd HH:mm

        // The report is sent only with a record, keyed by its maintainId and assetsId; the
        // attachment list is cast to ArrayList to match the view model parameter.
        if (maintainRecordBean != null) {
            return getMViewModel().addMaintain(
                maintainRecordBean?.maintainId ?: "",
                maintainRecordBean?.assetsId ?: "",
                maintenanceContent,
                startTimeStr,
                endTimeStr,
                TimeUtil.millsToHour(startTime, endTime).toString(),
                remarks,
                personName,
                workingTime,
                picList,
                videoList,
                mAdapterThree.data as java.util.ArrayList<ServerFileBean>
            )
        }
    }


    /**
     * Only ADD_MAINTAIN_SUCCESS is handled: a success toast, then the refresh_maintain_list bus
     * event with an empty payload, then the page closes.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            // The bus post comes before finish, so listeners receive it while this screen is
            // closing.
            MaintainEditViewModel.ADD_MAINTAIN_SUCCESS -> {
                "上报保养成功".toastSuccessMiddle()
                //通知列表刷新
                Bus.get("refresh_maintain_list", String::class.java).post("")
                finish()
            }
        }
    }

    /**
     * Registers the two LiveData streams tied to this activity's lifecycle.
     */
    override fun observe() {
        // Null detail fields show as empty, so station "A", no device name and device number "7"
        // read "A//7".
        getMViewModel().recordBean.observe(this, Observer {
            // 请求回来制造商编码
            findViewById<TextView>(R.id.tvMakerCode)?.text = it.makerCode ?: ""
            // 请求回来站名称/设备名称/设备编号
            findViewById<TextView>(R.id.tvStationNameDeviceNameDeviceNo)?.text =
                "${it.stationName ?: ""}/${it.deviceName ?: ""}/${it.deviceNo ?: ""}"
        })

        // 下载完成，并打开
        getMViewModel().downloadFilePath.observe(this, Observer {
            // Fires after downloadFile, which openOrDownloadFile starts; the emitted path is
            // opened directly as a document.
            DocFileUtils.openDocFile(
                this,
                it
            )
        })
    }

    /**
     * Index of the chosen maintenance type; -1 means none is chosen yet, and it is passed back to
     * the dialog as the checked position.
     */
    private var maintainTypeChecked = -1
}
