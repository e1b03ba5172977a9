/*
 * Downloads a doc-type server file through a repository inside the base class's launch block,
 * showing a progress message. It then hands the local path to the screen through localFilePath.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.rep.ManHourRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

/**
 * 工时记录vm
 */
class ManHourRecordViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first download request.
     */
    private val rep: ManHourRecordRepository by lazy { ManHourRecordRepository() }
    val manHourRecordList = MutableLiveData<ArrayList<ManHourRecordBean>>()
    val localFilePath = MutableLiveData<String>()

    companion object {
        const val QUERY_LIST_FAILED = 0X00
    }

    /**
     * 下载 doc 类型文件
     */
    fun downloadDocFile(bean: ServerFileBean) = launch("正在下载...", block = {
        val filePath = rep.downloadDocFile(bean)
        if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
            // This is set only for an existing, non-empty file; otherwise a failure toast shows
            // and observers get no new value.
            this@ManHourRecordViewModel.localFilePath.value = filePath
        } else {
            "下载失败".toastFailedMiddle()
        }
    }, showErrorToast = true, failed = {

    })
}
