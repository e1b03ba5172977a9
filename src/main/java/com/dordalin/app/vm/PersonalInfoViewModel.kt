/*
 * Replaces the user's avatar: uploadImage returns a URL, userProFile is called with it, and code 0
 * is posted together with that URL, so observers receive the new image location.
 */
package com.dordalin.app.vm

import com.dordalin.app.rep.PersonalInfoRepository
import com.drarerix.lib_base.base.BaseViewModel

class PersonalInfoViewModel : BaseViewModel() {
    companion object {
        const val edit_avatar_success = 0 //修改头像成功
    }

    private val rep by lazy { PersonalInfoRepository() }

    fun editHeadImage(imagePath: String) {
        launch("正在上传...",
            block = {
                val bean = rep.uploadImage(imagePath)
                rep.userProFile(bean.url)
                postSuccessValue(edit_avatar_success, bean.url)
            }, error = {}, isShowErrorToast = true)
    }
}
