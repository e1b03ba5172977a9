/*
 * Collects a project's income records in one list and its attached files in another, and a caller
 * reads and fills both through the public methods. The project comes in through the fragment
 * arguments, and it decides which project id requests use and whether the add button is shown. The
 * footer buttons and the file rows ask the view model for data. Its LiveData results come back
 * through observe, which appends rows or opens a downloaded file. judgeDataValid checks the rows
 * before getIncomeData normalises their tax rates and hands back the adapter's own list.
 */
package com.dordalin.module_monitor.project_manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseSubAdapter
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.IncomeFillAdapter
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.IncomeFillViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * Fragment : 产值填报
 */
class IncomeFillFragment : BaseVMFragment<IncomeFillViewModel>() {

    /**
     * Stays null if the income list view or the context is missing in initEvents, so
     * judgeDataValid then passes and getIncomeData returns an empty list.
     */
    private var mAdapter: IncomeFillAdapter? = null
    private var proBean: ProBean? = null

    /**
     * Only decides whether the footer's add button is shown and clickable.
     */
    private var hasManagePermission = false

    /**
     * Assigned only when initEvents reaches the file list; setFileData and getFilesData throw if
     * they are called before that.
     */
    private lateinit var fileAdapter: FileChooseSubAdapter

    override fun initEvents() {
        arguments?.apply {
            // A missing or wrongly typed argument leaves proBean null, and project ids then fall
            // back to an empty string.
            proBean = getSerializable(PRO_BEAN) as? ProBean
        }

        hasManagePermission = if (UserInfoStore.permission.contains("supplies:summary:alllist")) {
            true
        } else {
            UserInfoStore.userID == proBean?.managerUserId
        }

        view?.findViewById<TextView>(R.id.tvProName)?.apply {
            text = proBean?.projectName ?: ""
        }
        view?.findViewById<TextView>(R.id.tvUserName)?.apply {
            text = UserInfoStore.nickName
        }

        view?.findViewById<RecyclerView>(R.id.recyclerViewIncome)?.apply {
            // This return leaves initEvents itself, so the file list and the tvOutcomeFiles click
            // are not set up either.
            val ctx = mContext ?: return
            layoutManager = LinearLayoutManager(ctx)

            mAdapter = IncomeFillAdapter(ArrayList()).apply {
                setOnItemChildClickListener { adapter, view, position ->

                }

                val footerView = ViewUtils.layoutId2View(R.layout.footer_add_or_quote)
                val ivAdd = footerView.findViewById<ImageView>(R.id.ivAdd)
                val ivQuote = footerView.findViewById<ImageView>(R.id.ivQuote)

                if (hasManagePermission) {
                    ivAdd.visibility = View.VISIBLE
                    ivAdd.setOnClickListener {
                        //添加
                        showIncomeTypeChoose()
                    }
                }

                ivQuote.visibility = View.VISIBLE
                // Quoting is one-shot: the incomeRecordList observer hides this button once the
                // previous records arrive.
                ivQuote.setOnClickListener {
                    //引用上一期数据
                    mViewModel.incomeRecordList(proBean?.id ?: "")
                }

                addFooterView(footerView)
            }

            adapter = mAdapter
        }

        view?.findViewById<RecyclerView>(R.id.recyclerViewFiles)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            val list = ArrayList<ServerFileBean>()
            fileAdapter = FileChooseSubAdapter(list).apply {
                setOnItemClickListener { adapter, view, position ->
                    val fileBean = (adapter.data[position]) as ServerFileBean
                    // Opens the local copy only if its path is set, the file exists and it is
                    // longer than zero bytes; otherwise downloadFile runs, and the localFilePath
                    // observer opens the result.
                    if (!StringUtils.isEmpty(fileBean.localPath)) {
                        if (FileUtils.isFileExists(fileBean.localPath) && FileUtils.getLength(fileBean.localPath) > 0L) {
                            openFile(fileBean.localPath)
                        } else {
                            //文件不存在
                            mViewModel.downloadFile(fileBean)
                        }
                    } else {
                        mViewModel.downloadFile(fileBean)
                    }
                }
            }
            adapter = fileAdapter
        }

