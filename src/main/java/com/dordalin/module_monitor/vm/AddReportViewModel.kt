/*
 * Backs a report form: it loads department and group member lists into public fields, uploads
 * attachments and submits a report. addReport first uploads every path and turns the server file
 * records into a JSON string, then calls rep.addReport and posts SUCCESS_UPLOAD_REPORT.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.rep.AddReportRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.GsonUtils

class AddReportViewModel : BaseViewModel() {
    private val rep by lazy { AddReportRepository() }
    var deptList = arrayListOf<DeptBean>()
    var memberList = arrayListOf<MemberBean>()

    fun loadDeptList() {
        launch(
            showDialog = false,
            tryBlock = {
                val deptList = rep.getDeptList()
                if (deptList.isNotEmpty()){
                    // The qualified name is needed because the local deptList shadows the field;
                    // an empty result leaves the earlier departments in place.
                    this@AddReportViewModel.deptList.clear()
                    this@AddReportViewModel.deptList.addAll(deptList)
                }

            },
            throwException = true
        )
    }

    companion object {
        const val SUCCESS_UPLOAD_REPORT = 0
    }

    fun addReport(
        deptId: String, deptName: String, emailText: String, opinionUserId: String,opinionUserName:String, fileList: ArrayList<String>
    ) {
        launch(
            showDialog =  true,
            tryBlock = {
                val files = uploadFile(fileList)
                rep.addReport(deptId, deptName, emailText, opinionUserId,opinionUserName, files)
                postSuccessValue(SUCCESS_UPLOAD_REPORT)
            },
            throwException = true
        )
    }

    // Uploads every file and returns the uploaded file list as JSON
    private suspend fun uploadFile(fileList: ArrayList<String>): String {
        // An empty fileList still gives the JSON of an empty list, so addReport always has a
        // string to send.
        val fileBeanList = arrayListOf<ServerFileBean>()
        if (fileList.isEmpty()) {
            return GsonUtils.toJson(fileBeanList)
        } else {
            fileList.forEach {
                // Each upload is awaited before the next starts, so the JSON keeps the order of
                // fileList.
                fileBeanList.add(rep.uploadFile(it))
            }
        }
        return GsonUtils.toJson(fileBeanList)


    }
     fun getMembers(){
        launch(
            showDialog =  false,
            tryBlock = {
                val members = rep.groupMembers()
                if (members.isEmpty()){
                    "暂无人员".toastTipMiddle()
                }else {
                    // An empty result shows a toast and leaves memberList as it was; otherwise its
                    // contents are replaced.
                    memberList.clear()
                    memberList.addAll(members)
                }
            },
            specialCalalEx = { },
            throwException = true
        )
    }
}
