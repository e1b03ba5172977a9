/*
 * Shows an editable list of man-hour records for one project plus an attachment list, and hands
 * both back to a host screen through public methods. initEvents reads the project and flags from
 * the arguments, works out whether the user may manage entries, and builds the two RecyclerView
 * adapters. The view model then reports back in two ways: LiveData (opened file paths, quoted
 * records) and onSuccess states (base info, accumulated hours). currentUserId links each
 * accumulatedHours request to the row that onSuccess later updates. The host is expected to call
 * judgeDataValid before reading getManHourRecordData and getFilesData.
 */
package com.dordalin.module_monitor.project_manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseSubAdapter
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ManHourFillAdapter
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.vm.ManHourFillViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import java.math.BigDecimal

class ManHourFillFragment : BaseVMFragment<ManHourFillViewModel>() {

    private var proBean: ProBean? = null
    private var isFromBoHui: Boolean = false
    private var hasManagePermission = false

    private var mAdapter: ManHourFillAdapter? = null

    private var currentUserId = "" //当前查询累计工时的用户Id

    /**
     * Stays uninitialized when recyclerViewFiles is not found, so setFileData and getFilesData
     * depend on initEvents having built it.
     */
    private lateinit var fileAdapter: FileChooseSubAdapter

    companion object {

        private const val PRO_BEAN = "pro_bean"
        private const val IS_FROM_BO_HUI = "is_from_bo_hui"

        const val FILL_BATCH = "supplies:summary:alllist"


        @JvmStatic
        fun newInstance(proBean: ProBean, isFromBoHui: Boolean): ManHourFillFragment {
            val args = Bundle()
            args.putSerializable(PRO_BEAN, proBean)
            args.putSerializable(IS_FROM_BO_HUI, isFromBoHui)
            return ManHourFillFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_man_hour_fill
    }

    override fun initEvents() {
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        isFromBoHui = arguments?.getBoolean(IS_FROM_BO_HUI, false) ?: false

        // Management rights come from either holding the FILL_BATCH permission or being the
        // project's managerUserId; they control the add and quote buttons and the adapter's
        // editing mode.
        hasManagePermission = UserInfoStore.permission.contains(FILL_BATCH) || UserInfoStore.userID == proBean?.managerUserId

        getView()?.findViewById<TextView>(R.id.tvProName)?.text = proBean?.projectName ?: ""

        getView()?.findViewById<TextView>(R.id.tvUserName)?.text = UserInfoStore.getNickName()

        // Base info is requested only while either cached list in the view model is empty. If
        // proBean is null at that point, the return skips all list setup below.
        if (mViewModel.masterUserList.isEmpty() || mViewModel.costWorkList.isEmpty()) {
            proBean?.run {
                mViewModel.getBaseInfo(this)
            } ?: return
        }

        val rv = getView()?.findViewById<RecyclerView>(R.id.recyclerViewManHour)
        if (rv != null) {
            rv.layoutManager = LinearLayoutManager(getMContext() ?: return)

            val adapter = ManHourFillAdapter(getMContext() ?: return, arrayListOf())
            // Picking a worker in a row records that user as currentUserId and asks for their
            // accumulated hours; the answer arrives in onSuccess under USER_TOTAL_HOURS.
            adapter.setOnChooseWorkUserListener(object : ManHourFillAdapter.OnChooseWorkUserListener {
                override fun onChoose(userId: String) {
                    //请求累计天数
                    currentUserId = userId
                    mViewModel.accumulatedHours(userId, proBean?.id ?: "")
                }

            })

            adapter.setHasManagePermission(hasManagePermission)

            adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.ivDelete -> {
                        mAdapter?.removeAt(position)
                    }
                }
            }

            val footerView = ViewUtils.layoutId2View(R.layout.footer_add_or_quote)
            val ivAdd = footerView.findViewById<ImageView>(R.id.ivAdd)
            val ivQuote = footerView.findViewById<ImageView>(R.id.ivQuote)
            // Without management rights the add button keeps the footer layout's default
            // visibility and gets no click handler. A row added here carries only today's fill
            // date.
            if (hasManagePermission) {
                ivAdd.visibility = View.VISIBLE
                ivAdd.setOnClickListener {
                    val bean = ManHourRecordBean()
                    bean.fillDate = TimeUtils.getNowString()

                    mAdapter?.addData(bean)
                }
            }

            // The quote button shows only when the fragment was not opened with isFromBoHui and
            // the user has management rights.
            ivQuote.visibility = if (isFromBoHui) {
                View.GONE
            } else {
                if (hasManagePermission) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            ivQuote.setOnClickListener {
                //引用
                mViewModel.manHourRecordList(proBean?.id ?: "")
            }

            adapter.addFooterView(footerView)

            mAdapter = adapter

            rv.adapter = adapter
        }

        //附件列表
        val rvFiles = getView()?.findViewById<RecyclerView>(R.id.recyclerViewFiles)
        if (rvFiles != null) {
            rvFiles.layoutManager = LinearLayoutManager(getMContext())
            val adapter = FileChooseSubAdapter(arrayListOf())

            // A file is opened directly only when its local copy exists and has non-zero length.
            // Otherwise it is downloaded, and the resulting path comes back through localFilePath,
            // which observe opens.
            adapter.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ServerFileBean
                if (StringUtils.isEmpty(bean.localPath)) {
                    //本地路径为空
                    mViewModel.downloadFile(bean)
                } else {
                    //本地路径不为空
                    if (FileUtils.isFileExists(bean.localPath) && FileUtils.getLength(bean.localPath) > 0) {
                        //文件存在且不为空
                        openFile(bean.localPath)
                    } else {
                        //文件不存在或者为空
                        mViewModel.downloadFile(bean)
                    }
                }

            }

            fileAdapter = adapter

            rvFiles.adapter = adapter
        }

