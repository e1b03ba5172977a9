package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 数据字典类型Bean
 */
class DataTypeBean(
    var dataTpye: Int,
    var isChoose: Boolean,
    var codes: List<ParamCodeBean>
) : Serializable
