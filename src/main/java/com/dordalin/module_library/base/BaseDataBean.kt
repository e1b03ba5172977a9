/*
 * Wraps a response. Code "200" counts as success, "F01" or "401" as a failed login, and any other
 * code, null included, as neither.
 */
package com.dordalin.module_library.base

/**
 * 带 data 的接口返回数据 {code, msg, data}
 */
class BaseDataBean<T>(
    var code: String? = "",
    var msg: String? = "",
    var data: T?
) {
    companion object {
        const val CODE_SUCCESS = "200"
        const val CODE_LOGIN_FAILED = "F01"
        const val CODE_LOGIN_FAILED_SUB = "401"
    }

    fun isCodeSuccess() = (code == CODE_SUCCESS)

    fun isCodeLoginFailed() = (code == CODE_LOGIN_FAILED || code == CODE_LOGIN_FAILED_SUB)
}
