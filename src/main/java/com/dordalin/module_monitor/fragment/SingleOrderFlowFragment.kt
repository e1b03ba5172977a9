/*
 * Shows one instruction order with its processing history and lets the current user act on it,
 * based on the order's node and the user's role on it. initEvents reads the arguments written by
 * newInstance, builds the history, image and file lists, and asks the view model for the order.
 * observe() receives the order, stores it in orderBean and calls setData, which labels the node
 * and wires the two operation buttons and the more-operations menu. Most actions send the chosen
 * images, the listed files and the trimmed etRemark text to the view model. onSuccess then either
 * closes the activity or reloads the order and clears those inputs.
 */
package com.dordalin.module_monitor.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.adapter.FileChooseSubAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AssetsSearchActivity
import com.dordalin.module_monitor.activity.ComplaintActivity
import com.dordalin.module_monitor.activity.GroupPerformEditActivity
import com.dordalin.module_monitor.activity.InvoiceActivity
import com.dordalin.module_monitor.activity.OrderPolyLineMapActivity
import com.dordalin.module_monitor.activity.PerformInsCompleteActivity
import com.dordalin.module_monitor.activity.PersonalPerformEditActivity
import com.dordalin.module_monitor.activity.ReturnActivity
import com.dordalin.module_monitor.activity.SettlementActivity
import com.dordalin.module_monitor.activity.SignExeActivity
import com.dordalin.module_monitor.adapter.SingleOrderFlowAdapter
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.dordalin.module_monitor.listener.OrderCompeteCallback
import com.dordalin.module_monitor.vm.SingleOrderFlowViewModel
import com.dordalin.module_monitor.widget.AiResultBottomDialog
import com.dordalin.module_monitor.widget.CreateOrderOrApprovalConfirmPop
import com.dordalin.module_monitor.widget.DepartCreateOrderOrApprovalConfirmPop
import com.dordalin.module_monitor.widget.OrderApprovePop
import com.dordalin.module_monitor.widget.OrderCompletePop
import com.dordalin.module_monitor.widget.OrderWatchRecordPop
import com.dordalin.module_monitor.widget.TransAllMemberChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.ClipboardUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * Fragment for a single order, backed by SingleOrderFlowViewModel. All UI is reached through
 * view?.findViewById, so calls made while the fragment has no view do nothing.
 */
class SingleOrderFlowFragment : BaseVMFragment<SingleOrderFlowViewModel>() {


    override fun viewModelClass() = SingleOrderFlowViewModel::class.java

    /**
     * Adapter for the operation history list. It is lateinit, so it must be created in initEvents
     * before observe()'s list observer fills it.
     */
    private lateinit var mAdapter: SingleOrderFlowAdapter
    /**
     * Image picker grid. Its data list is read as the image attachment for every action and is
     * cleared after a refreshing success.
     */
    var gridImageAdapter: GridImageAdapter? = null
    /**
     * Backing list handed to gridImageAdapter when it is created in initEvents.
     */
    private val picData = arrayListOf<LocalMedia>()

    /**
     * Order id from the arguments. requestData, the refresh event and onSuccess all use it to
     * reload the order.
     */
    private var insOrderID = ""
    /**
     * Task id from the arguments. It is passed to the sign, settlement, invoice and return screens
     * when those orders are completed.
     */
    private var taskId = ""

    /**
     * "0" or "1" in the branches below. It picks the approval popup in the "00" node and is
     * forwarded with terminate, append, refuse and annotate requests.
     */
    var groupType = "0"

    /**
     * Remark passed in by newInstance. When it is non-empty, initEvents copies it into etRemark.
     */
    private var paperRemark = ""
    /**
     * Files passed in by newInstance. They are added to fileAdapter once that adapter exists.
     */
    private var paperFile = arrayListOf<ServerFileBean>()

    /**
     * Attached-files list. The click footer that adds a file is removed once nine entries are
     * listed and re-added after a reset.
     */
    lateinit var fileAdapter: FileChooseSubAdapter


    override fun getLayoutResId() = R.layout.main_single_order_flow_fragment

    /**
     * Latest order posted by the view model. It stays null until the first emission, and handlers
     * that need it return early while it is null.
     */
    var orderBean: OrderBean? = null

    /**
     * Order being transferred. It is set just before groupMembers is requested so that the
     * membersList observer can read its managerId.
     */
    var curOrderBean : OrderBean? = null

