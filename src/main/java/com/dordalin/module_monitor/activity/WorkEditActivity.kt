/*
 * Lets the user add, edit or complete one work entry of a daily log, and optionally hand a linked
 * order over to its own screen. The launcher passes a log bean, an optional entry bean and a
 * completion flag through the Intent; initEvents reads them back, fills the form and sets up a
 * file list whose footer opens a file picker. The view model does the network work: onSingleClick
 * sends add, edit or complete requests, and onSuccess reacts to the result codes. The observers in
 * observe() open downloaded documents, show the complete-order checkbox and open the order screen
 * once its data arrives.
 */
package com.dordalin.module_monitor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseSubAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.WorkEditViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import java.math.BigDecimal
import java.math.RoundingMode

class WorkEditActivity : BaseVmActivity<WorkEditViewModel>() {

    companion object {

        private const val PAPER_INFO_BEAN = "paper_info_bean"
        private const val DETAIL_INFO_BEAN = "detail_info_bean"
        private const val IS_COMPLETE = "is_complete"

        /**
         * 跳转WorkEdit
         * @param paperInfoBean 日志列表详情
         * @param bean 日志详情 可空
         */
        @JvmStatic
        fun jump(
            context: Context,
            paperInfoBean: PaperInfoBean,
            bean: DetailInfoBean?,
            isComplete: Boolean = false
        ) {
            val intent = Intent(context, WorkEditActivity::class.java)
            intent.putExtra(PAPER_INFO_BEAN, paperInfoBean)
            if(bean != null) {
                intent.putExtra(DETAIL_INFO_BEAN, bean)
            }
            intent.putExtra(IS_COMPLETE, isComplete)
            context.startActivity(intent)
        }
    }

    private var paperInfoBean: PaperInfoBean? = null
    private var bean: DetailInfoBean? = null
    private var isComplete = false

    /**
     * True when the log's reFill equals 1. It shows the start, end and duration rows, keeps the
     * complete-order checkbox hidden, and makes those three fields required on confirm.
     */
    private var isRepair = false

    /**
     * Assigned only inside the uploadFileRV block of initEvents, so the layout must contain that
     * RecyclerView before the file list is loaded or an observer or click uses this field.
     */
    private lateinit var fileAdapter: FileChooseSubAdapter

    override fun getLayoutResId(): Int {
        return R.layout.main_work_edit_activity
    }

    override fun viewModelClass(): Class<WorkEditViewModel> {
        return WorkEditViewModel::class.java
    }

