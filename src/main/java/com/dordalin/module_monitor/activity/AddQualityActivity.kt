/*
 * Collects a new quality-issue record and submits it through AddQualityViewModel. initEvents sets
 * up the attachment list and asks the view model to load the project and device lists, which the
 * project and device pickers read later; a picker tapped before its data has loaded shows a tip
 * instead. The exception type comes from MonitorConstants.qualityTypeList and the platform from
 * MonitorConstants.newAllWellList. Each picker stores its chosen bean in a field, and
 * judgeAndUpload validates the form, asks for confirmation and passes those fields to the view
 * model. When the view model reports SUCCESS_UPLOAD_QUALITY, a refresh event is posted and the
 * screen closes.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.AddQualityViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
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

/**
 * 新增质量问题记录
 */
class AddQualityActivity: BaseVmActivity<AddQualityViewModel>() {

    /**
     * 项目信息
     */
    private var proBean: ProBean? = null

    /**
     * 异常类型选中
     */
    private var exceptionDataDictBean: DataDictBean? = null

    /**
     * 设备
     */
    private var deviceDictBean: DataDictBean? = null

    /**
     * 平台选中
     */
    private var commWellBean: CommonWellBean? = null

    /**
     * 四个选择弹窗选中的下标，未选中时为-1
     */
    private var qualityTypeChecked = -1

    private var stationChecked = -1

    private var projectChecked = -1

    private var deviceChecked = -1

    override fun initEvents() {
        setOnClickListener(
            R.id.tvChooseExceptionType,
            R.id.btnAdd,
            R.id.tvProjectName,
            R.id.tvStationName,
            R.id.tvDevice,
        )
        //  文件适配器，主要删除和预览文件
        val uploadFileRV = findViewById<RecyclerView>(R.id.uploadFileRV)
        // fileAdapter is assigned only inside this block, so the layout must contain uploadFileRV
        // before anything else touches the lateinit fileAdapter.
        uploadFileRV?.run {
            layoutManager = LinearLayoutManager(this@AddQualityActivity)
            val adapter = FileChooseAdapter(mutableListOf())
            // Adapter items are file path strings, and tapping one hands its path to DocFileUtils
            // to open the document.
            adapter.setOnItemClickListener { adapter, _, i ->
                val path = adapter.data[i] as String
                DocFileUtils.openDocFile(this@AddQualityActivity, path)
            }
            // The add-file row goes in as a footer so it always sits after the chosen files;
            // tapping it starts the picker.
            val headerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            headerView.setOnClickListener {
                pickFile()
            }
            adapter.addFooterView(headerView)
            fileAdapter = adapter
            this.adapter = adapter
        }

        // 项目列表
        mViewModel.proList()

        // 设备类型
        mViewModel.deviceList()

    }

    private fun pickFile() {
        val intent: Intent? = IntentUtils.getPicAllTypeFileIntent()
        // Returns without doing anything when no picker intent is available; request code 1005
        // must match the check in onActivityResult.
        startActivityForResult(intent ?: return, 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 1005 that carry an Intent are handled.
        if (requestCode == 1005 && data != null) {
            val uri: Uri? = data.data
            if (uri != null) {
                // Turns the content URI into a file path; a path that is empty or points to a
                // zero-length file is rejected with the "file not found" tip.
                val path: String? = DocFileUtils.getPath(this, uri)
                val isEmpty = StringUtils.isEmpty(path)
                if (!isEmpty && FileUtils.getLength(path) > 0) {
                    fileAdapter.addData(path ?: "")
                    // Limits attachments to nine: adding the 9th file removes the add row, so no
                    // further picks are possible.
                    if (fileAdapter.data.size >= 9) {
                        fileAdapter.removeAllFooterView()
                    } else {
                        // The footer is re-added only when missing, which keeps a second add row
                        // from appearing below the files.
                        if (!fileAdapter.hasFooterLayout()) {
                            val headerView =
                                ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                            headerView.setOnClickListener {
                                pickFile()
                            }
                            fileAdapter.addFooterView(headerView)
                        }
                    }
                } else {
                    "未找到该文件".toastTipMiddle()
                }
            }
        }
    }

    /**
     * 文件适配器，主要删除和预览文件
     */
    private lateinit var fileAdapter: FileChooseAdapter

    override fun getLayoutResId(): Int {
        return R.layout.m_add_quality_activity
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvChooseExceptionType-> showExceptionTypeChooseDialog()
            R.id.tvProjectName-> showProjectChooseDialog()
            R.id.tvStationName-> showStationChooseDialog()
            R.id.tvDevice-> showDeviceChooseDialog()
            R.id.btnAdd-> judgeAndUpload()
        }
    }

