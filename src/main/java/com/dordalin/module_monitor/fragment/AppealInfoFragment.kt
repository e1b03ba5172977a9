/*
 * Shows one appeal's details and, for a permitted user, lets them pass or reject it with a
 * required remark plus optional pictures and files. Arguments stored by newInstance are read in
 * initEvents, which builds the flow, picture and file lists, wires the two confirm buttons and
 * asks the view model for the appeal. The view model answers through LiveData: appealBean feeds
 * setData, list refills the flow list, and localFilePath opens downloaded documents. After a pass
 * or reject, onSuccess clears the inputs, fetches the appeal again and posts a refresh event, so
 * the lateinit adapters must already be built by initEvents.
 */
package com.dordalin.module_monitor.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SingleOrderFlowAdapter
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.vm.AppealInfoViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AppealInfoFragment : BaseVMFragment<AppealInfoViewModel>() {

    companion object {
        private const val APPEAL_ID = "appeal_id"
        private const val ORDER_ID = "order_id"
        private const val IS_MY_APPEAL = "is_my_appeal"
        /**
         * Packs the three values into the arguments bundle; isMyAppeal has a default but orderID
         * after it does not, so callers must either pass all three or name orderID.
         */
        @JvmStatic
        fun newInstance(appealID: String,isMyAppeal:Boolean = false,orderID:String): AppealInfoFragment {
            val fragment = AppealInfoFragment()
            val bundle = Bundle()
            bundle.putString(APPEAL_ID, appealID)
            bundle.putBoolean(IS_MY_APPEAL,isMyAppeal)
            bundle.putString(ORDER_ID,orderID)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Empty until initEvents copies it from the arguments; requestData and both confirm buttons
     * send it to the view model.
     */
    private var appealId = ""
    private var orderID = ""
    /**
     * When true, setData hides the pass and reject controls even for a user who has the
     * permission.
     */
    private var isMyAppeal = false
    /**
     * Kept by setData so onSingleClick can read processInstanceId; stays null until the first
     * response arrives.
     */
    private var appealBean: AppealBean?=null
    /**
     * Assigned only when the layout yields recyclerView; setData and the list observer both read
     * it.
     */
    private lateinit var mAdapter: SingleOrderFlowAdapter
    override fun getLayoutResId(): Int {
        return R.layout.main_appeal_info_fragment
    }

    override fun initEvents() {
        // Missing arguments fall back to empty strings and false rather than failing.
        appealId = arguments?.getString(APPEAL_ID, "") ?: ""
        orderID = arguments?.getString(ORDER_ID, "") ?: ""
        isMyAppeal = arguments?.getBoolean(IS_MY_APPEAL, false) ?: false
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            // Starts empty; setData and the list observer each clear it and then add a fresh
            // operation list.
            mAdapter = SingleOrderFlowAdapter(listOf<OrderOperationBean>().toMutableList())
            mAdapter.setOnClickDocListener(object : SingleOrderFlowAdapter.OnClickDocListener {
                override fun toCheckImageDetails(bean: ServerFileBean) {
                }

                override fun toDetails(bean: ServerFileBean) {
                    // A document is first looked up by file name in the downloads folder; a
                    // non-empty cached copy opens at once, otherwise the view model downloads it
                    // and the localFilePath observer opens the result.
                    if (FileUtils.isDocFile(bean.url)) {
                        val localCachePath = AppConstants.getLocalExternalDownloadsPath()+"/"+bean.fileName
                        LogUtils.e("local cache path = $localCachePath")
                        if (FileUtils.isFileExists(localCachePath) && FileUtils.getLength(localCachePath) > 0) {
                            // A null context returns from toDetails without opening or
                            // downloading.
                            DocFileUtils.openDocFile(mContext ?: return, localCachePath)
                            return
                        }
                        mViewModel.downloadDocFile(bean)
                    } else if(FileUtils.isVideo(bean.url)){
                        // Videos are streamed from the server URL, with the user token sent as a
                        // Bearer Authorization header.
                        PlayUtils.playVideo(bean.url, childFragmentManager,"Authorization","Bearer ${UserInfoStore.token}")
                    }
                }

                override fun toCheckFileDetails(bean: ServerFileBean) {
                }
            })
            adapter = mAdapter
        }

        view?.findViewById<RecyclerGridView>(R.id.uploadPicRV)?.apply {
            // This return leaves initEvents itself, not only the apply block, so a null context
            // also skips the file list, both buttons and requestData.
            gridImageAdapter = GridImageAdapter(mContext ?: return, picData)
            adapter = gridImageAdapter
        }
        view?.findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            fileAdapter = FileChooseAdapter(listOf<String>().toMutableList())
            // Tapping a picked file opens it from its local path.
            fileAdapter.setOnItemClickListener { adapter, _, position ->
                val filePath = adapter.data[position] as String
                DocFileUtils.openDocFile(mContext ?: return@setOnItemClickListener, filePath)
            }
            // The footer row is the add-file button; onActivityResult removes it at nine files and
            // adds it back below that.
            fileAdapter.addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                setOnClickListener { pickFile() }
            })
            adapter = fileAdapter
        }

        // Pass sends result code "21", which setData shows as 通过; the remark is checked only after
        // the user confirms.
        view?.findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
            CommonDialogUtils.showConfirmDialog(mContext ?: return@setOnClickListener,"提示","确定要通过该申诉？",
                okClickListener = {
                    val et = view?.findViewById<EditText>(R.id.etRemark)
                    val remark = et?.text?.toString() ?: ""

                    if (StringUtils.isEmpty(remark)) {
                        "请输入处理说明".toastTipMiddle()
                        // An empty remark stops the submission after the toast.
                        return@showConfirmDialog
                    }

                    val picList = gridImageAdapter.data
                    val fileList = fileAdapter.data

                    mViewModel.appealEdit(appealId,picList,(fileList as ArrayList<String>),"21",remark)
                })
        }

        // Reject sends result code "20", which setData shows as 拒绝; otherwise it matches the pass
        // handler.
        view?.findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
            CommonDialogUtils.showConfirmDialog(mContext ?: return@setOnClickListener,"提示","确定要拒绝该申诉？",
                okClickListener = {
                    val et = view?.findViewById<EditText>(R.id.etRemark)
                    val remark = et?.text?.toString() ?: ""

                    if (StringUtils.isEmpty(remark)) {
                        "请输入处理说明".toastTipMiddle()
                        return@showConfirmDialog
                    }

                    val picList = gridImageAdapter.data
                    val fileList = fileAdapter.data

                    mViewModel.appealEdit(appealId,picList,(fileList as ArrayList<String>),"20",remark)
                })
        }

        // The appeal is requested once the lists are built; responses arrive through observe.
        requestData()
        // Routes taps on tvAppealApprove to onSingleClick.
        setOnClickListener(R.id.tvAppealApprove)
    }

    private fun requestData(){
        mViewModel.requestData(appealId)
    }

    /**
     * Four sections are shown only when all three checks hold: status "0", the appealEdit
     * permission, and isMyAppeal false. With status "1", or when isMyAppeal is true, all four are
     * hidden.
     */
    private fun setData(bean: AppealBean) {
        this.appealBean = bean
        val permissions = UserInfoStore.permission
        // production:complaints:records:appealEdit 处理申诉
        if (bean.complaintsStatus == "0"
            && permissions.contains("production:complaints:records:appealEdit")
            && !isMyAppeal) {
            view?.findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llPicLayout)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llPicLayout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.GONE
        }

        // Only "20" and "21" get a label and colour; any other result clears the text but leaves
        // the previous colour.
        if (bean.complaintsResult == "20") {
            view?.findViewById<TextView>(R.id.tvNode)?.text = "拒绝"
            view?.findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
        } else if (bean.complaintsResult == "21") {
            view?.findViewById<TextView>(R.id.tvNode)?.text = "通过"
            view?.findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_green))
        } else {
            view?.findViewById<TextView>(R.id.tvNode)?.text = ""
        }

        view?.findViewById<TextView>(R.id.tvComplaintsText)?.text = bean.complaintsText
        view?.findViewById<TextView>(R.id.tvComplainId)?.text = bean.id
        view?.findViewById<TextView>(R.id.tvStartUserName)?.text = bean.startUserName
        view?.findViewById<TextView>(R.id.tvStartDepartName)?.text = bean.startDepartName
        view?.findViewById<TextView>(R.id.tvStartPostName)?.text = bean.startPostName
        view?.findViewById<TextView>(R.id.tvComplaintsStartTime)?.text = bean.complaintsStartTime
        // A null approver or end time shows "--".
        view?.findViewById<TextView>(R.id.tvApproverName)?.text = bean.approverName ?: "--"
        view?.findViewById<TextView>(R.id.tvComplaintsEndTime)?.text = bean.complaintsEndTime ?: "--"
        // Empty or unknown status codes both show "--"; only "0", "1" and "2" get a label.
        view?.findViewById<TextView>(R.id.tvComplaintStatus)?.text =
            when {
                StringUtils.isEmpty(bean.complaintsStatus) -> "--"
                bean.complaintsStatus == "0" -> "待处理"
                bean.complaintsStatus == "1" -> "处理中"
                bean.complaintsStatus == "2" -> "已完成"
                else -> "--"
            }
        view?.findViewById<TextView>(R.id.tvComplaintsResult)?.text =
            when {
                StringUtils.isEmpty(bean.complaintsResult) -> "--"
                bean.complaintsResult == "20" -> "拒绝"
                bean.complaintsResult == "21" -> "通过"
                else -> "--"
            }
        // Clearing before addData replaces the flow on each refresh instead of appending to it.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        mAdapter.addData(bean.operationVoList)
    }

    override fun viewModelClass(): Class<AppealInfoViewModel> {
        return AppealInfoViewModel::class.java
    }

    /**
     * Backing list handed to the picture grid adapter when initEvents creates it.
     */
    private val picData = arrayListOf<LocalMedia>()
    private lateinit var gridImageAdapter: GridImageAdapter
    private lateinit var fileAdapter: FileChooseAdapter
    /**
     * Any success state clears the inputs and refetches the appeal; only the pass and reject
     * states also show a toast.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            AppealInfoViewModel.appeal_operation_pass_success -> "通过成功".toastTipMiddle()
            AppealInfoViewModel.appeal_operation_reject_success -> "拒绝成功".toastTipMiddle()
        }
        gridImageAdapter.data.clear()
        gridImageAdapter.notifyDataSetChanged()
        view?.findViewById<EditText>(R.id.etRemark)?.setTextString("")

        fileAdapter.data.clear()
        fileAdapter.notifyDataSetChanged()

        requestData()

        // Sends an empty payload; the event name alone tells listeners to reload the appeal list.
        LiveEventBus.get("refresh_appeal_deal_list", String::class.java).post("")
    }

    override fun onError(errorState: Int,errorMsg:String) {
    }

    override fun observe() {
        // Every new appeal value redraws the whole screen through setData.
        mViewModel.appealBean.observe(this) {
            setData(it)
        }

        mViewModel.list.observe(this) {
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            mAdapter.addData(it)
        }

        // Fires when a document download finishes; the video branch does nothing.
        mViewModel.localFilePath.observe(this) {
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(mContext ?: return@observe, it)
            } else if(FileUtils.isVideo(it)){

            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored, so earlier selections stay.
        if (resultCode == Activity.RESULT_OK) {
            // A new picture selection replaces the earlier one rather than adding to it; an empty
            // selection leaves the grid unchanged.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // 图片选择
                val selectList = PictureSelector.obtainSelectorList(data)
                if (selectList.isNotEmpty()) {
                    // 主线程去更新图片
                    ThreadUtils.runOnUiThread {
                        gridImageAdapter.data.clear()
                        gridImageAdapter.data.addAll(selectList)
                        gridImageAdapter.notifyDataSetChanged()
                    }
                }
            }
            // 1005 is the request code pickFile uses for the file picker.
            if (requestCode == 1005 && data != null) {
                val uri = data.data
                uri?.let {
                    // The content URI is turned into a file path; a null context returns from
                    // onActivityResult without adding anything.
                    val fPath = DocFileUtils.getPath(mContext ?: return, it)
                    LogUtils.e("---------file path = $fPath-----------------")
                    LogUtils.e("---------file length = ${FileUtils.getLength(fPath)}-----------------")
                    // A path that is empty or points to an empty file is rejected with a toast.
                    if (StringUtils.isEmpty(fPath) || FileUtils.getLength(fPath) <= 0) {
                        "未找到该文件".toastTipMiddle()
                        return
                    }

                    fileAdapter.addData(fPath ?: "")
                    // Files are capped at nine: adding the ninth removes the footer, so no more
                    // can be picked; with eight or fewer the footer is added back if it is
                    // missing.
                    if (fileAdapter.data.size >= 9) {
                        fileAdapter.removeAllFooterView()
                    } else {
                        if (!fileAdapter.hasFooterLayout()) {
                            fileAdapter.addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                                setOnClickListener { pickFile() }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the system picker with the intent from getPicAllTypeFileIntent; the result returns to
     * onActivityResult under code 1005.
     */
    private fun pickFile() {
        val intent = IntentUtils.getPicAllTypeFileIntent()
        startActivityForResult(intent, 1005)
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvAppealApprove -> {
                // The web flow page is reached with the process instance id and the session ID as
                // userToken; before the appeal loads, appealBean is null and the id is written
                // into the URL as the text null.
                val url = HttpConstants.h5_base_url+"flowDetail?procInsId=${appealBean?.processInstanceId}&procInsType=INS_APPEAL&processed=false&userToken=${UserInfoStore.sessionID}&system=10"
                WebActivity.jump(mContext ?: return,url,"申诉")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
