/*
 * Uploads each selected media file through the repository, then saves the remark with the returned
 * server file records, and posts SUCCESS_SAVE_REMARKS only after both steps finish.
 */
package com.dordalin.module_monitor.vm

import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.rep.AddRemarkRepository
import com.drarerix.lib_base.base.BaseViewModel

class AddRemarkViewModel : BaseViewModel() {

    private val rep by lazy { AddRemarkRepository() }

    companion object{
        const val SUCCESS_SAVE_REMARKS = 0
    }

    fun saveRemark(wellId: String, type: String, theme: String, content: String, resList: ArrayList<LocalMedia>) {
        launch(
            "正在上传...",
            tryBlock = {
                val serverFileBeanList = ArrayList<ServerFileBean>()
                resList.forEach {
                    // Uploads run one after another in resList order, so the saved file list keeps
                    // that order; an empty resList saves a remark with no files.
                    serverFileBeanList.add(rep.uploadFile(it.availablePath))
                }
                rep.saveRemark(wellId, type, theme, content,serverFileBeanList)
                postSuccessValue(SUCCESS_SAVE_REMARKS)
            },
            throwException = true,
        )
    }

}