    /**
     * Checks run in the order of the form and stop at the first failure with a tip: name, type,
     * description, analysis, then at least one attachment. Proposer, project, platform and device
     * are not required.
     */
    private fun judgeAndUpload() {
        val etExceptionName = findViewById<EditText>(R.id.etExceptionName)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(etExceptionName)) { "请输入异常名称".toastTipMiddle(); return }
        if (qualityTypeChecked == -1) { "请选择异常类型".toastTipMiddle(); return }
        val etProposer = findViewById<EditText>(R.id.etProposer)?.text?.toString() ?: ""
        val etExceptionMsg = findViewById<EditText>(R.id.etExceptionMsg)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(etExceptionMsg)) { "请输入异常描述".toastTipMiddle(); return }
        val etAnalysis = findViewById<EditText>(R.id.etAnalysis)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(etAnalysis)) { "请输入初步分析".toastTipMiddle(); return }

        if ((fileAdapter.data as? ArrayList<String> ?: arrayListOf()).isEmpty()) { "请先选择附件".toastTipMiddle(); return }

        // The upload happens only inside the confirm callback, so cancelling the dialog leaves the
        // form unchanged.
        CommonDialogUtils.showConfirmDialog(this, "提示",
            "确定要提交该质量问题？", null,
            null, false, false,
            false, false, false, null, {
            // If no device was picked, an empty string is sent as the device id.
            val deviceId = deviceDictBean?.dictValue ?: ""
            // This bean is set together with qualityTypeChecked, so after the earlier check it is
            // normally present; if it is null, the callback returns without uploading.
            val exceptionType = exceptionDataDictBean ?: return@showConfirmDialog

            // proBean and commWellBean are passed as they are and may be null when no project or
            // platform was chosen.
            mViewModel.addQualityException(
                etAnalysis, deviceId, etExceptionMsg,
                etExceptionName, exceptionType, "0",
                proBean, etProposer, commWellBean,
                fileAdapter.data as? ArrayList<String> ?: arrayListOf()
            )
        })
    }


    private fun showExceptionTypeChooseDialog() {
        val exceptionList = MonitorConstants.qualityTypeList
        if (exceptionList.isNullOrEmpty()) { "暂无异常类型数据".toastTipMiddle(); return }
        val names = arrayListOf<String>()
        // names is built in list order, so index i in the pop maps to the same index in
        // qualityTypeList.
        exceptionList.map {
            names.add(it.dictLabel)
        }
        // The current qualityTypeChecked is passed as the preselected row; -1 shows no row
        // selected.
        CommonDialogUtils.showBottomListPop(
            this, "请选择",
            names.toTypedArray(), qualityTypeChecked) { i, s ->
            exceptionDataDictBean  = MonitorConstants.qualityTypeList[i]
            qualityTypeChecked = i
            findViewById<TextView>(R.id.tvChooseExceptionType)?.text = s
        }
    }

    private fun showProjectChooseDialog() {
        // This list is filled by the proList() request made in initEvents.
        val proList = mViewModel.proList
        if (proList.isNullOrEmpty()) { "暂无项目数据".toastTipMiddle(); return }
        val names = arrayListOf<String>()
        proList.map {
            names.add(it.projectName)
        }
        CommonSingleChoosePop(this, false, true,
            false, names, object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    proBean  = proList[pos]
                    projectChecked = pos
                    findViewById<TextView>(R.id.tvProjectName)?.text = text
                }
            }).showPopView()
    }

    /**
     * Picker positions index the filtered list all, not allWellList. For example, with well types
     * [1, 3, 3], all holds two items, and pos 1 selects the third well.
     */
    private fun showStationChooseDialog() {
        val allWellList = MonitorConstants.newAllWellList
        val all = arrayListOf<CommonWellBean>()
        allWellList.map {
            // 只要类型是平台的，也就是type=3的
            if (it.type == "3") {
                all.add(it)
            }
        }
        if (all.isNullOrEmpty()) { "暂无平台数据".toastTipMiddle(); return }
        val names = arrayListOf<String>()
        all.map {
            names.add(it.name)
        }
        CommonSingleChoosePop(this, false, true,
            false, names, object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    commWellBean  = all[pos]
                    stationChecked = pos
                    findViewById<TextView>(R.id.tvStationName)?.text = text
                }
            }).showPopView()
    }


    /**
     * The names and the chosen bean both come from mViewModel.deviceList, so a position maps to
     * the same device as long as the list is unchanged between showing the pop and choosing.
     */
    private fun showDeviceChooseDialog() {
        val deviceList = mViewModel.deviceList
        if (deviceList.isNullOrEmpty()) { "暂无设备数据".toastTipMiddle(); return }
        val names = arrayListOf<String>()
        deviceList.map {
            names.add(it.dictLabel)
        }
        CommonSingleChoosePop(this, false, true,
            false, names, object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    deviceDictBean  = mViewModel.deviceList[pos]
                    deviceChecked = pos
                    findViewById<TextView>(R.id.tvDevice)?.text = text
                }
            }).showPopView()
    }

    /**
     * Only the upload result is acted on: it posts "refresh_quality_list" on Bus with an empty
     * payload, shows a success toast and closes the activity.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == AddQualityViewModel.SUCCESS_UPLOAD_QUALITY) {
            Bus.post("refresh_quality_list", "")
            "提交成功".toastSuccessMiddle()
            finish()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun viewModelClass(): Class<AddQualityViewModel> {
        return AddQualityViewModel::class.java
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, AddQualityActivity::class.java)
            context.startActivity(intent)
        }
    }
}
