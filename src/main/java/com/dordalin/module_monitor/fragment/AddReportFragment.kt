/*
 * Provides a form for filing an anonymous report. The user picks a department, members or both
 * from lists the view model loads, types the content, attaches up to nine files and confirms to
 * submit. initEvents sets up the click handlers and the file list, whose footer tile opens a file
 * picker with request code 1005. onActivityResult passes the returned Uri to readFile, which adds
 * the file to the adapter. The current selection lives in fragment fields that judgeAndUpload
 * reads and onSuccess resets. The pickers depend on lazyLoadData having filled the view model
 * lists; until then they only show a toast.
 */
package com.dordalin.module_monitor.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ReportActivity
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.AddReportViewModel
import com.dordalin.module_monitor.widget.CommonMemberChoosePop
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

//匿名发起举报

class AddReportFragment : BaseVMFragment<AddReportViewModel>() {

    /**
     * -1 means no department is chosen; judgeAndUpload treats -1 together with an empty
     * opinionUserId as nothing selected.
     */
    private var deptChecked = -1
    private var deptBean: DeptBean? = null

    /**
     * Holds the chosen member ids joined by commas, for example "3,7"; an empty string means no
     * member is chosen.
     */
    private var opinionUserId = ""
    private var opinionUserName = ""
    /**
     * Assigned only inside initEvents, and only when the RecyclerView is found and mContext is
     * non-null; readFile, judgeAndUpload and onSuccess all use it afterwards.
     */
    private lateinit var fileAdapter: FileChooseAdapter

    override fun getLayoutResId(): Int = R.layout.m_add_report_fragment