    override fun initEvents() {
        // Reads the keys written by newInstance. The string and boolean reads fall back to "", "0"
        // or false when an argument is absent.
        insOrderID = arguments?.getString(INS_ORDER_ID, "") ?: ""
        groupType = arguments?.getString(GROUP_TYPE, "0") ?: "0"
        taskId = arguments?.getString(TASK_ID) ?: ""
        isFromAppealOrComplaint = arguments?.getBoolean(is_from_appeal_or_complaint, false) ?: false
        paperRemark = arguments?.getString("paper_remark") ?: ""
        paperFile = arguments?.getSerializable("paper_file") as ArrayList<ServerFileBean>
        if (!StringUtils.isEmpty(paperRemark)) {
            view?.findViewById<EditText>(R.id.etRemark)?.setTextString(paperRemark)
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(mContext)

            // History adapter, created empty. observe() fills it from mViewModel.list.
            mAdapter = SingleOrderFlowAdapter(arrayListOf()).apply {
                // Child clicks inside a history row: the overhaul detail page, AI analysis, or the
                // AI result dialog.
                setOnItemChildClickListener { adapter, view, position ->
                    when(view.id) {
                        R.id.tvCheckOverhaul -> {
                            val bean = adapter.data[position] as OrderOperationBean
                            // Opens the overhaul flow page in a WebActivity. The row id is the
                            // process instance, and the session id is passed as the user token.
                            val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.id}&procInsType=INS_ASSET_OVERHAUL&processed=false&userToken=${UserInfoStore.sessionID}&system=10&taskId="
                            mContext?.let {
                                WebActivity.jump(it, url, "资产维修")
                            }
                        }
                        R.id.tvAIAna -> {
                            val bean = adapter.data[position] as OrderOperationBean
                            // userFileIds holds a JSON list of ServerFileBean. A null or empty
                            // value, or a failed parse, gives an empty list. Only urls ending in
                            // pdf, doc or docx are kept, so an image-only row sends an empty list.
                            val ids = (GsonUtils.fromJson<List<ServerFileBean>>(bean.userFileIds?:"", GsonUtils.getListType(ServerFileBean::class.java)) ?: emptyList<ServerFileBean>()).filter {
                                it.url.endsWith("pdf") || it.url.endsWith("doc") || it.url.endsWith("docx")
                            }.map {
                                it.url
                            }
                            // The analysis needs the loaded order. Before the first orderBean
                            // emission the click returns without calling the view model.
                            mViewModel.aiAna(orderBean?:return@setOnItemChildClickListener, ArrayList(ids))
                        }
                        R.id.tvCheckAiResult -> {
                            orderBean?.let {
                                val bean = adapter.data[position] as OrderOperationBean
                                // The dialog is built from both the loaded order and the clicked
                                // row, so nothing is shown until orderBean is set.
                                val aiResultBottomDialog = AiResultBottomDialog(it ,bean)
                                aiResultBottomDialog.show(childFragmentManager, true)
                            }

                        }

                    }
                }
                // Attachment clicks inside history rows, where files are server files identified
                // by url.
                setOnClickDocListener(object : SingleOrderFlowAdapter.OnClickDocListener{
                    override fun toDetails(bean: ServerFileBean) {
                        // A cached copy with non-zero length in the downloads folder is opened
                        // directly. Otherwise the file is downloaded, and observe() opens any doc
                        // path posted on localFilePath.
                        if(FileUtils.isDocFile(bean.url)) {
                            val path = AppConstants.localExternalDownloadsPath + "/" + bean.fileName
                            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0) {
                                mContext?.let { DocFileUtils.openDocFile(it, path) }
                            } else {
                                mViewModel.downloadDocFile(bean)
                            }
                        }else if(FileUtils.isVideo(bean.url)) {
                            // Videos are streamed from the server url with a bearer token header
                            // taken from UserInfoStore.
                            PlayUtils.playVideo(bean.url, childFragmentManager, "Authorization", "Bearer ${UserInfoStore.token}")
                        }
                    }

                    // Image and file previews only record a "preview" operation for the file
                    // through the view model.
                    override fun toCheckImageDetails(bean: ServerFileBean) {
                        mViewModel.operationRecordAdd(bean.fileName, "preview", bean.ossId, bean.url)
                    }

                    override fun toCheckFileDetails(bean: ServerFileBean) {
                        mViewModel.operationRecordAdd(bean.fileName, "preview", bean.ossId, bean.url)
                    }

                })

            }
            this.adapter = mAdapter

        }

        // If mContext is null here, initEvents returns at this point. The file list, click
        // listeners, refresh observer and first request are then not set up.
        view?.findViewById<RecyclerGridView>(R.id.uploadPicRV)?.apply {
            gridImageAdapter = GridImageAdapter(mContext?:return, picData)
            this.adapter = gridImageAdapter
        }


        // Attached-files list for the action being prepared. Items here may be local picks or
        // files passed in through paper_file.
        view?.findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(mContext)

            fileAdapter = FileChooseSubAdapter(arrayListOf()).apply {
                // Item clicks go to openFile, which picks the viewer by file name because local
                // picks carry only localPath and fileName.
                setOnItemClickListener { adapter, view, position ->
                    openFile(data[position])
                }
                // Footer row that opens the system file picker. The same view is rebuilt whenever
                // the footer has to be restored.
                val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                footerView.setOnClickListener {
                    pickFile()
                }
                addFooterView(footerView)
            }
            this.adapter = fileAdapter
        }

        // This must follow the creation of fileAdapter, because fileAdapter is lateinit and would
        // throw if read earlier.
        if (paperFile.isNotEmpty()) {
            fileAdapter.addData(paperFile)
        }
        // Routes the map and watch-record clicks to onSingleClick.
        setOnClickListener(R.id.ivPolyLine, R.id.tvWatchRecord)


        // Another screen posts this event after it handles the order. The fragment reloads the
        // order and runs the same input reset that onSuccess does.
        LiveEventBus.get("refresh_waiting_task_list", String::class.java).observe(this) {
            mViewModel.requestData(insOrderID, groupType)
            gridImageAdapter?.data?.clear()
            gridImageAdapter?.notifyDataSetChanged()
            view?.findViewById<EditText>(R.id.etRemark)?.setTextString("")
            fileAdapter.data.clear()
            fileAdapter.notifyDataSetChanged()
            // The footer may have been removed when nine files were listed, so it is re-added once
            // the list is cleared.
            if (!fileAdapter.hasFooterLayout()) {
                fileAdapter.addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                    setOnClickListener { pickFile() }
                })
            }
        }
        // First load. Its result arrives through mViewModel.orderBean and mViewModel.list.
        requestData()
    }

    /**
     * Opens an attached file by its file name. Docs use a non-empty cached download or fetch one,
     * videos play, and images open in a drag photo viewer. Any other type shows a tip.
     */
    private fun openFile(bean: ServerFileBean) {
        if(FileUtils.isDocFile(bean.fileName)) {
            val path = AppConstants.localExternalDownloadsPath + "/" + bean.fileName
            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0) {
                DocFileUtils.openDocFile(mContext ?: return, path)
            } else {
                mViewModel.downloadDocFile(bean)
            }
        }else if(FileUtils.isVideo(bean.fileName)) {
            // Local picks have a localPath, and server files fall back to their url.
            val url = if (StringUtils.isEmpty(bean.localPath)) bean.url else bean.localPath
            PlayUtils.playVideo(url, childFragmentManager, "Authorization", "Bearer ${UserInfoStore.token}")
        }else if(FileUtils.isImage(bean.fileName)) {
            mContext?.let { 
                DragPhotoViewUtils.showSingleDragPhotoView(it, null ,  if (StringUtils.isEmpty(bean.localPath)) bean.url else bean.localPath)
            }
        }else {
            toastTipMiddle("暂不支持打开此类型的文件")
        }
    }

    /**
     * Reloads the order. Only initEvents calls this wrapper, while the refresh paths call the view
     * model directly.
     */
    private fun requestData() {
        mViewModel.requestData(insOrderID, groupType)
    }

    /**
     * Fills the header from the order and rebuilds both operation buttons for its node and the
     * user's role. It runs again on each orderBean emission, and each setOnClickListener replaces
     * the listener from the previous run.
     */
    private fun setData(bean: OrderBean) {
        // A long press copies the order text, read from orderBean at press time, to the clipboard
        // when that text is non-empty.
        view?.findViewById<TextView>(R.id.tvOrderContent)?.setOnLongClickListener {
            if (!StringUtils.isEmpty(orderBean?.insText)) {
                ClipboardUtils.copyText(orderBean?.insText ?: "")
                toastTipMiddle("指令内容复制成功")
            }
            true
        }
        // The current user id is compared with managerId, insNowUserId, sendId and firstUserId to
        // decide which buttons appear.
        val userId = UserInfoStore.userID

        view?.findViewById<TextView>(R.id.tvOrderContent)?.text = bean.insText

        //紧急任务标识
        view?.findViewById<ImageView>(R.id.ivImportantJob)?.visibility = if (bean.importantJob == "1") View.VISIBLE else View.GONE

        //-----------------------------是否是从申诉或投诉进来的操作
        val visiOrGone = if (isFromAppealOrComplaint) View.GONE else View.VISIBLE
        // Orders opened from an appeal or complaint hide the image, remark, file and operation
        // sections.
        view?.findViewById<LinearLayout>(R.id.llPicLayout)?.visibility = visiOrGone
        view?.findViewById<LinearLayout>(R.id.llRemark)?.visibility = visiOrGone
        view?.findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = visiOrGone
        view?.findViewById<LinearLayout>(R.id.llOperation)?.visibility = visiOrGone



        // Builds one state line from the complaint, appeal and approve marks. Each mark "1", "2"
        // or "3" adds a label plus a separator. For example, complaintsMark "1" and approveMark
        // "2" give two labels, and the trailing separator is removed below.
        val stateSb = StringBuilder()
        when (bean.complaintsMark) {
            "1" -> {
                stateSb.append("投诉中").append("、")
            }

            "2" -> {
                stateSb.append("投诉成功").append("、")
            }

            "3" -> {
                stateSb.append("投诉失败").append("、")
            }
        }
        when (bean.appealMark) {
            "1" -> {
                stateSb.append("申诉中").append("、")
            }

            "2" -> {
                stateSb.append("申诉通过").append("、")
            }

            "3" -> {
                stateSb.append("申诉不通过").append("、")
            }
        }
        when (bean.approveMark) {
            "1" -> {
                stateSb.append("审查中").append("、")
            }

            "2" -> {
                stateSb.append("审查通过").append("、")
            }

            "3" -> {
                stateSb.append("审查不通过").append("、")
            }
        }
        // An empty builder means no mark is 1–3, and the state label is then hidden.
        if (stateSb.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvCheckState)?.visibility = View.VISIBLE
            if (stateSb.endsWith("、"))
                stateSb.deleteCharAt(stateSb.length - 1)
            view?.findViewById<TextView>(R.id.tvCheckState)?.text = stateSb.toString()
        } else {
            view?.findViewById<TextView>(R.id.tvCheckState)?.visibility = View.GONE
        }


        // Node codes. "30"–"33" are ended states with no buttons. "11", "10", "01" and "00" show
        // buttons only for certain users. Any other code leaves the buttons as the previous run
        // set them.
        when (bean.insNode) {
            "30" -> {
                view?.findViewById<TextView>(R.id.tvNode)?.text = "驳回结束"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_bohuijieshu))
                //   驳回、终止、正常、超期
                view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
            }

            "31" -> {
                view?.findViewById<TextView>(R.id.tvNode)?.text = "终止结束"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_zhongzhijieshu))
                //   驳回、终止、正常、超期
                view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
            }

            "32" -> {
                view?.findViewById<TextView>(R.id.tvNode)?.text = "正常结束"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_zhengchangjieshu))
                //   驳回、终止、正常、超期
                view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
            }

            "33" -> {
                view?.findViewById<TextView>(R.id.tvNode)?.text = "超期结束"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_zhongzhijieshu))
                //   驳回、终止、正常、超期
                view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
            }

            "11" -> {
                // Pending acceptance. Only the manager sees reject and pass, and only for orders
                // whose insSource is not 8, 9, 10 or 11.
                view?.findViewById<TextView>(R.id.tvNode)?.text = "待验收"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_daiyanshou))

                //待验收状态下, 并且自己是任务管理员 才显示按钮
                if (userId == bean.managerId &&
                    bean.insSource != "8" &&
                    bean.insSource != "9" &&
                    bean.insSource != "10" &&
                    bean.insSource != "11"
                ) {
                    // Reject sends the current images, files and remark to failOrder. On success
                    // the activity finishes.
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.text = "驳回"
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.text = "通过"

                    view?.findViewById<TextView>(R.id.tvOperationOne)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_bohui)
                    view?.findViewById<TextView>(R.id.tvOperationTwo)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_tongguoo)


                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                        View.VISIBLE

                    //驳回
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.apply {
                        setOnClickListener {
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@setOnClickListener,
                                "提示",
                                "确定要驳回该指令？", sure = {
                                    mViewModel.failOrder(
                                        bean,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:""
                                    )
                                }
                            )
                        }
                    }

                    //通过
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.apply {
                        setOnClickListener {
                            val fileList =
                                arrayListOf<LocalMedia>().apply {
                                    addAll(gridImageAdapter?.data?:arrayListOf())
                                }
                            // Passing needs at least one image or one file. Either one is enough,
                            // so an empty image grid with one listed file still continues.
                            if (fileList.isEmpty()) {
                                if (fileAdapter.data.isEmpty()) {
                                    toastTipMiddle("请上传附件")
                                    return@setOnClickListener
                                }
                            }
                            // The approve popup reports back through SetDataApproveCallback, which
                            // holds this fragment and the order.
                            OrderApprovePop(mContext?:return@setOnClickListener, bean, SetDataApproveCallback(this@SingleOrderFlowFragment, bean)).showPopView()

                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                        View.GONE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                        View.GONE
                }
            }

            "10" -> {
                // Executing. The manager check comes first, so a user who is both manager and
                // current handler gets terminate and append rather than transfer and complete.
                view?.findViewById<TextView>(R.id.tvNode)?.text = "执行中"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_zhixingzhong))

                // Manager branch: terminate sends the inputs after confirmation, and append
                // requires a non-empty remark.
                if (bean.managerId == userId) {//指令管理员
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.text = "终止"
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.text = "追加"

                    view?.findViewById<TextView>(R.id.tvOperationOne)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_zhongzhi)
                    view?.findViewById<TextView>(R.id.tvOperationTwo)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_zhuijia)


                    view?.findViewById<TextView>(R.id.tvOperationOne)?.apply {
                        setOnClickListener {
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@setOnClickListener,
                                "提示",
                                "确定要终止该指令？", sure = {
                                    mViewModel.terminateOrder(
                                        bean.insOrderId,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:"",
                                        groupType
                                    )
                                }
                            )
                        }
                    }

                    //追加
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.apply {
                        setOnClickListener {
                            // The remark is checked before the dialog, but the value sent is read
                            // from etRemark again when the user confirms.
                            val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:""
                            if (StringUtils.isEmpty(remark)) {
                                toastTipMiddle("请输入追加内容")
                                return@setOnClickListener
                            }
                            CommonDialogUtils.showConfirmDialog(mContext?:return@setOnClickListener,
                                "提示", "确定要追加该指令吗？", sure = {
                                    mViewModel.appendOrder(
                                        bean.insOrderId,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:"", groupType

                                    )
                                }
                            )
                        }

                    }
                } else if (userId == bean.insNowUserId) {
                    // 只有执行中才可以完成
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.text = "转派"
                    // Current-handler branch: transfer and complete.
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.text = "完成"

                    view?.findViewById<TextView>(R.id.tvOperationOne)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_zhuanpai)
                    view?.findViewById<TextView>(R.id.tvOperationTwo)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_wancheng)


                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.VISIBLE

                    //转派
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.apply {
                        setOnClickListener {
                            // After confirmation, the order is stored in curOrderBean before the
                            // member request. The membersList observer relies on that order of
                            // steps.
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@setOnClickListener,
                                "提示",
                                "确定要转派该指令？", sure = {
                                    curOrderBean = bean
                                    mViewModel.groupMembers(bean.chatId)

                                }
                            )
                        }
                    }
                    //完成
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.apply {
                        setOnClickListener {

                            // Completion depends on the order. Asset-repair orders (insType "4")
                            // first ask the view model whether an overhaul exists. Sources 8–14
                            // open dedicated screens. Everything else uses the general popup.
                            when(bean.insType) {
                                "4" -> { // 资产维修
                                    // The answer arrives in the isCreateOverhaulString observer,
                                    // which either starts asset search or runs the general
                                    // completion checks.
                                    mViewModel.isCreateOverhaul(bean.insOrderId ?:"")
                                }
                                else -> {
                                    // Sources 8–11 complete in their own screens, using the
                                    // fragment's taskId and the loaded order's project id.
                                    if (bean.insSource == "8") {
                                        SignExeActivity.jump(mContext ?: return@setOnClickListener,  taskId, orderBean?.insProjectId?:"")
                                        return@setOnClickListener
                                    }
                                    if (bean.insSource == "9") {
                                        SettlementActivity.jump(mContext ?: return@setOnClickListener,  taskId, orderBean?.insProjectId?:"")
                                        return@setOnClickListener
                                    }
                                    if (bean.insSource == "10") {
                                        InvoiceActivity.jump(mContext ?: return@setOnClickListener,  taskId, orderBean?.insProjectId?:"")
                                        return@setOnClickListener
                                    }
                                    if (bean.insSource == "11") {
                                        ReturnActivity.jump(mContext ?: return@setOnClickListener,  taskId, orderBean?.insProjectId?:"")
                                        return@setOnClickListener
                                    }

                                    // Sources 12, 13 and 14 complete in the performance screen,
                                    // keyed by the loaded order's id.
                                    if (bean.insSource == "12" || bean.insSource == "13" || bean.insSource == "14") {
                                        PerformInsCompleteActivity.jump(
                                            mContext ?: return@setOnClickListener,
                                            orderBean?.insOrderId ?: ""
                                        )
                                        return@setOnClickListener
                                    }

                                    // A general completion needs a non-empty remark and at least
                                    // one image or file. The remark is captured here, before the
                                    // popup, and that captured value is what the completion
                                    // receives.
                                    val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:""
                                    if (StringUtils.isEmpty(remark)) {
                                        toastTipMiddle("请详细描述操作说明")
                                        return@setOnClickListener
                                    }

                                    // As with passing, one image or one listed file is enough.
                                    val list = gridImageAdapter?.data?: arrayListOf()
                                    if (list.isEmpty()) {
                                        if (fileAdapter.data.isEmpty()) {
                                            toastTipMiddle("请上传附件")
                                            return@setOnClickListener
                                        }
                                    }
                                    // SetDataCompeteCallback gets the remark captured above rather
                                    // than a later read of etRemark.
                                    OrderCompletePop(mContext ?: return@setOnClickListener, bean, SetDataCompeteCallback(this@SingleOrderFlowFragment, bean, remark)).showPopView()
                                }


                            }


                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                        View.GONE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                        View.GONE
                }
            }

            "01" -> {
                // Waiting to be claimed. The sender gets terminate and append. Other users get
                // claim and transfer.
                view?.findViewById<TextView>(R.id.tvNode)?.text = "待领取"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_dailingqu))
                view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility = View.GONE
                if (bean.sendId == userId) {//指令发送人
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.text = "终止"

                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility=View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.text = "追加"

                    view?.findViewById<TextView>(R.id.tvOperationOne)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_zhongzhi)
                    view?.findViewById<TextView>(R.id.tvOperationTwo)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_zhuijia)
                    //终止
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.apply {
                        // Terminate sends the current inputs and groupType after confirmation, the
                        // same as in the executing node.
                        setOnClickListener {
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@setOnClickListener,
                                "提示",
                                "确定要终止该指令？", sure = {
                                    mViewModel.terminateOrder(
                                        bean.insOrderId,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:"",
                                        groupType
                                    )
                                }
                            )
                        }
                    }

                    //追加


                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.apply {
                        setOnClickListener {
                            // Append requires a non-empty remark. The value checked here is the
                            // one sent after confirmation.
                            val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:""
                            if (StringUtils.isEmpty(remark)) {
                                toastTipMiddle("请输入追加内容")
                                return@setOnClickListener
                            }
                            CommonDialogUtils.showConfirmDialog(mContext?:return@setOnClickListener,
                                "提示", "确定要追加该指令？", sure = {
                                    mViewModel.appendOrder(
                                        bean.insOrderId,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        remark, groupType

                                    )
                                }
                            )
                        }

                    }
                } else {
                    //非发送人显示 领取和转派按钮
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.text = "领取"
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.text = "转派"

                    view?.findViewById<TextView>(R.id.tvOperationOne)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_lingqu)
                    view?.findViewById<TextView>(R.id.tvOperationTwo)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_zhuanpai)

                    // Claim and transfer show when no one holds the order yet or when the current
                    // user holds it. They are hidden when another user holds it.
                    if (StringUtils.isEmpty(bean.insNowUserId)) {
                        view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                            View.VISIBLE
                    } else if (userId == bean.insNowUserId) {
                        view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                            View.GONE
                        view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                            View.GONE
                    }

                    //领取
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.apply {
                        // Claim sends the whole order together with the current inputs to
                        // receiveOrder.
                        setOnClickListener {
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@setOnClickListener,
                                "提示",
                                "确定要领取该指令？", sure = {
                                    mViewModel.receiveOrder(
                                        bean,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:""
                                    )
                                }
                            )
                        }
                    }

                    //转派
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.apply {
                        // Transfer here skips the confirmation dialog. It stores the order and
                        // requests the chat's members right away.
                        setOnClickListener {
                            curOrderBean = bean
                            mViewModel.groupMembers(bean.chatId)
                        }
                    }
                }
            }
            "00"->{
                // Pending approval. Only the current handler sees refuse and agree.
                view?.findViewById<TextView>(R.id.tvNode)?.text = "待审批"
                view?.findViewById<TextView>(R.id.tvNode)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_daishenpi))
                if (userId == bean.insNowUserId) {
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.text = "拒绝"
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.text = "同意"

                    view?.findViewById<TextView>(R.id.tvOperationOne)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_bohui)
                    view?.findViewById<TextView>(R.id.tvOperationTwo)
                        ?.setBackgroundResource(R.drawable.m_solid_r_5_tongguoo)



                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                        View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                        View.VISIBLE


                    view?.findViewById<TextView>(R.id.tvOperationOne)?.apply {
                        setOnClickListener {
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@setOnClickListener,
                                "提示",
                                "确定拒绝执行该指令？", sure = {
                                    mViewModel.refuseOrder(
                                        bean.insOrderId,
                                        gridImageAdapter?.data ?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:"",
                                        groupType
                                    )
                                }
                            )
                        }

                    }
                    //同意
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.apply {
                        setOnClickListener {
                            // The agree popup depends on groupType. "0" uses the personal popup,
                            // "1" uses the department popup, and any other value makes the click
                            // do nothing.
                            if (groupType == "0") { // 个人指令

                                // The popup's starting time gap comes from the order's importance,
                                // converted to Int.
                                CreateOrderOrApprovalConfirmPop(
                                    mContext ?: return@setOnClickListener,
                                    MonitorChatConstants.getTimeGapByImportance(bean.insImportance).toInt(),
                                    bean.insModel,
                                    SetDataCreateCallback(this@SingleOrderFlowFragment, bean)
                                ).showPopView()

                            } else if(groupType == "1") { // 部门指令

                                // Department orders take their time gap from the department
                                // importance table instead.
                                DepartCreateOrderOrApprovalConfirmPop(
                                    mContext ?: return@setOnClickListener,
                                    MonitorChatConstants.getTimeGapByDeptImportance(bean.insImportance).toInt(),
                                    bean.insModel,
                                    SetDataApprovalCallback(this@SingleOrderFlowFragment, bean)
                                ).showPopView()

                            }
                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvOperationOne)?.visibility =
                        View.GONE
                    view?.findViewById<TextView>(R.id.tvOperationTwo)?.visibility =
                        View.GONE
                }
            }

        }
        // The remark hint is chosen by reading back the second button's text. It is the only place
        // that text steers behaviour.
        if(view?.findViewById<TextView>(R.id.tvOperationTwo)?.text?.toString() == "完成") { // 完成
            view?.findViewById<EditText>(R.id.etRemark)?.hint = "请详细描述操作说明"
        }else{
            view?.findViewById<EditText>(R.id.etRemark)?.hint = "请输入"
        }


        // The more-operations menu is built when it is opened, from the order bound in this run of
        // setData.
        view?.findViewById<ImageView>(R.id.ivMoreOperation)?.setOnClickListener {
            // Annotate and complain are always listed. The delay request is listed only for the
            // first responsible user on nodes "01" or "10". Progress entry is listed only for the
            // first responsible user on sources 12–14.
            val itemList = arrayListOf<String>().apply {
                add("批注")
                add("投诉")
                if (UserInfoStore.userID == bean.firstUserId && (bean.insNode == "01" || bean.insNode == "10")) {
                    add("指令延期申请")
                }

                if ((UserInfoStore.userID == bean.firstUserId) && (bean.insSource == "12" || bean.insSource == "13" || bean.insSource == "14")) {
                    add("进度填写")
                }
            }
            // Selections are handled by the item text, so each label added above must match a case
            // below exactly.
            CommonDialogUtils.showCenterListWithCheckPop(
                mContext ?: return@setOnClickListener,
                "更多操作",
                itemList.toTypedArray(),
                onSelect = { index, text ->
                    when (text) {
                        "指令延期申请" -> { // 指令延期申请
                            // The same conditions that filter the menu are checked again before
                            // any delay check runs.
                            if (UserInfoStore.userID != bean.firstUserId) {
                                toastTipMiddle("你不是该指令第一责任人，不能进行该指令延期")
                                return@showCenterListWithCheckPop
                            }
                            if (bean.insNode != "01" && bean.insNode != "10") {
                                toastTipMiddle("只有待领取和执行中的指令才可以进行指令延期")
                                return@showCenterListWithCheckPop
                            }
                            // The delay checks run only when timeUsed is non-empty. Otherwise the
                            // request page opens directly.
                            if (!StringUtils.isEmpty(bean.timeUsed)) {
                                // timeUsed is a percentage string. For example, "85%" becomes
                                // 85.0, which is at least 80, so the request is refused.
                                if (bean.timeUsed.replace("%", "").toDouble() >= 80.0) {
                                    toastTipMiddle("该指令已超时80%，不能进行指令延期申请")
                                    return@showCenterListWithCheckPop
                                }

                                // The request is refused when the order was created before the
                                // cutoff from fifthLastDayMillsOfMonth and the current time is
                                // past it. Orders created after the cutoff still pass.
                                val createMillis = TimeUtils.string2Millis(bean.createTime)
                                val fifthLastDayMillis = fifthLastDayMillsOfMonth()
                                if (createMillis < fifthLastDayMillis && TimeUtils.getNowMills() > fifthLastDayMillis) {
                                    toastTipMiddle("月底最后5天不允许延期")
                                    return@showCenterListWithCheckPop
                                }
                            }
                            // The delay request is an H5 page. The process type is INS_ followed
                            // by the order's groupType.
                            val url = HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_${bean.groupType}&detailId=${bean.insOrderId}&userToken=${UserInfoStore.sessionID}"
                            mContext?.let {
                                WebActivity.jump(it, url, "指令延期申请")
                            }
                        }

                        "投诉" -> { // 投诉
                            // Only the first responsible user may complain, and not on the ended
                            // nodes "30"–"33".
                            if (userId != bean.firstUserId) {
                                toastTipMiddle("指令第一责任人才能进行投诉")
                                return@showCenterListWithCheckPop
                            }
                            if (bean.insNode == "30" || bean.insNode == "31" || bean.insNode == "32" || bean.insNode == "33") {
                                toastTipMiddle("指令已结束，不能进行投诉")
                                return@showCenterListWithCheckPop
                            }
                            // A null groupType on the order is passed as an empty string.
                            ComplaintActivity.jump(mContext ?: return@showCenterListWithCheckPop, bean.insOrderId, bean.groupType ?: "")
                        }

                        "批注" -> { // 批注
                            // Annotation requires a non-empty remark. The captured value is sent
                            // after confirmation.
                            val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: ""
                            if (StringUtils.isEmpty(remark)) {
                                toastTipMiddle("请输入批注内容")
                                return@showCenterListWithCheckPop
                            }
                            CommonDialogUtils.showConfirmDialog(
                                mContext ?: return@showCenterListWithCheckPop,
                                "提示",
                                "确定要进行指令批注？", sure = {
                                    mViewModel.annotationOrder(
                                        bean.insOrderId,
                                        gridImageAdapter?.data?: arrayListOf(),
                                        (fileAdapter.data as ArrayList<ServerFileBean>),
                                        remark, groupType

                                    )
                                }
                            )
                        }

                        "进度填写" -> { // 进度填写
                            // Sources 12 and 13 open personal progress editing, 14 opens
                            // department progress editing, and other sources do nothing.
                            if (bean.insSource == "12" || bean.insSource == "13") { // 个人进度
                                PersonalPerformEditActivity.jump(mContext ?: return@showCenterListWithCheckPop, bean, null)
                            }else if(bean.insSource == "14") { // 部门进度
                                GroupPerformEditActivity.jump(mContext ?: return@showCenterListWithCheckPop, bean, null)
                            }

                        }
                    }
                }
            )
        }
    }

    /**
     * Returns the 23:59:59 point five days before the month's last day. For a 30-day month, the
     * 30th at 23:59:59 minus 432,000,000 ms (five days) is the 25th at 23:59:59. The product
     * 24·60·60·1000·5 fits in Int.
     */
    private fun fifthLastDayMillsOfMonth(): Long {
        val cal: Calendar = Calendar.getInstance()
        // 每月最后一天
        cal.time = Date()
        // Starts from today and moves to the last day of the current month, so 28, 29, 30 or 31
        // depending on the month.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))

        cal.set(Calendar.HOUR_OF_DAY, 23) //时
        cal.set(Calendar.MINUTE, 59) //分
        cal.set(Calendar.SECOND, 59) //秒
        val millis = cal.time.time - (24 * 60 * 60 * 1000 * 5)
        LogUtils.e("当月倒数第五天最后一秒的时间戳：" + millis + "  字符串 =  " + TimeUtils.millis2String(millis))
        return millis
    }

    /**
     * Called with the view model's success codes. It shows a toast per code and then decides
     * whether to leave or refresh.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            SingleOrderFlowViewModel.received_order_success -> {
                toastSuccessMiddle("领取指令成功")
            }

            SingleOrderFlowViewModel.terminate_order_success -> {
                toastSuccessMiddle("终止指令成功")
            }

            SingleOrderFlowViewModel.compete_order_success -> {
                toastSuccessMiddle("完成指令成功")
            }

            SingleOrderFlowViewModel.transfer_order_success -> {
                toastSuccessMiddle("转派指令成功")
            }

            // Reject, pass and agree close the host activity instead of refreshing.
            SingleOrderFlowViewModel.fail_order_success -> {
                toastSuccessMiddle("驳回指令成功")
                activity?.finish()
            }

            SingleOrderFlowViewModel.accept_order_success -> {
                toastSuccessMiddle("通过指令成功")
                activity?.finish()
            }

            SingleOrderFlowViewModel.approval_order_success -> {
                toastSuccessMiddle("同意指令成功")
                activity?.finish()
            }

            SingleOrderFlowViewModel.append_order_success -> {
                toastSuccessMiddle("追加指令成功")
            }
            SingleOrderFlowViewModel.annotation_order_success -> {
                toastSuccessMiddle("批注指令成功")
            }

        }
        // Every other success code, including any not matched above, reloads the order and resets
        // the images, remark and files. The footer is restored if it had been removed at nine
        // files.
        if (successState != SingleOrderFlowViewModel.fail_order_success && successState != SingleOrderFlowViewModel.accept_order_success && successState != SingleOrderFlowViewModel.approval_order_success) {

            mViewModel.requestData(insOrderID, groupType)
            gridImageAdapter?.data?.clear()
            gridImageAdapter?.notifyDataSetChanged()
            view?.findViewById<EditText>(R.id.etRemark)?.setTextString("")
            fileAdapter.data.clear()
            fileAdapter.notifyDataSetChanged()
            if (!fileAdapter.hasFooterLayout()) {
                fileAdapter.addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                    setOnClickListener { pickFile() }
                })
            }
        }
    }

    /**
     * Set from the arguments in initEvents. setData reads it to hide the input and operation
     * sections.
     */
    private var isFromAppealOrComplaint = false //是否是从申诉或投诉进来的操作
    /**
     * Wires view model results to the UI. initEvents must have created mAdapter and fileAdapter
     * before these observers fire.
     */
    override fun observe() {
        // The four detail observers each show tvNowNode only when their bean has followInfo. A
        // click opens that approval flow as an H5 page, and they differ only in the page title.
        mViewModel.getReturnDetailsInfoBean().observe(this) {bean ->
            if (bean.followInfo != null) {
                view?.findViewById<TextView>(R.id.tvNowNode)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNowNode)?.text = "审批节点：" + (bean.followInfo?.nowNode ?: "")
                view?.findViewById<TextView>(R.id.tvNowNode)?.setOnClickListener {
                    val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.followInfo!!.processInstanceId}&procInsType=${bean.followInfo!!.buzyKey}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&category=plan_return"
                    mContext?.let { WebActivity.jump(it, url, "项目回款") }
                }
            }

        }

        mViewModel.getSignDetailsInfoBean().observe(this) {bean ->
            if (bean.followInfo != null) {
                view?.findViewById<TextView>(R.id.tvNowNode)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNowNode)?.text = "审批节点：" + (bean.followInfo?.nowNode ?: "")
                view?.findViewById<TextView>(R.id.tvNowNode)?.setOnClickListener {
                    val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.followInfo!!.processInstanceId}&procInsType=${bean.followInfo!!.buzyKey}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&category=plan_return"
                    mContext?.let { WebActivity.jump(it, url, "项目签单") }
                }
            }

        }


        mViewModel.getInvoiceDetailsInfoBean().observe(this) {bean ->
            if (bean.followInfo != null) {
                view?.findViewById<TextView>(R.id.tvNowNode)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNowNode)?.text = "审批节点：" + (bean.followInfo?.nowNode ?: "")
                view?.findViewById<TextView>(R.id.tvNowNode)?.setOnClickListener {
                    val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.followInfo!!.processInstanceId}&procInsType=${bean.followInfo!!.buzyKey}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&category=plan_return"
                    mContext?.let { WebActivity.jump(it, url, "项目开票") }
                }
            }

        }

        mViewModel.getSettlementDetailsInfoBean().observe(this) {bean ->
            if (bean.followInfo != null) {
                view?.findViewById<TextView>(R.id.tvNowNode)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNowNode)?.text = "审批节点：" + (bean.followInfo?.nowNode ?: "")
                view?.findViewById<TextView>(R.id.tvNowNode)?.setOnClickListener {
                    val url = HttpConstants.h5_base_url + "flowDetail?procInsId=${bean.followInfo!!.processInstanceId}&procInsType=${bean.followInfo!!.buzyKey}&processed=false&userToken=${UserInfoStore.sessionID}&system=10&category=plan_return"
                    mContext?.let { WebActivity.jump(it, url, "项目结算") }
                }
            }

        }
        // Replaces the history rows with each new list.
        mViewModel.list.observe(this) {
            mAdapter.data.clear()
            mAdapter.addData(it)
        }
        // "-1" sends the user to asset search with the loaded order. Any other value runs the
        // general completion checks on the remark and attachments before the complete popup.
        mViewModel.isCreateOverhaulString().observe(this) {
            if (it == "-1") { // 需要生成
                mContext?.let { AssetsSearchActivity.jump(it, orderBean?:return@observe) }
            }else {
                val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?:""
                if (StringUtils.isEmpty(remark)) {
                    toastTipMiddle("请详细描述操作说明")
                    return@observe
                }
                val fileList = arrayListOf<LocalMedia>().apply {
                    addAll(gridImageAdapter?.data.orEmpty())
                }
                if (fileList.isEmpty()) {
                    if (fileAdapter.data.isEmpty()) {
                        toastTipMiddle("请上传附件")
                        return@observe
                    }
                }
                // The popup needs both a context and the loaded order, and the click returns
                // without showing it if either is null.
                OrderCompletePop(mContext ?: return@observe,orderBean?:return@observe, ObserveCompeteCallback(this, remark)).showPopView()

            }
        }

        // The order is stored in orderBean before setData, so handlers bound there can read the
        // current order.
        mViewModel.orderBean.observe(this) {bean->
            orderBean = bean
            val userID = UserInfoStore.userID
            val permission = UserInfoStore.permission

            // hasNoRole is true when the current user holds no role on the order. That means the user
            // is not the current handler, manager, sender or finisher, and is not in insHandleIds
            // or insCopy. A null list counts as "not in it".
            val hasNoRole = userID != bean.insNowUserId && userID != bean.managerId &&
                        bean.insHandleIds?.contains(
                            userID
                        ) != true &&
                        bean.insCopy?.contains(userID) != true && userID != bean.sendId && userID != bean.finishId


            // AI analysis is enabled only with the ai:check:super permission, when the user holds
            // a role on the order and the source is not one of 3, 4 or 8–15.
            mAdapter.setCanAiAna(permission.contains("ai:check:super") && !hasNoRole && bean.insSource !in arrayOf("3", "4", "8", "9", "10", "11", "12", "13", "14", "15"))
            // Posts the order text on reset_ins_text for other subscribers on the bus.
            LiveEventBus.get("reset_ins_text", String::class.java).post(bean.insText)
            setData(bean)

            // Sources 8–11 each request their own detail list by the order's taskId, or by an
            // empty id when taskId is null.
            if (bean.insSource == "8") { // 签单
                mViewModel.signList(bean.taskId?:"")
            }else if (bean.insSource == "9"){ // 结算
                mViewModel.settlementList(bean.taskId?:"")
            }else if(bean.insSource == "10") { // 开票
                mViewModel.invoiceList(bean.taskId?:"")
            }else if(bean.insSource == "11"){ // 回款
                mViewModel.returnList(bean.taskId?:"")
            }
        }
        // Opens the transfer chooser with the fetched members. Two MemberBean entries, one for the
        // current user and one for the stored order's manager, go in alongside them.
        mViewModel.membersList.observe(this) {
            TransAllMemberChoosePop(mContext ?: return@observe, true, false, arrayListOf<MemberBean>().apply {
                add(MemberBean().apply { 
                    id = UserInfoStore.userID
                })
                add(
                    (MemberBean().apply {
                        id = curOrderBean?.managerId?:""
                    })
                )
            }, it, ObserveChooseCallback(this)).showPopView()


        }

        // Shows a toast when the view model posts an appended text.
        mViewModel.appendTextBean.observe(this) {
            toastSuccessMiddle("追加指令成功")
        }

        // Opens any doc path posted on localFilePath, such as the result of downloadDocFile.
        mViewModel.localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(mContext?:return@observe,it)
            }else if(FileUtils.isVideo(it)){

            }
        }


    }


    /**
     * Handles only RESULT_OK. That covers picture-selector results and file picks made under
     * request code 1005.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A non-empty selection replaces the whole image list rather than adding to it.
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    val result = PictureSelector.obtainSelectorList(data)
                    if (result.isNotEmpty()) {
                        ThreadUtils.runOnUiThread {
                            gridImageAdapter?.data?.clear()
                            gridImageAdapter?.data?.addAll(result)
                            gridImageAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                // File picker result, requested by pickFile with the same code.
                1005 -> {

                    data?.let {
                        val uri = data.data
                        if (uri != null) {
                            // The picked uri is turned into a file path. A null context ends the
                            // method here.
                            val path = DocFileUtils.getPath(mContext ?: return, uri)
                            LogUtils.e("---------file path = $path-----------------")
                            LogUtils.e("---------file length = ${FileUtils.getLength(path)}-----------------")
                            // A path that is empty, or whose file has zero length, shows a
                            // not-found tip and adds nothing.
                            if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0) {
                                fileAdapter.addData(
                                    ServerFileBean().apply {
                                        this.localPath = path?:""
                                        fileName = FileUtils.getFileName(path?:"")
                                    }
                                )
                                // Nine files is the cap. Adding the ninth makes the size 9 and
                                // removes the footer, so no more files can be picked until the
                                // list is reset. Below nine, the footer is restored if missing.
                                if (fileAdapter.data.size >= 9) {
                                    fileAdapter.removeAllFooterView()
                                }else{
                                    if (!fileAdapter.hasFooterLayout()) {
                                        val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                        footerView.setOnClickListener {
                                            pickFile()
                                        }
                                        fileAdapter.addFooterView(footerView)
                                    }
                                }
                            }else{
                                toastTipMiddle("未找到该文件")
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Launches the system chooser for any file type. Request code 1005 must match the branch in
     * onActivityResult.
     */
    private fun pickFile() {
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }


    override fun onError(errorState: Int, errorMsg: String) {
    }


    /**
     * Argument keys shared by newInstance and initEvents.
     */
    companion object {

        private const val TASK_ID = "task_id"
        private const val GROUP_TYPE = "group_type"
        private const val INS_ORDER_ID = "ins_order_id"
        private const val is_from_appeal_or_complaint = "is_from_appeal_or_complaint"
        
        /**
         * Builds the fragment with its arguments. paperRemark and paperFile default to empty, so
         * callers without prefilled input can leave them out.
         */
        @JvmStatic
        fun newInstance(insOrderId : String,
                        groupType: String,
                        isFromAppealOrComplaint: Boolean,
                        taskId: String,
                        paperRemark:String="",
                        paperFile:ArrayList<ServerFileBean> = arrayListOf(),
        ) = SingleOrderFlowFragment().apply {
            // The paper_remark and paper_file keys are literal strings here and in initEvents, so
            // both places must stay in step.
            arguments = Bundle().apply {
                putString(INS_ORDER_ID, insOrderId)
                putString(GROUP_TYPE, groupType)
                putBoolean(is_from_appeal_or_complaint, isFromAppealOrComplaint)
                putString(TASK_ID, taskId)
                putString("paper_remark",  paperRemark)
                putSerializable("paper_file",  paperFile)
            }
        }
    }

    /**
     * Handles the clicks registered in initEvents. Both actions need a loaded order and return
     * early when orderBean is null.
     */
    override fun onSingleClick(v: View) {
        when (v.id) {
            R.id.tvWatchRecord -> {
                // The return inside let leaves onSingleClick when no order is loaded yet.
                mContext?.let { OrderWatchRecordPop(it, orderBean ?: return).showPopView() }
            }

            R.id.ivPolyLine -> {
                OrderPolyLineMapActivity.jump(mContext ?: return, orderBean ?: return)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
