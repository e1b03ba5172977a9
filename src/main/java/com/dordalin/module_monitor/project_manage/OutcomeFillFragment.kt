/*
 * Collects a project's cost rows and their attachment files inside a host screen. newInstance
 * stores the ProBean in the arguments, and initEvents reads it back before it builds the cost
 * list, its add/quote footer and the file list. Choosing a material for a row starts a query for
 * the row's accumulated cost; the row index is kept in currentPos until onSuccess writes the
 * answer back. The host fills the lists through setData and setFileData, checks them with
 * judgeDataValid, and reads them with getOutcomeData and getFilesData.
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
import com.dordalin.module_monitor.adapter.OutcomeFillAdapter
import com.dordalin.module_monitor.bean.MaterialCodeBean
import com.dordalin.module_monitor.bean.OutcomeRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.OutcomeFillViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.dordalin.module_monitor.widget.MaterialCodeSearchBottomDialog
import com.dordalin.module_monitor.widget.OnChooseMaterialListener
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.ViewUtils
import java.math.BigDecimal

/**
 * 成本数据及附件填报
 */
class OutcomeFillFragment : BaseVMFragment<OutcomeFillViewModel>() {
    /**
     * True when the user holds the summary permission string or is the project's manager; it only
     * decides whether the footer's add button is shown and wired.
     */
    private var hasManagePermission = false

    /**
     * 成本数据
     */
    var mAdapter: OutcomeFillAdapter? = null

    /**
     * 附件
     */
    private lateinit var fileAdapter: FileChooseSubAdapter

    /**
     * 项目数据
     */
    private var proBean: ProBean? = null

    /**
     * 当前参数的列表位置
     */
    private var currentPos = -1;

