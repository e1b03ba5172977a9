/*
 * Shows one complaint's details and its operation history, and lets a user with the edit
 * permission pass or reject a pending complaint with a remark, pictures and files. initEvents
 * reads the arguments, builds the history, picture and file lists, wires the two action buttons
 * and fires the first load. The ViewModel's complaintBean, list and localFilePath results come
 * back through observe, which fills the screen through setData, refreshes the history or opens a
 * downloaded document. Picked images and files arrive in onActivityResult. After a successful pass
 * or reject, onSuccess clears the inputs, reloads the complaint and posts a bus event.
 */
package com.dordalin.module_monitor.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SingleOrderFlowAdapter
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.vm.ComplaintInfoViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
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

/**
 * Entry point is newInstance; the fragment needs the complaint id argument before initEvents runs.
 */
class ComplaintInfoFragment : BaseVMFragment<ComplaintInfoViewModel>() {

    companion object {
        /**
         * Argument key for the complaint id, read back in initEvents and sent with every load and
         * edit request.
         */
        private const val COMPLAINT_ID = "complaint_id"
        /**
         * Argument key for the own-complaint flag; when true, setData hides the handling controls
         * even for users with the edit permission.
         */
        private const val IS_MY_COMPLAINT = "is_my_complaint"

        @JvmStatic
        fun newInstance(complaintId: String, isMyComplaint: Boolean = false): ComplaintInfoFragment {
            // Values go into the arguments Bundle rather than fields, so they are still there when
            // the system recreates the fragment.
            val fragment = ComplaintInfoFragment()
            val bundle = Bundle()
            bundle.putString(COMPLAINT_ID, complaintId)
            bundle.putBoolean(IS_MY_COMPLAINT, isMyComplaint)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty if no id argument was given, and an empty id is then sent to requestData and
     * complaintEdit.
     */
    private var complaintId = ""
    private var isMyComplaint = false
    private lateinit var mAdapter: SingleOrderFlowAdapter
    private lateinit var gridImageAdapter: GridImageAdapter
    private lateinit var fileAdapter: FileChooseAdapter
    /**
     * Starting list given to GridImageAdapter; the picture grid starts empty.
     */
    private var picData: ArrayList<LocalMedia> = arrayListOf()

    override fun getLayoutResId(): Int = R.layout.main_complaint_info_fragment

    override fun initEvents() {
        // The safe call and elvis cover a fragment with no arguments at all, so the id falls back
        // to an empty string.
        complaintId = arguments?.getString(COMPLAINT_ID, "") ?: ""
        isMyComplaint = arguments?.getBoolean(IS_MY_COMPLAINT, false) ?: false

        // The history adapter is created only inside this block, and setData and the list observer
        // both use it, so the view must already exist here.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            mAdapter = SingleOrderFlowAdapter(arrayListOf())
            mAdapter.setOnClickDocListener(object : SingleOrderFlowAdapter.OnClickDocListener {
                override fun toDetails(bean: ServerFileBean) {
                    // Document files open from a cached local copy when one exists. Otherwise they
                    // are downloaded, and the saved path comes back through the localFilePath
                    // observer, which opens the file.
                    if (FileUtils.isDocFile(bean.url)) {
                        // The cache path is the downloads folder plus the server file name, for
                        // example a file named a.pdf becomes downloads-folder/a.pdf.
                        val localPath = "${AppConstants.localExternalDownloadsPath}/${bean.fileName}"
                        LogUtils.e("local cache path = $localPath")
                        // A zero-length file counts as not cached and triggers a new download.
                        if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0) {
                            mContext?.let {
                                DocFileUtils.openDocFile(it, localPath)
                            }
                        } else {
                            mViewModel.downloadDocFile(bean)
                        }
                    } else if (FileUtils.isVideo(bean.url)) {
                        // Videos are streamed from the server URL, passing an Authorization header
                        // that carries the user's bearer token.
                        PlayUtils.playVideo(
                            bean.url,
                            childFragmentManager,
                            "Authorization",
                            "Bearer ${UserInfoStore.token}"
                        )
                    }
                }

                override fun toCheckFileDetails(bean: ServerFileBean) {
                }

                override fun toCheckImageDetails(bean: ServerFileBean) {
                }

            })
            adapter = mAdapter
        }

        view?.findViewById<RecyclerGridView>(R.id.uploadPicRV)?.apply {
            // If mContext is null, this return leaves initEvents entirely, which skips the file
            // list, both buttons and the first requestData.
            gridImageAdapter = GridImageAdapter(mContext ?: return, picData)
            adapter = gridImageAdapter
        }


        view?.findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            fileAdapter = FileChooseAdapter(arrayListOf())
            // Items are local file paths, the strings added in onActivityResult, and each one is
            // opened directly on tap.
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as String
                mContext?.let {
                    DocFileUtils.openDocFile(it, item)
                }
            }

