/*
 * Holds a paged process response: rows, total, message and an integer code that succeeds only at
 * 200.
 */
package com.dordalin.module_library.base

/**
 * 流程的接口返回数据
 */
data class BaseProcessListBean<T>(
    var rows: List<T>,
    var code: Int,
    var total: Int,
    var msg: String
) {
    companion object {
        const val CODE_SUCCESS = 200
    }
    fun isCodeSuccess() = (code == CODE_SUCCESS)
}
