package com.dordalin.module_monitor.bean

/**
 * 用于参数选择/常用参数配置 的记忆内容
 * 对应到缓存中不同的 key
 */

class ParamsMemoryBean(
    subSystem: String?,
    // 数据类型： 常用参数：0 专业参数：1
    dataTpye: Int?,
    // 参数编码 多个参数用/分割
    codes: String,
    // 标志类型：常用参数对应cyjs，专业参数对应paramSetJs
    flagType: String
) {

    // 子系统编码 用于参数选择用
    var subSystem: String? = subSystem

    //数据类型： 常用参数：0 专业参数：1
    var dataTpye: Int? = dataTpye

    //系统定义参数配置-参数编码
    var codes: String = codes

    //标志类型
    var flagType: String = flagType
}
