/*
 * Serializable configuration for one cockpit entry: subsystem, data codes and names, colors and
 * system type.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * systemType follows colorCodes and has no default, so a positional call must still pass
 * colorCodes.
 */
class ConfigSystemBean(var systemName: String,  //驾驶仓名称
                            var subSystem: String,  //子系统类型
                            var dataCodes : String,     //数据编码
                            var dataNames : String,     //数据名称
                            var colorCodes : String = "",    //颜色
                            var systemType : String,
) : Serializable{


}
