/*
 * Uploads a signature image, then uses its URL in one of two ways. It confirms an examine when
 * examineId is given, or adds a sign record for examineCycle when examineId is empty.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.SignatureRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.StringUtils
import java.io.File

class SignatureViewModel:BaseViewModel() {

    private val rep by lazy { SignatureRepository() }
    companion object {
        /**
         * Posted after either the confirm call or the record add returns.
         */
        const val SIGNATURE_SUCCESS=0
    }

    fun examineConfirm(examineId:String, examineCycle: String,signatureFile: File) {
        launch(isShowDialog = true, block = {
            //上传图片返回的数据
            val imageBean = rep.uploadImage(signatureFile)
            if (StringUtils.isEmpty(examineId)){
                // When both ids are empty, the image is still uploaded, but nothing uses it and no
                // success value is posted.
                if (!StringUtils.isEmpty(examineCycle)){
                    rep.signRecordAdd(examineCycle,imageBean.url)
                    postSuccessValue(SIGNATURE_SUCCESS)
                }
            }else{
                rep.examineConfirm(examineId,imageBean.url)
                postSuccessValue(SIGNATURE_SUCCESS)
            }

        }, isShowErrorMsg = true)
    }
}