            //底部添加新建
            val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            //新建点击
            footerView.setOnClickListener {
                pickFile()
            }
            // The footer acts as the add-file button. onActivityResult removes it at the file
            // limit and adds it back when the list is below the limit.
            fileAdapter.addFooterView(footerView)
            adapter = fileAdapter

        }

        // Pass button: after the user confirms, a non-empty remark is required, then the pictures,
        // file paths and result code "01" are sent.
        view?.findViewById<TextView>(R.id.tvOperationOne)?.setOnClickListener {
            CommonDialogUtils.showConfirmDialog(mContext ?: return@setOnClickListener,
                "提示",
                "确定要通过该投诉？",
                confirmBlock = {
                    val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: ""
                    if (StringUtils.isEmpty(remark)){
                        "请输入处理说明".toastTipMiddle()
                        // Leaves only the confirm block, so no request is made while the remark is
                        // empty.
                        return@showConfirmDialog
                    }
                    mViewModel.complaintEdit(complaintId,gridImageAdapter.data,fileAdapter.data as ArrayList<String>,"01",remark)
                })
        }
        // Reject button: same flow as the pass button, but it sends result code "00".
        view?.findViewById<TextView>(R.id.tvOperationTwo)?.setOnClickListener {
            CommonDialogUtils.showConfirmDialog(mContext ?: return@setOnClickListener,
                "提示",
                "确定要拒绝该投诉？",
                confirmBlock = {
                    val remark = view?.findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: ""
                    if (StringUtils.isEmpty(remark)){
                        "请输入处理说明".toastTipMiddle()
                        return@showConfirmDialog
                    }
                    mViewModel.complaintEdit(complaintId,gridImageAdapter.data,fileAdapter.data as ArrayList<String>,"00",remark)
                })
        }


        // Runs last, after all adapters and listeners exist, so the response can be shown as soon
        // as it arrives.
        requestData()
    }

    private fun requestData() {
        mViewModel.requestData(complaintId)
    }

    /**
     * Fills every field from the loaded complaint and decides whether the handling controls are
     * shown.
     */
    private fun setData(bean: ComplaintBean) {
        val permission = UserInfoStore.permission
        // The controls appear only when all three checks hold: the status is "0" (labelled pending
        // below), the permission list has the edit entry, and the complaint is not the user's own.
        // For example, status "1" with the permission still hides them.
        if (bean.complaintsStatus == "0" && permission.contains("production:complaints:records:complaintsEdit") && !isMyComplaint){
            view?.findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llPicLayout)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.VISIBLE
        }else {
            view?.findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llPicLayout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llFileLayout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.GONE
        }

        // The result code sets both the coloured node label and, below, the result text. An
        // unknown code blanks the label but leaves its previous colour.
        when(bean.complaintsResult) {
            "00"->{
                view?.findViewById<TextView>(R.id.tvNode)?.text = "拒绝"
                view?.findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
            }
            "01"->{
                view?.findViewById<TextView>(R.id.tvNode)?.text = "通过"
                view?.findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_green))
            }
            "02"->{
                view?.findViewById<TextView>(R.id.tvNode)?.text = "通告"
                view?.findViewById<TextView>(R.id.tvNode)?.setTextColor(ColorUtils.getColor(R.color.color_primary))
            }
            else->{
                view?.findViewById<TextView>(R.id.tvNode)?.text = ""
            }

        }


        view?.findViewById<TextView>(R.id.tvComplaintsText)?.text = bean.complaintsText
        view?.findViewById<TextView>(R.id.tvComplainId)?.text = bean.id

        view?.findViewById<TextView>(R.id.tvStartUserName)?.text = bean.startUserName
        view?.findViewById<TextView>(R.id.tvStartDepartName)?.text = bean.startDepartName
        // Post name, approver and end time may be null and fall back to an empty string or "--".
        view?.findViewById<TextView>(R.id.tvStartPostName)?.text = bean.startPostName?:""
        view?.findViewById<TextView>(R.id.tvComplaintsStartTime)?.text = bean.complaintsStartTime

        view?.findViewById<TextView>(R.id.tvApproverName)?.text = bean.approverName?:"--"
        view?.findViewById<TextView>(R.id.tvComplaintsEndTime)?.text = bean.complaintsEndTime?:"--"
        // Status codes map to labels, for example "2" becomes completed; an empty or unknown code
        // shows "--".
        view?.findViewById<TextView>(R.id.tvComplaintStatus)?.text =
            if (StringUtils.isEmpty(bean.complaintsStatus)) {
                "--"
            } else {
                when (bean.complaintsStatus) {
                    "0" -> "待处理"
                    "1" -> "处理中"
                    "2" -> "已完成"
                    else -> "--"
                }
            }
        view?.findViewById<TextView>(R.id.tvComplaintsResult)?.text =
            if (StringUtils.isEmpty(bean.complaintsResult)) {
                "--"
            } else {
                when (bean.complaintsResult) {
                    "00" -> "拒绝"
                    "01" -> "通过"
                    "02" -> "通告"
                    else -> "--"
                }
            }


        // Replaces the history rather than appending, so repeated loads do not duplicate entries.
        mAdapter.data.clear()
        mAdapter.addData(bean.operationVoList)

    }

    /**
     * Only the toast depends on successState. The clearing, reload and bus post below run for
     * every success the ViewModel reports.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            ComplaintInfoViewModel.complaint_operation_pass_success -> {
                "通过成功".toastTipMiddle()
            }
            ComplaintInfoViewModel.complaint_operation_reject_success -> {
                "拒绝成功".toastTipMiddle()
            }
        }
        gridImageAdapter.data.clear()
        gridImageAdapter.notifyDataSetChanged()

        // Clearing the remark, pictures and files means the next pass or reject starts from empty
        // inputs.
        view?.findViewById<EditText>(R.id.etRemark)?.setTextString("")

        fileAdapter.data.clear()
        fileAdapter.notifyDataSetChanged()
        requestData()
        // Lets other screens listening on this bus key refresh their complaint lists after a
        // change.
        Bus.post("refresh_complaint_deal_list", "")
    }

    override fun observe() {
        mViewModel.apply {
            // Observers are tied to the fragment's lifecycle, so updates arrive only while it is
            // active.
            complaintBean.observe(this@ComplaintInfoFragment, {
                setData(it)
            })
            // A separately loaded history list replaces the adapter contents in the same way
            // setData does.
            list.observe(this@ComplaintInfoFragment, {
                mAdapter.data.clear()
                mAdapter.addData(it)
            })
            // Receives the local path of a document downloaded by downloadDocFile and opens it.
            localFilePath.observe(this@ComplaintInfoFragment, { path ->
                if (FileUtils.isDocFile(path)) {
                    mContext?.let {
                        DocFileUtils.openDocFile(it, path)
                    }
                } else if (FileUtils.isVideo(path)) {
                }
            })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the current attachments stay unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // A gallery or camera result replaces the whole picture selection instead of
                // adding to it; an empty result keeps the old one.
                PictureConfig.CHOOSE_REQUEST,PictureConfig.REQUEST_CAMERA -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    if (selectList.isNotEmpty()){
                        ThreadUtils.runOnUiThread {
                            gridImageAdapter.data.clear()
                            gridImageAdapter.data.addAll(selectList)
                            gridImageAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // 1005 is the request code that pickFile uses for the file picker.
                1005 -> {
                    data?.data?.also { uri ->
                        val selectPath = DocFileUtils.getPath(mContext ?: return, uri)
                        LogUtils.e("---------file path = $selectPath-----------------")
                        LogUtils.e("---------file length = ${FileUtils.getLength(selectPath)}-----------------")
                        // Only an existing, non-empty file is added; otherwise a not-found toast
                        // is shown.
                        if (!StringUtils.isEmpty(selectPath) && FileUtils.getLength(selectPath) > 0) {
                            fileAdapter.addData(selectPath ?: "")
                            // Caps the list at 9 files. For example, adding the ninth file removes
                            // the add footer, and with 8 or fewer it is added back if missing.
                            if (fileAdapter.data.size >= 9) {
                                fileAdapter.removeAllFooterView()
                            } else {
                                if (!fileAdapter.hasFooterLayout()) {
                                    //底部添加新建
                                    val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                    //新建点击
                                    footerView.setOnClickListener {
                                        pickFile()
                                    }
                                    fileAdapter.addFooterView(footerView)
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


    /**
     * Opens the picker for any file type under request code 1005; the result is handled in
     * onActivityResult.
     */
    private fun pickFile() {
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(errorState: Int, errorMsg: String) {
    }

    /**
     * Gives the base fragment the ViewModel class it should create for mViewModel.
     */
    override fun viewModelClass(): Class<ComplaintInfoViewModel> = ComplaintInfoViewModel::class.java


}
