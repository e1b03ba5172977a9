/*
 * Keeps security certificate user data and downloaded file paths in two LiveData fields that
 * observers read. Coroutines started with launch call the lazily created repository and fill those
 * fields.
 */
package com.dordalin.module_monitor.action_ana.security_certificate

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.SecurityCertificateUserDataBean
import com.drarerix.lib_base.base.BaseViewModel

class SecurityCertificateUserDataViewModel: BaseViewModel() {
    companion object {
        /**
         * 失败回调
         * */
        const val QUERY_LIST_FAILED:Int = 0
    }

    val actionUserDataList = MutableLiveData<ArrayList<SecurityCertificateUserDataBean>>()

    private val rep:SecurityCertificateUserDataRepository by lazy {
        SecurityCertificateUserDataRepository()
    }


    fun requestData(deptId:String, qoType:String, userId:String, pageNum:Int){
        launch ({
            val fetchData = rep.requestData(deptId, qoType, userId, pageNum)
            // The value is assigned rather than posted, so LiveData requires this block to run on
            // the main thread. Each call replaces the whole list, whatever page was asked for.
            actionUserDataList.value = fetchData
        }, {
            postErrorValue(QUERY_LIST_FAILED)
        })
    }

    val downloadFilePath = MutableLiveData<String>()

    /**
     * 下载文件
     * */
    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载文件", true, {
            val path = rep.downloadFile(bean)
            downloadFilePath.value = path
        })
    }
}