        setOnClickListener(intArrayOf(R.id.tvManHourFill, R.id.tvWorkFiles))
    }

    override fun observe() {
        mViewModel.run {
            localFilePath.observe(this@ManHourFillFragment, Observer {
                openFile(it)
            })

            manHourRecordList.observe(this@ManHourFillFragment, Observer {
                // Quoting works once: the quote button is hidden as soon as any result arrives,
                // empty or not.
                mAdapter?.footerLayout?.findViewById<ImageView>(R.id.ivQuote)?.visibility = View.GONE
                //引用，隐藏Id
                if (!it.isNullOrEmpty()) {
                    it.forEach {
                        // Each quoted record has its id cleared before being appended, so the
                        // copies carry no existing record id.
                        it.id = ""
                    }
                    mAdapter?.addData(it)
                } else {
                    //引用数据为空，添加数据
                    val bean = ManHourRecordBean()
                    bean.fillDate = TimeUtils.getNowString()
                    bean.workUserNmae = UserInfoStore.getNickName()
                    bean.workUserId = UserInfoStore.userID
                    currentUserId = bean.workUserId

                    mViewModel.accumulatedHours(currentUserId, proBean?.id ?: "")

                    mAdapter?.addData(bean)
                }
            })
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvWorkFiles -> {
                //添加附件
                pickFile()
            }
        }
    }

    /**
     * Replaces every row in the adapter with the given list.
     */
    fun setData(list: ArrayList<ManHourRecordBean>) {
        mAdapter?.setNewData(list)
    }

    fun setData() {
        // For users without management rights who have no rows yet, seeds one row for themselves.
        // Users with rights, or a non-empty list, are left unchanged.
        if (!hasManagePermission && mAdapter?.data?.isEmpty() == true) {
            //默认填自己的工时， 且只能填自己的工时
            //新建
            val bean = ManHourRecordBean()
            bean.fillDate = TimeUtils.getNowString()
            bean.workUserId = UserInfoStore.userID
            bean.workUserNmae = UserInfoStore.getNickName()
            currentUserId = bean.workUserId

            mViewModel.accumulatedHours(currentUserId, proBean?.id ?: "")

            mAdapter?.addData(bean)
        }
    }

    fun setFileData(fileJson: String) {
        // Parses a JSON array of file beans and appends them to the existing attachments; an empty
        // or null result adds nothing.
        val list = GsonUtils.fromJson<List<ServerFileBean>>(fileJson, GsonUtils.getListType(ServerFileBean::class.java))
        if (!list.isNullOrEmpty()) {
            fileAdapter.addData(list)
        }
    }

    /*
    * 判断工时填报数据是否有效
    * */
    fun judgeDataValid(): Boolean {
        // Returns false when the record list was never built, and true for an empty list, so an
        // empty submission passes.
        mAdapter ?: return false
        if (mAdapter?.data?.isEmpty() == true) {
            //提交空数据
            return true
        } else {
            val list = mAdapter?.data as ArrayList<ManHourRecordBean>

            // Rows are checked in order and the first missing worker, task, empty workDay or zero
            // workDay stops validation with a toast. Every row that passes is stamped with the
            // project id as it goes, so rows before a failing one are already modified.
            for (bean in list) {
                if (StringUtils.isEmpty(bean.workUserId)) {
                    "请选择工时人员".toastTipMiddle()
                    return false
                }
                if (StringUtils.isEmpty(bean.proPlanId)) {
                    "请选择工时任务名称".toastTipMiddle()
                    return false
                }
                if (StringUtils.isEmpty(bean.workDay)) {
                    "请填写项目工时".toastTipMiddle()
                    return false
                }
                if (bean.workDay.toDouble() == 0.0) {
                    "项目工时不能填报0".toastTipMiddle()
                    return false
                }
                bean.proId = proBean?.id ?: ""
            }

            // Rows are grouped by worker, and only workers with more than one row are kept for the
            // daily-total check.
            val mapManHourTimes = list.groupBy { it.workUserId }
            //将相同人员分离出来
            val hashMapManHourTimes = LinkedHashMap<String, ArrayList<ManHourRecordBean>>()
            for ((key, value) in mapManHourTimes) {
                if (value.size > 1) {
                    hashMapManHourTimes[key] = value as ArrayList<ManHourRecordBean>
                }
            }

            //判断是否同一人员工时填报超过1天
            for ((_, manHourList) in hashMapManHourTimes) {
                // Sums use BigDecimal.valueOf so decimal day fractions add exactly. For example,
                // 0.5 + 0.5 = 1.0 passes because the comparison is strict, while 0.5 + 0.6 = 1.1
                // is rejected with that worker's name.
                var total = BigDecimal.ZERO
                for (bean in manHourList) {
                    total += BigDecimal.valueOf(bean.workDay.toDouble())
                }
                if (total > BigDecimal.ONE) {
                    "[${manHourList[0].workUserNmae}]的工时已超过一天,请重新编辑".toastTipMiddle()
                    return false
                }
            }

        }
        return true
    }

    fun getManHourRecordData(): ArrayList<ManHourRecordBean> {
        // Falls back to an empty list when the adapter is missing or its data is not an ArrayList.
        return mAdapter?.data as? ArrayList<ManHourRecordBean> ?: arrayListOf()
    }

    fun getFilesData(): ArrayList<ServerFileBean> {
        return fileAdapter.data as? ArrayList<ServerFileBean> ?: arrayListOf()
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            // Hands the worker and task choices loaded by getBaseInfo to the adapter for its
            // pickers.
            ManHourFillViewModel.GET_BASE_INFO_SUCCESS -> {
                //基础数据
                mAdapter?.setMasterUserList(mViewModel.masterUserList)
                mAdapter?.setCostWorkList(mViewModel.costWorkList)
            }
            2 -> {
                //工时填报成功
                "填报工时成功，请等待审批".toastTipMiddle()
            }
            ManHourFillViewModel.USER_TOTAL_HOURS -> {
                //累计工时
                val list = mAdapter?.data

                // Only the first row whose worker matches currentUserId receives the total. If no
                // row matches, or the adapter is missing, the result is dropped.
                val index = list?.indexOfFirst {
                    it.workUserId == currentUserId
                } ?: return

                if (index == -1) return

                // The update is posted to the UI thread. The payload string lets the adapter
                // rebind just the accumulated-days part of the row.
                ThreadUtils.runOnUiThread {
                    val bean = mAdapter!!.data[index]
                    bean.allWorkDay = successMsg
                    mAdapter?.notifyItemChanged(index, "update_all_work_day")
                }
            }
            ManHourFillViewModel.GET_USER_SUCCESS -> {
                val bean = mViewModel.masterUserList.find { it.userId == UserInfoStore.userID }

            }
        }
    }

    /*
    * 添加附件
    * */
    private fun pickFile() {
        // Request code 1005 is the one onActivityResult matches to accept the picked file.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is used only if the picker returned OK, for this request code, with a non-null
        // Intent carrying a data Uri.
        if (resultCode == Activity.RESULT_OK && requestCode == 1005 && data != null) {
            data.data?.run {
                val path = DocFileUtils.getPath(getMContext() ?: return, this)

                // The Uri must resolve to a non-empty path whose file has non-zero length;
                // otherwise a not-found toast is shown and nothing is added.
                if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0) {
                    val bean = ServerFileBean().apply {
                        localPath = path ?: ""
                        fileName = FileUtils.getFileName(path)
                    }
                    fileAdapter.addData(bean)
                } else {
                    "未找到该文件".toastTipMiddle()
                }
            }
        }
    }

    /*
    * 打开附件文件详情
    * filePath 本地路径
    * */
    private fun openFile(filePath: String) {
        // Does nothing when the fragment has no context.
        DocFileUtils.openDocFile(getMContext() ?: return, filePath)
    }


    override fun viewModelClass(): Class<ManHourFillViewModel> {
        return ManHourFillViewModel::class.java
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