    override fun initEvents() {
        this.run {
            setOnClickListener(intArrayOf(R.id.tvChooseDept, R.id.tvChooseUser,R.id.btnAddReport))
            view?.findViewById<RecyclerView>(R.id.uploadFileRV)?.run {
                // A null mContext returns from the whole run block, so the adapter is never
                // created or attached.
                layoutManager = LinearLayoutManager(mContext ?: return@run)
                fileAdapter = FileChooseAdapter(ArrayList())

                //条目点击，打开文件
                fileAdapter.setOnItemClickListener { adapter, _, position ->
                    DocFileUtils.openDocFile(mContext ?: return@setOnItemClickListener,
                        adapter.data[position] as String)
                }

                // The footer is the "add file" tile. The same tile is rebuilt in readFile and
                // onSuccess because readFile removes it once the list reaches nine files.
                fileAdapter.addFooterView(ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                    setOnClickListener { pickFile() }
                })
                adapter = fileAdapter
            }
        }
    }

    // 处理选择文件请求的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1005 must match the request code used in pickFile; results for any other request, and
        // cancelled picks, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1005) {
            readFile(data?.data)
        }
    }

    //读取文件
    private fun readFile(uri: Uri?) {
        uri?.let {
            val context = mContext ?: return
            val filePath = DocFileUtils.getPath(context,uri)
            // A path that cannot be resolved, or a file of zero length, is rejected with a toast
            // and nothing is added.
            if (StringUtils.isEmpty(filePath) || FileUtils.getLength(filePath) <= 0){
                "未找到该文件".toastTipMiddle()
            }else {
                fileAdapter.addData(filePath ?: "")

                //超过9个不需要再添加文件
                if (fileAdapter.data.size >= 9) {
                    fileAdapter.removeAllFooterView()
                } else {
                    if (!fileAdapter.hasFooterLayout()) {
                        fileAdapter.addFooterView(
                            ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                                setOnClickListener { pickFile() }
                            }
                        )
                    }
                }
            }
        }
    }

    //选择文件
    private fun pickFile() {
        startActivityForResult(
            IntentUtils.getPicAllTypeFileIntent(),
            1005
        )
    }

    override fun viewModelClass(): Class<AddReportViewModel> = AddReportViewModel::class.java

    /**
     * Loads the department and member lists that the two choose dialogs read.
     */
    override fun lazyLoadData() {
        mViewModel.loadDeptList()
        mViewModel.getMembers()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvChooseDept -> {
                showChooseDeptDialog()
            }
            R.id.tvChooseUser -> {
                showChooseUserDialog()
            }
            //发起举报
            R.id.btnAddReport -> judgeAndUpload()
        }
    }

    //判断并上传
    private fun judgeAndUpload() {
        // At least one of a department or members is required; both may be given.
        if (deptChecked == -1 && StringUtils.isEmpty(opinionUserId)) {
            "请选择部门或者选择相关人员".toastTipMiddle()
            return
        }

        val content = view?.findViewById<EditText>(R.id.etContent)?.text?.toString()?: ""
        if (StringUtils.isEmpty(content)) {
            "请输入举报内容".toastTipMiddle()
            return
        }

        // The report is sent only from the confirm callback. When only members are chosen, the
        // department id and name are sent as empty strings. The files are sent as the adapter's
        // path list, or as an empty list if the adapter data is not an ArrayList.
        CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示","确定要发起举报？",
            null,null,false,false,
            false,false,false, null,{

                mViewModel.addReport(deptBean?.deptId?:"",deptBean?.deptName?:"",
                    content,opinionUserId,opinionUserName,
                    (fileAdapter.data as? ArrayList<String>?: arrayListOf()))

            },null)

    }

    private fun showChooseDeptDialog() {
        val deptList = mViewModel.deptList
        if (deptList.isEmpty()) {
            "暂无部门数据".toastTipMiddle()
            return
        }

        // The popup shows names mapped from deptList in the same order, so the returned pos
        // indexes deptList directly.
        CommonSingleChoosePop(mContext ?: return,false,true,false,
            deptList.map (DeptBean::deptName) as ArrayList<String>,
            object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    deptChecked = pos
                    deptBean = deptList[pos]
                    view?.findViewById<TextView>(R.id.tvChooseDept)?.text = text
                }
            }
        ).showPopView()
    }

    //选择人员
    private fun showChooseUserDialog() {
        val memberList = mViewModel.memberList
        if (memberList.isEmpty()) {
            "暂无人员数据".toastTipMiddle()
            return
        }

        CommonMemberChoosePop(mContext ?: return,
            false, false, arrayListOf(),memberList,
            object : OnChooseCallback() {
                override fun onChooseMember(list: ArrayList<MemberBean>) {
                    // Builds the names and the ids in the same order with a trailing comma that is
                    // then trimmed. For example, members A(1) and B(2) give "A,B" and "1,2". An
                    // empty list gives empty strings, which clears the selection.
                    val names = StringBuffer()
                    val ids = StringBuffer()
                    list.forEach {
                        names.append(it.nickName+",")
                        ids.append(it.userId+",")
                    }
                    if (names.endsWith(",")) {
                        names.deleteCharAt(names.length - 1)
                    }
                    if (ids.endsWith(",")) {
                        ids.deleteCharAt(ids.length - 1)
                    }
                    view?.findViewById<TextView>(R.id.tvChooseUser)?.text = names
                    opinionUserId = ids.toString()
                    opinionUserName = names.toString()
                }
            })
            .showPopView()
    }

    /**
     * Only SUCCESS_UPLOAD_REPORT is handled. It shows a toast, asks the host ReportActivity to
     * refresh its list and resets every form field and selection field to its starting value.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            //匿名发起举报
            AddReportViewModel.SUCCESS_UPLOAD_REPORT -> {
                "匿名举报成功".toastSuccessMiddle()
                //刷新列表
                (mContext as? ReportActivity)?.also { it.refreshList() }

                //清空表单
                view?.findViewById<EditText>(R.id.etContent)?.setTextString("")
                view?.findViewById<TextView>(R.id.tvChooseDept)?.text = "请选择"
                view?.findViewById<TextView>(R.id.tvChooseUser)?.text = "请选择"
                deptChecked = -1
                deptBean = null
                opinionUserId = ""
                opinionUserName = ""

                //清空文件
                fileAdapter.data.clear()
                fileAdapter.notifyDataSetChanged()
                if (!fileAdapter.hasFooterLayout()) {
                    fileAdapter.addFooterView(
                        ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                            setOnClickListener { pickFile() }
                        }
                    )
                }
            }
        }

    }

    override fun onError(errorState: Int, errorMsg: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() : AddReportFragment {
            // Creates the fragment with an empty argument bundle.
            val fragment = AddReportFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