        setOnClickListener(R.id.tvOutcomeFiles)
    }

    private fun showIncomeTypeChoose() {
        // The labels are mapped in list order, so the chosen pos indexes straight back into this
        // list to get the dictValue.
        val list = MonitorChatConstants.incomeTypeList
        CommonSingleChoosePop(
            context = ActivityManager.getInstance().topActivity ?: return,
            list = ArrayList(list.map { it.dictLabel }),
            onChooseCallback = object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    val data = IncomeRecordBean()
                    data.incomeType = list[pos].dictValue
                    data.incomeTypeName = list[pos].dictLabel
                    data.fillDate = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())

                    // The view model completes this draft for the chosen type, and the
                    // incomeRecordBean observer appends the result as a new row.
                    mViewModel.accumulatedIncome(data, list[pos].dictValue, proBean?.id ?: "")
                }

            },
        ).showPopView()
    }

    /**
     * Checks the rows in order and stops at the first missing field with a toast. Rows checked
     * before the failure have already had proId stamped.
     */
    fun judgeDataValid(): Boolean {
        val listData = mAdapter?.data ?: return true

        if (listData.isEmpty()) {
            //无数据 通过
            return true
        }

        listData.forEach { data ->
            if (StringUtils.isEmpty(data.number)) {
                "请输入产值数量".toastTipMiddle()
                return false
            }
            // For example, a unit price of 0.005 fails the 0.01 minimum below, while 0.01 passes.
            if (StringUtils.isEmpty(data.unitPrice)) {
                "请输入含税单价".toastTipMiddle()
                return false
            }
            // Only runs after the empty check above. Non-numeric text is treated as below the
            // minimum and fails validation.
            if ((data.unitPrice!!.toBigDecimalOrNull() ?: "0".toBigDecimal()).compareTo("0.01".toBigDecimal()) < 0) {
                "单价不能低于0.01".toastTipMiddle()
                return false
            }
            if (StringUtils.isEmpty(data.amount)) {
                "请输入今日产值".toastTipMiddle()
                return false
            }
            if (StringUtils.isEmpty(data.taxRate)) {
                "请选择税率".toastTipMiddle()
                return false
            }
            if (StringUtils.isEmpty(data.incomeContent)) {
                "请输入产值内容".toastTipMiddle()
                return false
            }

            // Each row that passes every check is stamped with the current project id before it is
            // returned to the caller.
            data.proId = proBean?.id ?: ""
        }

        return true
    }

    /**
     * Replaces all rows instead of appending.
     */
    fun setData(list: ArrayList<IncomeRecordBean>) {
        mAdapter?.setNewData(list)
    }

    fun setFileData(fileJson: String) {
        val list = GsonUtils.fromJson<List<ServerFileBean>>(
            fileJson,
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        // A null or empty parse result leaves the file list unchanged; otherwise the files are
        // appended to the ones already there.
        if (!list.isNullOrEmpty()) {
            fileAdapter.addData(list)
        }
    }

    fun getIncomeData(): ArrayList<IncomeRecordBean> {
        // Returns the adapter's own list, so the tax-rate rewrite below changes the displayed rows
        // too. If the data is not an ArrayList, an empty list comes back.
        val list = mAdapter?.data as? ArrayList<IncomeRecordBean> ?: ArrayList()

        list.forEach {
            if (!StringUtils.isEmpty(it.taxRate)) {
                // For example, "13.00" becomes "13" and "10.0" becomes "10"; toPlainString keeps
                // the "1E+1" form that stripTrailingZeros gives for 10 out of the text.
                it.taxRate = it.taxRate.toBigDecimal().stripTrailingZeros().toPlainString()
            }
        }

        return list
    }

    fun getFilesData(): ArrayList<ServerFileBean> {
        // Hands out the adapter's list itself, including locally picked files that have only
        // localPath and fileName set.
        return fileAdapter.data as? ArrayList<ServerFileBean> ?: ArrayList()
    }

    override fun observe() {
        // Delivers the path of a file fetched by downloadFile.
        mViewModel.localFilePath.observe(this) {
            openFile(it)
        }
        mViewModel.incomeRecordBean.observe(this) {
            mAdapter?.addData(it)
        }

        // Previous-period records are appended after any rows already entered.
        mViewModel.incomeRecordList.observe(this) {
            mAdapter?.addData(it)

            mAdapter?.footerLayout
                ?.findViewById<ImageView>(R.id.ivQuote)
                ?.visibility = View.GONE
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun viewModelClass(): Class<IncomeFillViewModel> = IncomeFillViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.main_fragment_income_fill

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvOutcomeFiles -> {
                pickFile()
            }
        }
    }

    private fun pickFile() {
        // Request code 1008 must match the branch in onActivityResult.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1008)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1008 -> {
                    // A result without a uri or context is ignored.
                    val uri = data?.data ?: return
                    val ctx = mContext ?: return

                    val path = DocFileUtils.getPath(ctx, uri)
                    // Only a resolved, non-empty file is added; its localPath lets a row click
                    // open it without downloading.
                    if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0L) {
                        //文件路径正常
                        val bean = ServerFileBean()
                        bean.localPath = path ?: ""
                        bean.fileName = FileUtils.getFileName(path ?: "")
                        fileAdapter.addData(bean)
                    } else {
                        "未找到该文件".toastTipMiddle()
                    }
                }
            }
        }
    }

    private fun openFile(path: String) {
        // The first matching type wins; a path that is no document, video or image does nothing.
        when {
            FileUtils.isDocFile(path) -> {
                //文档文件
                DocFileUtils.openDocFile(mContext ?: return, path)
            }
            FileUtils.isVideo(path) -> {
                //视频
                PlayUtils.playVideo(
                    path, childFragmentManager, "Authorization", "Bearer " + UserInfoStore.token
                )
            }
            FileUtils.isImage(path) -> {
                //图片
                DragPhotoViewUtils.showSingleDragPhotoView(mContext ?: return, null, path)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean): IncomeFillFragment {
            return IncomeFillFragment().apply {
                arguments = Bundle().apply {
                    // initEvents reads this argument back under the same key.
                    putSerializable(PRO_BEAN, proBean)
                }
            }
        }
    }

}
