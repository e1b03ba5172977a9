package com.dordalin.module_library.base

/**
 * 用于匹配某些类型返回的数据格式 {total:0,results:xxx}
 */
data class BaseListBean<T>(
    var results: List<T>,
    var total: Int
)
