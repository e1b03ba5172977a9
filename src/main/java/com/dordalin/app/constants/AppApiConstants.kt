/*
 * Collects the relative endpoint paths for login, user info, department-leader check, network
 * config and password change. They carry no host, so they form full addresses only when joined to
 * a base URL.
 */
package com.dordalin.app.constants

object AppApiConstants {

    ///////////////////// 登录 //////////////////
    /**  登录 */
    const val  USER_LOGIN = "auth/appLogin"
    /** 获取用户详细信息 */
    const val  GET_INFO = "system/user/getInfo"
    /** 校验部门负责人 */
    const val  CHECK_IS_DEPT_LEADER = "system/user/checkIsDeptLeader"

    ////////////////////// 网络配置 /////////////////////
    const val  CONFIG_LIST = "system/apply/config/list"


    //////////////////////// 修改密码 /////////////////////////
    /** 修改密码 */
    const val CHANGE_PASSWORD = "system/user/profile/updatePwd"
}
