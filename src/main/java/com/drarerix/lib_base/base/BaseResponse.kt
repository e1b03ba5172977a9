/*
 * Holds a network response payload with a state message and code. Only StateCode 0 counts as
 * success, so the default -1 or null does not.
 */
package com.drarerix.lib_base.base

/**
 * des: 基础的网络请求response参数
 */
data class BaseResponse<T>(var Data: T?,
                           val StateMsg: String? = null,
                           var StateCode: Int? = -1) {

    fun isStateCodeNormal(): Boolean {
        return StateCode == CODE_SUCCESS
    }

    companion object {
        // 返回成功 码
        const val CODE_SUCCESS = 0
    }
}
