/*
 * Shows one daily work report for a single day, either editable or as read-only details, and lets
 * its owner start, pause, complete, edit, delete and finally submit its tasks. initEvents reads
 * the launch extras, sets up the task list and triggers the first load. Detail mode loads by
 * paperID, and every other mode loads by workDay. Each load result arrives through the view
 * model's LiveData in observe, which stores it in paperInfoBean and redraws the header, the
 * operation bar and the rows. Most user actions need that stored bean and do nothing until a load
 * has delivered one. After each successful operation, onSuccess either reloads the report or,
 * after a submit, finishes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordalin.module_library.adapter.FileChooseSubAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PaperWorkAdapter
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.AddPaperInfoViewModel
import com.dordalin.module_monitor.widget.PaperDetailRecordBottomDialog
import com.dordalin.module_monitor.widget.PaperRecordBottomDialog
import com.dordalin.module_monitor.widget.QualifiedDialog
import com.dordalin.module_monitor.widget.TextInfoDetailsPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlinx.android.synthetic.main.main_add_paper_info.*
import java.util.Calendar

class AddPaperInfoActivity : BaseVmActivity<AddPaperInfoViewModel>() {

    /**
     * The extra keys here are shared between jump, which writes them, and initEvents, which reads
     * them back.
     */
    companion object {
        const val WORK_DAY: String = "work_day"
        const val IS_EDIT: String = "is_edit"
        const val IS_CHECK_DETAILS = "is_check_details"
        const val PAPER_ID = "paper_id"
        /**
         * @param workDay 日期
         */
        @JvmStatic
        fun jump(
            context: Context,
            workDay:String,
            isEdit:Boolean = false,
            isCheckDetails:Boolean = false,
            paperID:String = ""
        ) {
            // paperID is only read when isCheckDetails is true, and by the qualified-dialog
            // callback, so edit callers can leave it at its empty default.
            val intent = Intent(context, AddPaperInfoActivity::class.java)
            intent.putExtra(WORK_DAY,workDay)//对应日报日期
            intent.putExtra(IS_EDIT,isEdit)//编辑模式下不可切换日期
            intent.putExtra(IS_CHECK_DETAILS,isCheckDetails)//查看详情：标题为日报详情，隐藏底部操作区域
            intent.putExtra(PAPER_ID,paperID)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null if the layout has no rvDetail, and then every mAdapter?. call below silently does
     * nothing.
     */
    private var mAdapter: PaperWorkAdapter? = null
    private var workDay: String = ""
    private var isEdit: Boolean = false
    private var isCheckDetails: Boolean = false
    private lateinit var fileAdapter: FileChooseSubAdapter
    private var paperID: String = ""

    /**
     * Holds the latest report delivered by the view model and is null before the first load. Every
     * action that needs it returns early while it is null.
     */
    private var paperInfoBean: PaperInfoBean? = null

    private val startDateDefault: Calendar = Calendar.getInstance().apply { set(2025, 0, 1) }

    /**
     * Reads the extras first, because the titles, the locked date and the choice of load call
     * below all depend on them.
     */
    override fun initEvents() {
        paperID = intent?.getStringExtra(PAPER_ID) ?: ""
        workDay = intent?.getStringExtra(WORK_DAY) ?: ""
        isEdit = intent?.getBooleanExtra(IS_EDIT, false) ?: false
        isCheckDetails = intent?.getBooleanExtra(IS_CHECK_DETAILS, false) ?: false
        if(isCheckDetails){
            llOperation?.visibility = View.GONE
            titleBar?.setTitleText("日报详情")
        }else{
            titleBar?.setTitleText("日报编辑")
        }


        // Removing the compound drawables along with disabling the view leaves the date looking
        // like plain text rather than a picker.
        if (isEdit){
            tvWorkDay?.isEnabled = false
            tvWorkDay?.setCompoundDrawables(null,null,null,null)
        }


        // With no date supplied, this falls back to yesterday: the current time minus 86,400,000
        // ms, formatted as year-month-day. For example, launching at 09:00 on one day loads the
        // previous day's report.
        if (StringUtils.isEmpty(workDay)){
            val sdf = TimeUtils.getYearMonthDayFormat()
            workDay =  TimeUtils.millis2String(TimeUtils.getNowMills() - 60 * 60 * 24 * 1000, sdf)
        }

        rvDetail?.let { recyclerView ->
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = linearLayoutManager
            // Start and pause pass the operation codes "1" and "2" to paperDetailOperate, and
            // onSuccess maps those same codes back to its toasts. Complete, edit and remark open
            // other screens with the loaded report and the row's bean.
            val paperWorkAdapter = PaperWorkAdapter(this, arrayListOf(), object : PaperWorkAdapter.OnPaperOperationListener {
                override fun onStart(bean: DetailInfoBean) {
                    mViewModel.paperDetailOperate(bean,"1")
                }

                override fun onComplete(bean: DetailInfoBean) {
                   WorkEditActivity.jump(this@AddPaperInfoActivity, paperInfoBean ?: return,bean,isComplete = true)
                }

                override fun onPaperRecord(bean: DetailInfoBean) {
                    mViewModel.paperRecordAllList(paperInfoBean?: return,bean)
                }

                override fun onEdit(bean: DetailInfoBean) {
                    WorkEditActivity.jump(this@AddPaperInfoActivity, paperInfoBean ?: return,bean)
                }

                // The row is deleted only after the user confirms. A DELETE_SUCCESS result then
                // reloads the list.
                override fun onDelete(bean: DetailInfoBean) {
                    CommonDialogUtils.showConfirmDialog(this@AddPaperInfoActivity,
                        "提示", "确定要删除该任务？",
                        null,null,false,
                        false, false, false, false, null) {
                       mViewModel.deleteDetail(bean)
                    }
                }

                override fun onPause(bean: DetailInfoBean) {
                    mViewModel.paperDetailOperate(bean,"2")
                }

                override fun onRemark(bean: DetailInfoBean) {
                    WorkDetailActivity.jump(this@AddPaperInfoActivity, paperInfoBean ?: return,bean)
                }

                override fun onClickFile(bean: ServerFileBean) {
                    openFile(bean)
                }
            })

            // Assumes every item in the adapter is a DetailInfoBean, which holds because the rows
            // are only ever filled from detailVoList.
            paperWorkAdapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as DetailInfoBean

                when (view.id) {
                    R.id.tvWorkTime -> {//时间点击
                        // Without a loaded report, the tap is ignored instead of opening the
                        // time-record sheet.
                        val dialog = PaperDetailRecordBottomDialog(paperInfoBean?:return@setOnItemChildClickListener,bean)
                        dialog.show(supportFragmentManager,true)
                    }
                    R.id.tvWorkName -> {
                        // The name and detail cells open a popup with the full text, which may be
                        // longer than the row can show.
                        TextInfoDetailsPop(this@AddPaperInfoActivity, details = bean.workName).showPopTip()
                    }
                    R.id.tvWorkDetail ->{
                        TextInfoDetailsPop(this@AddPaperInfoActivity, details = bean.workDetail).showPopTip()
                    }
                }
            }
            mAdapter = paperWorkAdapter
            recyclerView.adapter = paperWorkAdapter
        }


        //刷新列表

        Bus.observe<String>("refresh_paper_info_list", this) {
            // A refresh event reloads with the same call as the initial load below. Detail mode
            // loads by id, and every other mode loads by date.
            if (isCheckDetails){
                mViewModel.getPaperInfo(paperID)
            }else{
                requestData()
            }
        }

        // Routes taps on these ids to onSingleClick.
        setOnClickListener(
            R.id.tvFillUserName,
            R.id.tvWorkDay,
            R.id.tvCancel,
            R.id.tvAdd,
            R.id.tvConfirm,
            R.id.tvPaperResult,
            R.id.tvCommentLog,
            R.id.tvQualified
        )


        // The placeholder only shows if workDay is still empty after the yesterday fallback above.
        tvWorkDay?.text = if (StringUtils.isEmpty(workDay)) "请选择" else workDay

        if (isCheckDetails){
            mViewModel.getPaperInfo(paperID)
        }else{
            requestData()
        }
    }

    /**
     * Chooses the viewer by URL type. Documents are cached in the downloads folder under their
     * file name. A missing or zero-length copy is downloaded through the view model, and the
     * result comes back through the localFilePath observer.
     */
    private fun openFile(bean: ServerFileBean) {
        if (FileUtils.isDocFile(bean.url)) {
            val filePath = AppConstants.localExternalDownloadsPath + "/"+bean.fileName
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                DocFileUtils.openDocFile(this,filePath)
            } else {
                mViewModel.downloadFile(bean)
            }
        } else if (FileUtils.isVideo(bean.url)) {//Authorization :token
            // Video streams need the bearer token, so the header name and the value "Bearer " plus
            // the stored token are handed to the player.
            PlayUtils.playVideo(bean.url, supportFragmentManager, "Authorization", "Bearer "+UserInfoStore.token)
        }else if (FileUtils.isImage(bean.url)){
            DragPhotoViewUtils.showSingleDragPhotoView(this,null, bean.url)
        }else{
            toastTipMiddle("暂不支持打开此类型的文件")
        }
    }

    /**
     * With an empty date, nothing is requested and the current rows stay as they are.
     */
    private fun requestData() {
        if (!StringUtils.isEmpty(workDay)){
            mViewModel.findMyDailyPaper(workDay)
        }
    }

    override fun observe() {
        // Receives the result of downloadFile and passes it back to openFile.
        mViewModel.localFilePath.observe(this) {
           openFile(it)
        }
        mViewModel.paperRecordList.observe(this) {
            val dialog = PaperRecordBottomDialog(it)
            dialog.show(supportFragmentManager,true)
        }
        // When the report may not be filled, the reason is shown, the operations are hidden and
        // the rows are cleared. The data list is cleared directly, so notifyDataSetChanged is
        // needed to redraw.
        mViewModel.canFillPaperBean.observe(this) {
            if (!it.canFill){
                toastTipMiddle(it.reason,true)
                llOperation?.visibility = View.GONE
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
            }
        }

        // Every load result passes through here and replaces the stored bean, the header texts and
        // all rows.
        mViewModel.paperInfoBean.observe(this) {
            paperInfoBean = it
            mAdapter?.isRepair(it.reFill == 1)

            // The operation bar shows only when all three hold: status is "0" or "2", the current
            // user is the filler, and the screen is not in detail mode. For example, status "1" or
            // another user's report always hides it.
            if (it.status == "0" || it.status == "2"){
                if (it.fillUserId == UserInfoStore.userID){
                    if (isCheckDetails){
                        llOperation?.visibility = View.GONE
                    }else{
                        llOperation?.visibility = View.VISIBLE
                    }
                }else{
                    llOperation?.visibility = View.GONE
                }
            }else{
                llOperation?.visibility = View.GONE
            }

            // Refill reports get a tag: "[补填]" while still open (status "0" or "2"), otherwise
            // "[已填报]".
            if (it.reFill == 1){
                tvStatus?.visibility = View.VISIBLE
                if (it.status == "0" || it.status == "2"){
                    tvStatus?.text = "[补填]"
                }else{
                    tvStatus?.text = "[已填报]"
                }
            }else{
                tvStatus?.visibility = View.GONE
            }

            tvFillUserName?.text = it.fillUserName +"-"+ it.deptName + "-" + it.postName

            tvLeaderName?.text = it.leaderName?:"--"
            // paperResult "0" means qualified, "1" means unqualified, and anything else, including
            // null, shows "--".
            tvPaperResult?.text = if (it.paperResult == "0") "合格" else if (it.paperResult == "1") "不合格" else "--"
            // Only the leader of a report with status "1" gets the qualified button.
            if (it.status == "1" && it.leaderId == UserInfoStore.userID) {
                tvQualified?.visibility = View.VISIBLE
            }

            // Status "0" hides the leader and result rows and omits the analysis count from the
            // statistics line.
            if (it.status == "0") {
                llLeaderName?.visibility = View.GONE
                llPaperResult?.visibility = View.GONE
                tvStatics?.text = "核定工时(小时)：" +(it.workCheckTime?:"--")+"  任务数量：" +(it.workNumber?:"0")
                tvLeave?.text = "休假时长(小时)：" +(it.leaveTotal?:"0")+"  出勤明细：" +(it.leaveDetail?:"--")
            } else {
                llLeaderName?.visibility = View.VISIBLE
                llPaperResult?.visibility = View.VISIBLE
                tvStatics?.text = "核定工时(小时)：" +(it.workCheckTime?:"--")+"  任务数量：" +(it.workNumber?:"0")+"  分析数量：" +it.rongNumber
                tvLeave?.text = "休假时长(小时)：" +(it.leaveTotal?:"0")+"  出勤明细：" +(it.leaveDetail?:"--")
            }

            // Status and bean are pushed into the adapter before the rows are replaced, so the new
            // rows bind against the current report state.
            mAdapter?.setStatus(it.status)
            mAdapter?.setPaperInfoBean(it)
            mAdapter?.data?.clear()
            mAdapter?.addData(it.detailVoList)
        }
    }

    /**
     * Returns a calendar set to the current time minus one calendar day.
     */
    fun getYesterdayCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1) // 减去一天，得到昨天的日期
        return calendar
    }
    override fun onSingleClick(view: View) {
        when (view.id){
            R.id.tvWorkDay -> {
            }
            R.id.tvCancel -> {
                finish()
            }
            R.id.tvAdd -> {
                WorkEditActivity.jump(this, paperInfoBean?:return, null)
            }
            R.id.tvPaperResult -> {
                if (!StringUtils.isEmpty(paperInfoBean?.notPassMsg)) {
                    TextInfoDetailsPop(this@AddPaperInfoActivity, "综合评价", paperInfoBean?.notPassMsg?:"").showPopTip()
                }
            }
            R.id.tvCommentLog -> {
                mViewModel.paperRecordTotal(paperInfoBean?: return)
            }
            R.id.tvQualified -> {
                QualifiedDialog(paperInfoBean?: return) {
                    mViewModel.getPaperInfo(paperID)
                }.show(supportFragmentManager, false)
            }
            R.id.tvConfirm -> {
                // Submitting needs both a non-empty list and a loaded report, and either gap shows
                // the same toast.
                if (mAdapter?.data?.isEmpty() == true){
                    toastTipMiddle("暂无任务")
                    return
                }
                if (paperInfoBean == null){
                    toastTipMiddle("暂无任务")
                    return
                }

                // Copies the adapter's current rows into the bean, so the submission carries what
                // is on screen. The cast assumes the adapter's data is an ArrayList.
                paperInfoBean?.detailVoList = mAdapter?.data as ArrayList<DetailInfoBean>
                // The confirmation quotes the bean's workTime and workNumber, with workNumber
                // defaulting to "0".
                CommonDialogUtils.showConfirmDialog(this,
                    "提示", "当前总工时"+ paperInfoBean?.workTime +"小时，任务"+(paperInfoBean?.workNumber ?: "0") + "条，提交后不可更改，确认提交？",
                    null,null,false,
                    false, false, false, false, null) {
                    mViewModel.paperInfoSubmit(paperInfoBean?: return@showConfirmDialog)
                }
            }
        }
    }

    /**
     * Operate and delete results reload the report. A submit result posts
     * "refresh_paper_info_list_sub" so listeners can refresh, then closes this screen.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            AddPaperInfoViewModel.OPERATE_SUCCESS -> {
                when (successMsg) {
                    "1" -> {
                        toastSuccessMiddle("启动成功")
                    }
                    "2" -> {
                        toastSuccessMiddle("暂停成功")
                    }
                    "3" -> {
                        toastSuccessMiddle("完成成功")
                    }
                }
                requestData()
            }
            AddPaperInfoViewModel.DELETE_SUCCESS -> {
                toastSuccessMiddle("删除成功")
                requestData()
            }
            AddPaperInfoViewModel.SUBMIT_SUCCESS -> {
                toastSuccessMiddle("提交成功")
                Bus.post("refresh_paper_info_list_sub", "")
                finish()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_add_paper_info
    }

    override fun viewModelClass(): Class<AddPaperInfoViewModel> {
        return AddPaperInfoViewModel::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the picker result started by pickFile with request code 1005. A file is
        // added only when its path resolves to a non-empty file.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 1005) {
            data?.let {
                val uri = it.data
                uri?.let {
                    val filePath = DocFileUtils.getPath(this, it)
                    if (!StringUtils.isEmpty(filePath) && FileUtils.getLength(filePath) > 0) {
                        fileAdapter.addData(ServerFileBean().apply {
                            this.localPath = filePath?:""
                            this.fileName = FileUtils.getFileName(filePath)
                        })
                    } else {
                        toastTipMiddle("未找到该文件")
                    }
                }
            }
        }
    }

    private fun pickFile() {
        // Request code 1005 must match the check in onActivityResult.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    /**
     * Opens a local document path directly and skips the type and cache checks of the
     * ServerFileBean overload.
     */
    private fun openFile(filePath: String) {
        DocFileUtils.openDocFile(this,filePath)
    }
}
