/*
 * Holds the project and device choices for a quality exception form and submits the finished
 * exception. The two loaders fill public lists that callers read directly. addQualityException
 * uploads every attached local file and then sends the form with the server file entries it got
 * back. After that it posts code 0.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.rep.AddQualityRepository
import com.drarerix.lib_base.base.BaseViewModel

class AddQualityViewModel : BaseViewModel() {

    internal val rep: AddQualityRepository by lazy {
        AddQualityRepository()
    }

    var proList: ArrayList<ProBean> = arrayListOf()

    var deviceList: ArrayList<DataDictBean> = arrayListOf()

    fun proList() {
        launch(null, true, {
            val list = rep.proList()
            // An empty result leaves the earlier contents in place, so the list is replaced only
            // when the server returns at least one project.
            if (list.isNotEmpty()) {
                proList.clear()
                proList.addAll(list)
            }
        }, fromList = true)
    }

    fun deviceList() {
        launch(null, true, {
            val list = rep.queryDevice()
            // Same rule as the project list: an empty device result keeps the previous entries.
            if (list.isNotEmpty()) {
                deviceList.clear()
                deviceList.addAll(list)
            }
        }, fromList = true)
    }

    companion object {
        const val SUCCESS_UPLOAD_QUALITY = 0
    }

    fun addQualityException(
        analysis: String,
        device: String,
        exceptionMsg: String,
        exceptionName: String,
        exceptionDataDictBean: DataDictBean,
        isKnowBase: String,
        projectBean: ProBean?,
        proposer: String,
        commWellBean: CommonWellBean?,
        fileList: ArrayList<String>
    ) {
        launch(null, true, {
            // Upload each local file first, then submit with the server-side file references
            val uploadList = arrayListOf<ServerFileBean>()
            // Uploads run one at a time in fileList order, so server entries line up with the
            // local paths; an empty fileList submits an empty list.
            fileList.forEach {
                uploadList.add(rep.uploadFile(it))
            }
            rep.addQualityException(
                analysis,
                device,
                exceptionMsg,
                exceptionName,
                exceptionDataDictBean,
                isKnowBase,
                projectBean,
                proposer,
                commWellBean,
                uploadList
            )
            postSuccessValue(SUCCESS_UPLOAD_QUALITY)
        }, fromList = true)
    }
}
