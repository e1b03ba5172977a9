/*
 * Holds a process API response whose integer code counts as success only when it equals 200.
 */
package com.dordalin.module_library.base

/**
 * 流程的接口返回数据
 */
data class BaseProcessBean<T>(
    var code: Int = 0,
    var msg: String? = "",
    var data: T?
) {
    companion object {
        const val CODE_SUCCESS = 200
    }
    fun isCodeSuccess() = (code == CODE_SUCCESS)
}
