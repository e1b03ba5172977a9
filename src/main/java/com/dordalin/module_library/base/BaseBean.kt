/*
 * Holds an API response: string status code, message and nullable payload, classified by the two
 * code checks below.
 */
package com.dordalin.module_library.base

/**
 * @Description:实体父类Bean
 * @packages:com.dordalin.module_library.base
 */
/**
 * 正常的接口返回数据
 */
class BaseBean<T>(
    var scode: String? = "",
    var msg: String? = "",
    var data: T?
) {
    companion object {
        const val CODE_SUCCESS = "00"
        const val CODE_LOGIN_FAILED = "F01"
        const val CODE_LOGIN_FAILED_SUB = "401"
    }
    fun isCodeSuccess() = (scode == CODE_SUCCESS)
    /**
     * Either login-failure code matches; a null scode matches no check.
     */
    fun isCodeLoginFailed() = (scode == CODE_LOGIN_FAILED || scode == CODE_LOGIN_FAILED_SUB)
}
