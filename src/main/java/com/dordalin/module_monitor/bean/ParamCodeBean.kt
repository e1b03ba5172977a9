package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * isParamChoose is selection state that is serialized along with the parameter data, and it starts
 * false.
 */
class ParamCodeBean : Serializable {

    //是否选中
    var isParamChoose = false
    var id = ""

    //名称 编码
    var code = ""

    //名称 中文
    var name = ""

    //0模拟量小数点后6位2模拟量保留1位小数点3累积量4枚举量
    var deviceType = ""

    //枚举类型编码
    var colorCode: String? = ""

    //枚举类型值
    var DATA_VALUE: String? = ""

    var unit: String? = ""

    //枚举类型名称
    var deviceTypeName: String? = ""
}