    /**
     * PRO_BEAN is the argument key written by newInstance and read in initEvents; the ProBean
     * travels as a Serializable.
     */
    companion object {
        private const val PRO_BEAN = "pro_bean"

        /**
         * 初始化
         */
        @JvmStatic
        fun newInstance(proBean: ProBean): OutcomeFillFragment {
            val args = Bundle()
            args.putSerializable(PRO_BEAN, proBean)
            val fragment = OutcomeFillFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun observe() {
        // The view model emits a local path once a download finishes, and each emission opens that
        // file.
        mViewModel.localFilePath.observe(this) {
            openFile(it)
        }
        // Quoted records are appended to any existing rows, not swapped in. The quote icon is then
        // hidden, so it can no longer be tapped.
        mViewModel.outcomeRecordList.observe(this){
            mAdapter?.addData(it)
            val footerView = mAdapter?.footerLayout
            footerView?.findViewById<ImageView>(R.id.ivQuote)?.visibility = View.GONE
        }
    }

    override fun initEvents() {
        // proBean stays null when the arguments lack it, and later project-id uses then fall back
        // to "".
        proBean = arguments?.getSerializable(Companion.PRO_BEAN) as? ProBean

        // This must run before the footer is built below, because the footer reads the flag.
        hasManagePermission = (UserInfoStore.getPermission().contains("supplies:summary:alllist")
                || UserInfoStore.getUserID() == proBean?.managerUserId
                )
        view?.findViewById<TextView>(R.id.tvProName)?.text = proBean?.projectName ?: ""
        view?.findViewById<TextView>(R.id.tvUserName)?.text = UserInfoStore.getNickName()

        //初始化成本表格适配器
        view?.findViewById<RecyclerView>(R.id.recyclerViewOutcome)?.run {
            // When mContext is null, this return leaves initEvents as a whole, so neither list nor
            // the file click listener gets set up.
            layoutManager = LinearLayoutManager(mContext ?: return)

            mAdapter = OutcomeFillAdapter(ArrayList())
            mAdapter?.setOnChooseOutcomeDetailListener(object :
                OutcomeFillAdapter.OnChooseOutcomeDetailListener {
                // Opens the material search dialog for the project, or does nothing without one. A
                // picked material fills the row and then goes through onChooseOutcomeDetail to
                // fetch the accumulated cost.
                override fun onChooseSecondCategory(outcomeType: String, position: Int) {
                    // 选择成本明细-搜索物料编码
                    val bean = proBean ?: return
                    val listener = object : OnChooseMaterialListener {
                        override fun onChooseMaterial(materialCodeBean: MaterialCodeBean) {
                            // position is the row index captured when the dialog was opened, so
                            // the chosen material lands on that row.
                            val bean = mAdapter?.data?.get(position)
                            bean?.run {
                                //记录选择的值
                                outcomeDetail = materialCodeBean.materialCode ?: ""
                                outcomeDetailName = materialCodeBean.materialName
                                //获取材料单价、规格型号
                                unitPrice = materialCodeBean.materialPrice
                                materialModel = materialCodeBean.materialModel
                            }
                            mAdapter?.notifyItemChanged(position)
                            onChooseOutcomeDetail(outcomeType, materialCodeBean.materialCode ?: "", position)
                        }
                    }
                    MaterialCodeSearchBottomDialog(bean, listener).show(childFragmentManager,false)
                }

                override fun onChooseOutcomeDetail(
                    outcomeType: String,//费用明细类型
                    outcomeDetail: String,//费用明细
                    position: Int,//当前参数的列表位置
                ) {
                    // Only the latest row is remembered. If a second row is chosen before the
                    // first answer arrives, onSuccess writes to the second row.
                    currentPos = position
                    //查询累计成本发生额
                    mViewModel.accumulatedOutcome(outcomeType, outcomeDetail, proBean?.id ?: "")
                }
            })

            mAdapter?.setOnItemChildClickListener { _, _, _ ->
            }
            val footerView = ViewUtils.layoutId2View(R.layout.footer_add_or_quote)
            val ivAdd = footerView.findViewById<ImageView>(R.id.ivAdd)
            val ivQuote = footerView.findViewById<ImageView>(R.id.ivQuote)
            // Without permission the add button gets no click listener, so no new rows can be
            // added from here.
            if (hasManagePermission){
                ivAdd.visibility = View.VISIBLE
                ivAdd.setOnClickListener {
                    showOutcomeTypeChoose()
                }
            }

            // Quoting is offered to every user, whatever hasManagePermission holds.
            ivQuote.visibility = View.VISIBLE
            ivQuote.setOnClickListener {
                mViewModel.outcomeRecordList(proBean?.id ?: "")
            }

            mAdapter?.addFooterView(footerView)

            adapter = mAdapter
        }

        view?.findViewById<RecyclerView>(R.id.recyclerViewFiles)?.run {
            layoutManager = LinearLayoutManager(mContext)

            fileAdapter = FileChooseSubAdapter(ArrayList())
            // Opens the local copy when the path points to an existing file with length above 0.
            // An empty path, or a 0-byte or missing file, makes the view model download the file,
            // and the result comes back through the localFilePath observer.
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ServerFileBean
                if (!StringUtils.isEmpty(bean.localPath)) {
                    if (FileUtils.isFileExists(bean.localPath) && FileUtils.getLength(
                            bean.localPath
                        ) > 0
                    ) {
                        openFile(bean.localPath)
                    } else {
                        mViewModel.downloadFile(bean)
                    }
                } else {
                    mViewModel.downloadFile(bean)
                }
            }
            adapter = fileAdapter
        }

        // Taps on tvOutcomeFiles reach onSingleClick, which starts pickFile.
        setOnClickListener(R.id.tvOutcomeFiles)
    }

    /**
     * 选择成本类型并新增一行
     */
    private fun showOutcomeTypeChoose() {
        // The popup is shown on the top activity, and nothing is shown when there is none.
        val topActivity = ActivityManager.getInstance().topActivity ?: return
        val chooseList = ArrayList<String>()
        MonitorChatConstants.outcomeTypeList.forEach { item ->
            chooseList.add(item.dictLabel)
        }
        val chooseView = CommonSingleChoosePop(topActivity, false, true, false, chooseList, object :
            OnChooseCallback() {
            // pos indexes outcomeTypeList directly, because chooseList was built from it in the
            // same order. The new row gets only the type code, its label and today's date; the
            // other fields are left for the user.
            override fun onChoose(text: String, pos: Int) {
                val bean = OutcomeRecordBean()
                bean.outcomeType = MonitorChatConstants.outcomeTypeList[pos].dictValue
                bean.outcomeTypeName = MonitorChatConstants.outcomeTypeList[pos].dictLabel
                bean.fillDate = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
                LogUtils.json(mAdapter?.data)
                mAdapter?.addData(bean)
                LogUtils.json(mAdapter?.data)
            }
        })
        chooseView.showPopView()
    }

    /**
     * 判断数据合法性
     */
    fun judgeDataValid(): Boolean {
        // Having no adapter or no rows counts as valid, and then attachments are not required
        // either.
        if (mAdapter == null || mAdapter?.data?.isEmpty() == true) return true

        //判断成本数据
        val list = mAdapter?.data as ArrayList<OutcomeRecordBean>
        LogUtils.json(list)
        // Rows are checked in order: second-level category, quantity, price present, then price at
        // least 0.01. The first failure shows a toast and returns false.
        list.forEachIndexed { index, dataBean ->
            if (StringUtils.isEmpty(dataBean.outcomeDetail)) {
                "请输入成本二级分类".toastTipMiddle()
                return false
            }
            if (StringUtils.isEmpty(dataBean.number)) {
                "请输入数量".toastTipMiddle()
                return false
            }
            if (StringUtils.isEmpty(dataBean.unitPrice)) {
                "请输入含税单价".toastTipMiddle()
                return false
            }
            // Non-numeric prices count as zero. For example, "abc" and "0.005" both compare below
            // 0.01 and fail, while "0.01" passes.
            if((dataBean.unitPrice?.toBigDecimalOrNull() ?: BigDecimal.ZERO).compareTo(BigDecimal("0.01"))<0){
                "单价不能低于0.01".toastTipMiddle()
                return false
            }

            // Each row that passes its checks is stamped with the project id, so rows before a
            // failing row are already stamped when false is returned.
            dataBean?.proId = proBean?.id ?: ""
        }

        //判断附件数据
        if (fileAdapter.data.isEmpty()) {
            "请上传成本附件".toastTipMiddle()
            // Once there is at least one cost row, at least one attachment is required.
            return false
        }

        return true
    }

    /**
     * 初始化成本数据
     */
    fun setData(list: ArrayList<OutcomeRecordBean>) {
        // Replaces the current rows instead of appending to them.
        mAdapter?.setNewData(list)
    }

    /**
     * 初始化附件数据
     */
    fun setFileData(fileJson: String) {
        // fileJson is parsed as a list of ServerFileBean. A null or empty result adds nothing, and
        // any other result is appended after files already present.
        val fileList: List<ServerFileBean>? = GsonUtils.fromJson(
            fileJson,
            GsonUtils.getListType(ServerFileBean::class.java)
        )
        if (!fileList.isNullOrEmpty()) {
            fileAdapter.addData(fileList)
        }
    }

    /**
     * 返回成本数据
     */
    fun getOutcomeData(): ArrayList<OutcomeRecordBean> {
        // Returns the adapter's own list rather than a copy, so the taxRate edits below also
        // change the rows on screen.
        val list: ArrayList<OutcomeRecordBean> = (mAdapter?.data as? ArrayList<OutcomeRecordBean>)
            ?: ArrayList()

        // taxRate must be a numeric string for BigDecimal. For example, "13.00" becomes "13" and
        // "1.50" becomes "1.5".
        list.forEach { item ->
            if(!StringUtils.isEmpty(item.taxRate)){
                //去掉多余的0
                item.taxRate = BigDecimal(item.taxRate).stripTrailingZeros().toPlainString()
            }
        }

        return list
    }

    /**
     * 返回成本附件数据
     */
    fun getFilesData(): ArrayList<ServerFileBean> {
        // The adapter's own list is returned, so changes to it also change the displayed files.
        return (fileAdapter.data as? ArrayList<ServerFileBean>) ?: ArrayList()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvOutcomeFiles -> {
                pickFile()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_outcome_fill
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 1006 matches the request code used in pickFile.
                1006 ->
                    if (data != null) {
                        val uri = data.data ?: return
                        // A null uri or null mContext ends handling without a toast.
                        val path = DocFileUtils.getPath(mContext ?: return, uri)
                        if (StringUtils.isEmpty(path)
                            || FileUtils.getLength(path) <= 0
                        ) {
                            "未找到该文件".toastTipMiddle()
                        } else {
                            // The file is only listed by local path and name; nothing here uploads
                            // it.
                            val bean = ServerFileBean()
                            bean.localPath = path ?: ""
                            bean.fileName = FileUtils.getFileName(path)
                            fileAdapter.addData(bean)
                        }
                    }

            }
        }
    }

    /**
     * For the accumulated-cost result, successMsg carries the amount. getOrNull skips the write
     * when currentPos is still -1 or the row no longer exists.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        // The accumulated outcome of the row the query was made for.
        if (successState == OutcomeFillViewModel.success_accumulated_all_amount) mAdapter?.data?.getOrNull(currentPos)?.allAmount = successMsg
    }

    /**
     * 选择附件
     */
    private fun pickFile() {
        val intent = IntentUtils.getPicAllTypeFileIntent()
        // The request code must stay equal to the 1006 branch in onActivityResult.
        startActivityForResult(intent, 1006)
    }

    /**
     * 打开附件
     */
    private fun openFile(filePath: String) {
        // When the fragment has no context, the file is not opened.
        DocFileUtils.openDocFile(mContext ?: return, filePath)
    }

    override fun viewModelClass(): Class<OutcomeFillViewModel> {
        return OutcomeFillViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
