package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Serializable; only remark and userName may be null, other fields are required.
 */
class ProFileBean(
    var id: String,//数据ID
    var createTime: String,//创建时间
    var fileName: String,//文件名称
    var fileUrl: String,//文件路径
    var remark: String?,//备注
    var userName: String?//添加人
) : Serializable
