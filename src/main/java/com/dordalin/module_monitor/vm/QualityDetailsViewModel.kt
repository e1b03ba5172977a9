/*
 * ViewModel for a quality-record detail screen. Each public method runs its work through
 * BaseViewModel's launch and calls QualityDetailsRepository. Read results are published to
 * LiveData fields: the department tree, the record, and the downloaded file's path. Actions that
 * change a record first upload any local files and then report one of the companion codes through
 * postSuccessValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.QualityBean
import com.dordalin.module_monitor.rep.QualityDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

class QualityDetailsViewModel : BaseViewModel() {
    private val rep: QualityDetailsRepository by lazy { QualityDetailsRepository() }
    /**
     * Result codes passed to postSuccessValue, so observers can tell which action finished.
     */
    companion object{
        //转交
        const val transfer_success = 0
        //关闭
        const val close_success = 1
        //完成
        const val complete_success = 2
        //删除
        const val delete_success = 3
    }
    val downloadFilePath = MutableLiveData<String>()
    val deptList = MutableLiveData<ArrayList<DeptBean>>()
    val qualityBean = MutableLiveData<QualityBean>()
    fun deptUserTreeLeader() {
        launch(null,true, {
            deptList.value = packageData(rep.deptUserTreeLeader())
        },{},null,true)
    }
    /**
     * Turns the flat department list into a tree from the roots (pid "0") down to seven tagged
     * levels. Each bean's typeSub is set to its depth, and only roots start expanded. For example,
     * A(id 1, pid 0) and B(id 2, pid 1) give A typeSub 1 expanded with childNode [B], and B
     * typeSub 2 collapsed.
     */
    private fun packageData(allDepts: ArrayList<DeptBean>):ArrayList<DeptBean> {
        var mutableParent = allDepts.filter { it.pid =="0" }
        for (bean1 in mutableParent) {
            bean1.typeSub = 1
            bean1.isExpanded = true
            // Every level rescans the whole list, so the cost grows with list size times node
            // count. Beans whose pid matches no reached node are left out of the result.
            var mutableChild = allDepts.filter { it.pid == bean1.id }
            for (bean2 in mutableChild) {
                bean2.typeSub = 2
                bean2.isExpanded = false
                var mutableChild2 = allDepts.filter { it.pid == bean2.id }
                for (bean3 in mutableChild2) {
                    bean3.typeSub = 3
                    bean3.isExpanded = false
                    var mutableChild3 = allDepts.filter { it.pid == bean3.id }
                    for (bean4 in mutableChild3) {
                        bean4.typeSub = 4
                        bean4.isExpanded = false
                        var mutableChild4 = allDepts.filter { it.pid == bean4.id }
                        for (bean5 in mutableChild4) {
                            bean5.typeSub = 5
                            bean5.isExpanded = false
                            var mutableChild5 = allDepts.filter { it.pid == bean5.id }
                            for (bean6 in mutableChild5) {
                                bean6.typeSub = 6
                                bean6.isExpanded = false
                                var mutableChild6 = allDepts.filter { it.pid == bean6.id }
                                for (bean7 in mutableChild6) {
                                    bean7.typeSub = 7
                                    bean7.isExpanded = false
                                    // Nodes below level seven are attached as children but keep
                                    // whatever typeSub and isExpanded they already had.
                                    var mutableChild7 = allDepts.filter { it.pid == bean7.id }
                                    // childNode is appended to, not replaced, so beans that
                                    // already hold children would end up with duplicates.
                                    bean7.childNode.addAll(mutableChild7)
                                }
                                bean6.childNode.addAll(mutableChild6)
                            }
                            bean5.childNode.addAll(mutableChild5)
                        }
                        bean4.childNode.addAll(mutableChild4)
                    }
                    bean3.childNode.addAll(mutableChild3)
                }
                bean2.childNode.addAll(mutableChild2)
            }
            bean1.childNode.addAll(mutableChild)
        }
        // The cast holds because filter builds its result in an ArrayList. The returned roots
        // share their bean objects with the input list.
        return mutableParent as ArrayList<DeptBean>
    }
    fun qualityDetails(bean:QualityBean) {
        launch(null,true, {
            qualityBean.value = rep.qualityDetails(bean)
        },null,null,true)
    }
    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载文件",false, {
            downloadFilePath.value = rep.downloadFile(bean)
        },null,null,true)
    }

    fun transfer(bean: QualityBean,fileList:ArrayList<String>,nextUserId:String,nextUserName:String,remark:String) {
        launch(null,true, {
            // Files are uploaded one at a time in list order, so the server file list matches
            // fileList's order. An empty fileList sends an empty list.
            var fileRespList = ArrayList<ServerFileBean>()
            for (filePath in fileList) {
                fileRespList.add(rep.uploadFile(filePath))
            }
            rep.transfer(
                bean,
                fileRespList,
                nextUserId,
                nextUserName,
                remark
            )
            // Posted only after every upload and the transfer call have returned.
            postSuccessValue(transfer_success)
        },null,null,true)
    }

    fun closeException(bean: QualityBean,fileList:ArrayList<String>,remark: String) {
        launch(null,true, {
            var fileRespList = ArrayList<ServerFileBean>()
            for (filePath in fileList) {
                fileRespList.add(rep.uploadFile(filePath))
            }
            // Passes two empty strings before the remark, where transfer passes the next user's id
            // and name.
            rep.closeException(bean,fileRespList,"","",remark)
            postSuccessValue(close_success)
        },null,null,true)
    }

    fun completeException(bean: QualityBean,fileList:ArrayList<String>,remark: String) {
        launch(null,true, {
            var fileRespList = ArrayList<ServerFileBean>()
            for (filePath in fileList) {
                fileRespList.add(rep.uploadFile(filePath))
            }
            // Sends the uploaded files and the remark, with no user parameters.
            rep.completeException(bean,fileRespList,remark)
            postSuccessValue(complete_success)
        },null,null,true)
    }

    fun deleteQuality(bean: QualityBean) {
        launch(null,true, {
            // No upload step; only the record itself is sent.
            rep.deleteQuality(bean)
            postSuccessValue(delete_success)
        },null,null,true)
    }
}
