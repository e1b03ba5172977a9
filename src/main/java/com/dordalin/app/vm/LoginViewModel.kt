/*
 * Signs a user in and caches their profile. The login call returns a token, then getUserInfo,
 * configList and checkIsDeptLeader are called in that order, and each result is saved to
 * UserInfoStore. Success code 0 is posted only after every step has returned. An error code of 98
 * is turned into error value 1 for the view, and any other error becomes a toast.
 */
package com.dordalin.app.vm

import com.dordalin.app.rep.LoginRepository
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.constants.BaseConstants
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.net.errorCode
import com.drarerix.lib_base.net.errorMsg
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

class LoginViewModel : BaseViewModel() {
    companion object {
        const val LOGIN_SUCCESS = 0 //登录成功标识
        /**
         * Compared with the exception's errorCode as a string; a match posts CODE_CHANGE_DEVICE
         * instead of showing a toast.
         */
        const val ERROR_CODE_CHANGE_DEVICE = "98"  //更换设备登录返回的错误码
        const val CODE_CHANGE_DEVICE = 1
    }

    private val rep by lazy { LoginRepository() }

    fun login(username: String, password: String, androidID: String) {
        // The login token is stored as both the token and the session ID before getUserInfo runs;
        // nullable profile fields are stored as empty strings rather than null.
        launch("正在登录...",
            block = {
                val bean = rep.login(username, password, androidID)
                UserInfoStore.saveToken(bean.token)
                UserInfoStore.saveSessionID(bean.token)
                val userInfo = rep.getUserInfo()
                UserInfoStore.saveUserID(userInfo.user.userId)
                UserInfoStore.saveBirthDay(userInfo.user.birthday ?: "")
                UserInfoStore.savePermission(userInfo.permissions)
                UserInfoStore.savePassword(password)
                UserInfoStore.saveNickName(userInfo.user.nickName ?: "")
                UserInfoStore.saveUserName(userInfo.user.userName)
                UserInfoStore.saveEntryDate(userInfo.user.entryDate ?: "")
                UserInfoStore.saveAvatar(userInfo.user.avatar ?: "")
                UserInfoStore.savePhoneNumber(userInfo.user.phonenumber ?: "")
                UserInfoStore.savePostID(userInfo.user.postIds ?: "")
                UserInfoStore.saveDeptID(userInfo.user.dept?.deptId ?: "")
                UserInfoStore.saveErpCode(userInfo.user.erpCode ?: "")
                UserInfoStore.saveDeptName(userInfo.user.dept?.deptName ?: "")
                if (!StringUtils.isEmpty(userInfo.user.nickName)) {
                    // The watermark is the nickname, a dot in debug builds, today's date as
                    // yyyyMMdd and a trailing run of spaces. For example, nickname Ann in a debug
                    // build gives Ann. followed by eight digits and the spaces. It is skipped when
                    // the nickname is empty.
                    BaseConstants.setWaterMarkText(
                        userInfo.user.nickName + "" + (if (AppConstants.isDebug()) "." else "") + TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyyMMdd")
                        ) + "            "
                    )
                }
                val subSystemPermission = rep.configList()
                UserInfoStore.saveSubSystemPermission(subSystemPermission)
                //拉取当前登录用户是否是部门负责人
                val list = rep.checkIsDeptLeader()
                UserInfoStore.saveIsDeptLeader(list.isNotEmpty())
                postSuccessValue(LOGIN_SUCCESS)
            }, error = {
                if (ERROR_CODE_CHANGE_DEVICE == it.errorCode)
                    postErrorValue(CODE_CHANGE_DEVICE)
                else it.errorMsg.toastFailedMiddle()
            }, isShowErrorToast = false)
    }
}