    override fun initEvents() {
        // The safe casts turn a missing or wrongly typed extra into null instead of throwing.
        paperInfoBean = intent?.getSerializableExtra(PAPER_INFO_BEAN) as? PaperInfoBean
        bean = intent?.getSerializableExtra(DETAIL_INFO_BEAN) as? DetailInfoBean
        isComplete = intent?.getBooleanExtra(IS_COMPLETE, false) ?: false
        isRepair = paperInfoBean?.reFill == 1
        if(isRepair) {
            findViewById<LinearLayout>(R.id.llWorkStartTime)?.setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llWorkEndTime)?.setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.rlWorkTime)?.setVisibility(View.VISIBLE)
        }

        if(isComplete) {
            // The label reads "actual" content in completion mode and "expected" content
            // otherwise.
            findViewById<TextView>(R.id.tvWorkDetailTip)?.text = "*实际完成内容："
        } else {
            findViewById<TextView>(R.id.tvWorkDetailTip)?.text = "*预计完成内容："
        }

        findViewById<EditText>(R.id.etWorkName)?.setTextString(bean?.workName ?: "")
        // An entry already linked to an order keeps its name fixed.
        if(!bean?.insOrderId.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etWorkName)?.isEnabled = false
        }
        findViewById<EditText>(R.id.etWorkDetail)?.setTextString(bean?.workDetail ?: "")
        if(!bean?.workStartTime.isNullOrEmpty()) {
            // Expects the day and time separated by one space and keeps only the time part. For
            // example, a stored value ending in 08:30:00 is parsed as HH:mm:ss and shown as 08:30.
            // A value without a space would make get(1) throw.
            val time = bean?.workStartTime?.split(" ")?.get(1) ?: ""
            val formatTime = TimeUtils.string2Millis(time, "HH:mm:ss")
            findViewById<TextView>(R.id.tvWorkStartTime)?.text = TimeUtils.millis2String(formatTime, "HH:mm")
        } else {
            // The placeholder text set here is later compared literally in onSingleClick to tell
            // whether a time has been picked.
            findViewById<TextView>(R.id.tvWorkStartTime)?.text = "请选择"
        }
        if(!bean?.workEndTime.isNullOrEmpty()) {
            val time = bean?.workEndTime?.split(" ")?.get(1) ?: ""
            val formatTime = TimeUtils.string2Millis(time, "HH:mm:ss")
            findViewById<TextView>(R.id.tvWorkEndTime)?.text = TimeUtils.millis2String(formatTime, "HH:mm")
        } else {
            findViewById<TextView>(R.id.tvWorkEndTime)?.text = "请选择"
        }
        findViewById<EditText>(R.id.etWorkTime)?.setTextString(bean?.workTime ?: "")

        findViewById<RecyclerView>(R.id.uploadFileRV)?.let { uploadFileRv ->
            uploadFileRv.layoutManager = LinearLayoutManager(this)
            val adapter = FileChooseSubAdapter(arrayListOf())

            adapter.setOnItemClickListener { adapter, _, position ->
                openFile(adapter.data[position] as ServerFileBean)
            }
            // A footer view acts as the "add file" button. onActivityResult removes it or adds it
            // back depending on how many files are listed.
            val addFileFooterView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            addFileFooterView.setOnClickListener {
                pickFile()
            }
            adapter.addFooterView(addFileFooterView)
            fileAdapter = adapter
            uploadFileRv.adapter = adapter
        }

        findViewById<ImageView>(R.id.ivDec).setOnClickListener {
            try {
                val str = findViewById<EditText>(R.id.etWorkTime).text?.toString()?.trim()
                if(StringUtils.isEmpty(str)) {
                    findViewById<EditText>(R.id.etWorkTime).setTextString("0.0")
                } else {
                    val currentVal = str!!.toDouble()
                    val value = currentVal - 0.5
                    if(value <= 0) {
                        findViewById<EditText>(R.id.etWorkTime).setTextString("0")
                    } else {
                        findViewById<EditText>(R.id.etWorkTime).setTextString(value.toString())
                    }
                }
            } catch (e: Exception) {

            }
        }
        // Steps the duration up by 0.5, so "1.5" becomes "2.0". An empty field becomes "0" rather
        // than 0.5.
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            try {
                val str = findViewById<EditText>(R.id.etWorkTime).text?.toString()?.trim()
                if(StringUtils.isEmpty(str)) {
                    findViewById<EditText>(R.id.etWorkTime).setTextString("0")
                } else {
                    val currentVal = str!!.toDouble()
                    val value = currentVal + 0.5
                    findViewById<EditText>(R.id.etWorkTime).setTextString(value.toString())
                }
            } catch (e: Exception) {

            }
        }

        // Loads the entry's saved files from its upFiles JSON. An empty or missing value is
        // replaced by "[]" so the list starts empty.
        fileAdapter.addData(GsonUtils.fromJsonToList<ServerFileBean>(if(StringUtils.isEmpty(bean?.upFiles)) "[]" else bean?.upFiles, ServerFileBean::class.java))

        setOnClickListener(R.id.tvConfirm,
            R.id.tvWorkStartTime, R.id.tvWorkEndTime)
        // Asks the view model for details only when an existing entry is being edited. For a new
        // entry the method simply returns here.
        mViewModel.detailInfo(bean ?: return)
    }

    /**
     * Picks a viewer by file type. Documents open from the downloads folder when a non-empty copy
     * already exists there under the same name. Otherwise a download is started, and the
     * localFilePath observer opens the file when it arrives. Videos and images use the local path
     * when one is set, otherwise the server URL. Any other type only shows a toast.
     */
    private fun openFile(serverFileBean: ServerFileBean) {
        if (FileUtils.isDocFile(serverFileBean.fileName)) {
            val path = "${AppConstants.localExternalDownloadsPath}/${serverFileBean.fileName}"
            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0) {
                DocFileUtils.openDocFile(this, path)
            } else {
                mViewModel.downloadFile(serverFileBean)
            }
        } else if (FileUtils.isVideo(serverFileBean.fileName)) {
            val path: String = if (StringUtils.isEmpty(serverFileBean.localPath)) {
                serverFileBean.url
            } else {
                serverFileBean.localPath
            }
            // The video request carries the user's token as a Bearer Authorization header.
            PlayUtils.playVideo(
                path,
                supportFragmentManager,
                "Authorization",
                "Bearer " + UserInfoStore.token
            )
        }  else if (FileUtils.isImage(serverFileBean.fileName)) {
            val filePath: String = if (StringUtils.isEmpty(serverFileBean.localPath)) {
                serverFileBean.url
            } else {
                serverFileBean.localPath
            }
            DragPhotoViewUtils.showSingleDragPhotoView(this, null, filePath)
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }

    override fun observe() {
        // Fires after a downloadFile call started from openFile. Only document paths are opened.
        mViewModel.localFilePath.observe(this) { path ->
            if (FileUtils.isDocFile(path)) {
                DocFileUtils.openDocFile(this, path)
            }
        }

        mViewModel.canSubIns.observe(this) {
            // Repair entries never offer the complete-order checkbox, even when the view model
            // allows it.
            if(it && !isRepair) {
                findViewById<CheckBox>(R.id.cbCompleteOrder)?.setVisibility(View.VISIBLE)
            } else {
                findViewById<CheckBox>(R.id.cbCompleteOrder)?.setVisibility(View.GONE)
            }
        }

        // Arrives after onSuccess requested order details. The trimmed description and the current
        // file list go to the order screen, and this screen then closes. A missing groupType is
        // sent as "0".
        mViewModel.orderBean.observe(this) {
            val desc = findViewById<EditText>(R.id.etWorkDetail)?.text?.toString()?.trim() ?: ""
            OrderDetailsSubActivity.jump(
                this,
                it.insOrderId,
                it.groupType ?: "0",
                it.taskId ?: "",
                desc,
                fileAdapter.data as ArrayList<ServerFileBean>
            )
            finish()
        }
    }

    private fun pickFile() {
        // Request code 1005 is the only one handled in onActivityResult.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks, other request codes and empty results.
        if (resultCode == Activity.RESULT_OK && requestCode == 1005 && data != null) {
            val uri = data.data
            if (uri != null) {
                val filePath = DocFileUtils.getPath(this, uri)
                // Rejects a URI that cannot be resolved to a path or that points to an empty file.
                if (StringUtils.isEmpty(filePath) || FileUtils.getLength(filePath) <= 0) {
                    "未找到该文件".toastTipMiddle()
                } else {
                    val fileBean = ServerFileBean()
                    fileBean.fileName = FileUtils.getFileName(filePath)
                    fileBean.localPath = filePath ?: ""
                    fileAdapter.addData(fileBean)
                    // With 9 or more files the "add" footer is removed, so no more files can be
                    // picked. Below 9 the footer is added back only if it is missing, which avoids
                    // a duplicate.
                    if(fileAdapter.data.size >= 9) {
                        fileAdapter.removeAllFooterView()
                    } else if(!fileAdapter.hasFooterLayout()) {
                        val addFileFooterView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                        addFileFooterView.setOnClickListener {
                            pickFile()
                        }
                        fileAdapter.addFooterView(addFileFooterView)
                    }
                }
            }
        }
    }

    /**
     * Divides two decimal strings to 2 places, rounding toward zero, so 1/3 gives 0.33. Empty
     * input throws NullPointerException before BigDecimal sees it.
     */
    private fun numberDivide(dividend: String, divisor: String): BigDecimal {
        if (StringUtils.isEmpty(dividend) || StringUtils.isEmpty(divisor)) {
            throw NullPointerException("number can't be empty str")
        }
        val dividendDecimal = BigDecimal(dividend)
        val divisorDecimal = BigDecimal(divisor)
        return dividendDecimal.divide(divisorDecimal, 2, RoundingMode.DOWN);
    }

    /**
     * Turns the start and end times into hours. For example, 08:00 to 09:30 is 5,400,000 ms /
     * 3,600,000 = 1.50, and 08:00 to 09:40 is 1.666…, cut to 1.66. When the times are equal or
     * reversed, the duration field is left as it was.
     */
    private fun cal() {
        val start = findViewById<TextView>(R.id.tvWorkStartTime)?.text?.toString()?.trim() ?: ""
        val end = findViewById<TextView>(R.id.tvWorkEndTime)?.text?.toString()?.trim() ?: ""

        val format = "HH:mm"
        if(!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {
            val startLong = TimeUtils.string2Millis(start, format)
            val endLong = TimeUtils.string2Millis(end, format)

            if(startLong < endLong) {
                val result = numberDivide((endLong - startLong).toString(), (1000 * 60 * 60).toString())
                findViewById<EditText>(R.id.etWorkTime)?.setTextString(result.toPlainString())
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvWorkStartTime -> {
                val startDay = findViewById<TextView>(R.id.tvWorkStartTime)?.text?.toString()?.trim() ?: ""
                // The picker opens at the current time while the field is empty or still shows the
                // placeholder, otherwise at the shown time. Choosing a time writes it as HH:mm and
                // recomputes the duration through cal().
                TimerPickerUtils.showTimePicker(this,
                    { date, _ ->
                        findViewById<TextView>(R.id.tvWorkStartTime)?.text = TimeUtils.date2String(date, "HH:mm")
                        cal()
                    }, TimerPickerUtils.TimeType.HOUR_MIN
                    , null, null
                    , if("请选择" == startDay || StringUtils.isEmpty(startDay)) TimeUtils.getNowMills() else TimeUtils.string2Millis(startDay))
            }
            R.id.tvWorkEndTime -> {
                val endDay = findViewById<TextView>(R.id.tvWorkEndTime)?.text?.toString()?.trim() ?: ""
                TimerPickerUtils.showTimePicker(this,
                    { date, _ ->
                        findViewById<TextView>(R.id.tvWorkEndTime)?.text = TimeUtils.date2String(date, "HH:mm")
                        cal()
                    }, TimerPickerUtils.TimeType.HOUR_MIN
                    , null, null
                    , if("请选择" == endDay || StringUtils.isEmpty(endDay)) TimeUtils.getNowMills() else TimeUtils.string2Millis(endDay))
            }
            // Checks the fields in a fixed order and stops at the first failure with a toast. The
            // name and content are always required. The start time, end time, start-before-end
            // check and duration are required only for repair entries.
            R.id.tvConfirm -> {

                val name = findViewById<EditText>(R.id.etWorkName)?.text?.toString()?.trim() ?: ""
                if(StringUtils.isEmpty(name)) {
                    "请输入任务名称".toastTipMiddle()
                    return
                }
                val detail = findViewById<EditText>(R.id.etWorkDetail)?.text?.toString()?.trim() ?: ""
                if(StringUtils.isEmpty(detail)) {
                    "请输入任务内容".toastTipMiddle()
                    return
                }
                val startTime = findViewById<TextView>(R.id.tvWorkStartTime)?.text?.toString()?.trim() ?: ""
                val endTime = findViewById<TextView>(R.id.tvWorkEndTime)?.text?.toString()?.trim() ?: ""
                val workTime = findViewById<EditText>(R.id.etWorkTime)?.text?.toString()?.trim() ?: ""
                if(isRepair) {
                    if(StringUtils.isEmpty(startTime) || "请选择" == startTime) {
                        "请选择开始时间".toastTipMiddle()
                        return
                    }
                    if(StringUtils.isEmpty(endTime) || "请选择" == endTime) {
                        "请选择结束时间".toastTipMiddle()
                        return
                    }
                    val timeformat = "HH:mm"
                    // Both times are parsed as HH:mm. Equal times are also rejected, because start
                    // must be strictly before end.
                    if(TimeUtils.string2Millis(startTime, timeformat) >= TimeUtils.string2Millis(endTime, timeformat)) {
                        "开始时间不能大于结束时间".toastTipMiddle()
                        return
                    }
                    if(StringUtils.isEmpty(workTime)) {
                        "请输入累计耗时".toastTipMiddle()
                        return
                    }
                }

                // In completion mode only the name and content are copied onto the existing entry
                // before submitting. If no entry was passed in, nothing is sent.
                if(isComplete) {
                    bean?.run {
                        this.workName = name
                        this.workDetail = detail
                        mViewModel.complete(this, fileAdapter.data as ArrayList<ServerFileBean>)
                    }
                } else {
                    if(bean != null) {
                        bean?.run {
                            this.paperId = paperInfoBean?.id ?: ""
                            this.workName = name
                            this.workDetail = detail
                            // Repair edits replace the time range with seconds appended, for
                            // example 08:30 becomes 08:30:00. They also rebuild the full start and
                            // end stamps by putting the log's workDay in front.
                            if(isRepair) {
                                this.timeRange?.clear()
                                this.timeRange?.add("${startTime}:00")
                                this.timeRange?.add("${endTime}:00")
                                this.workStartTime = "${paperInfoBean?.workDay} ${startTime}:00"
                                this.workEndTime = "${paperInfoBean?.workDay} ${endTime}:00"
                                this.workTime = workTime
                            }
                            mViewModel.detailEdit(this, fileAdapter.data as ArrayList<ServerFileBean>)
                        }
                    } else {
                        // New entries always get start and end stamps built from workDay and the
                        // shown times. isRepair is sent along with them.
                        mViewModel.addDetail(paperInfoBean?.id ?: "", name, detail,
                            "${paperInfoBean?.workDay} ${startTime}:00",
                            "${paperInfoBean?.workDay} ${endTime}:00",
                            workTime, isRepair,
                            fileAdapter.data as ArrayList<ServerFileBean>)
                    }
                }
            }
        }
    }

    /**
     * Each success code posts the refresh event for the log list before doing anything else.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            WorkEditViewModel.add_success -> { //新增
                "新增成功".toastSuccessMiddle()
                Bus.post("refresh_paper_info_list", "")
                finish()
            }
            WorkEditViewModel.edit_success -> { //编辑
                "编辑成功".toastSuccessMiddle()
                Bus.post("refresh_paper_info_list", "")
                // When the order may be submitted and the checkbox is ticked, the screen stays
                // open and fetches the order details. The orderBean observer then opens the order
                // screen and finishes this one.
                if(mViewModel.canSubIns.value == true) {
                    if(findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked == true) {
                        mViewModel.orderDetailsByID(bean?.insOrderId ?: "", bean?.groupType ?: "")
                        return
                    }
                }
                finish()
            }
            WorkEditViewModel.complete_success -> { //完成
                "完成成功".toastSuccessMiddle()
                Bus.post("refresh_paper_info_list", "")
                // Same hand-off as after an edit, using the entry's order id and groupType.
                // Missing values are sent as empty strings.
                if(mViewModel.canSubIns.value == true) {
                    if(findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked == true) {
                        mViewModel.orderDetailsByID(bean?.insOrderId ?: "", bean?.groupType ?: "")
                        return
                    }
                }
                finish()

            }
        }
    }
}
