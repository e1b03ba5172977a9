/*
 * Holds a paged response with string code, message, total and nullable rows; success is the string
 * "200", unlike BaseBean's "00".
 */
package com.dordalin.module_library.base

/**
 * 默认带页的实体
 */
class BaseRowBean<T>(
    var code: String? = "",
    var msg: String? = "",
    var total: Int = 0,
    var rows: T?
) {
    companion object {
        const val CODE_SUCCESS = "200"
        const val CODE_LOGIN_FAILED = "F01"
        const val CODE_LOGIN_FAILED_SUB = "401"
    }
    fun isCodeSuccess() = (code == CODE_SUCCESS)
    /**
     * Either of the two login-failure codes matches; a null code matches neither.
     */
    fun isCodeLoginFailed() = (code == CODE_LOGIN_FAILED || code == CODE_LOGIN_FAILED_SUB)
}
