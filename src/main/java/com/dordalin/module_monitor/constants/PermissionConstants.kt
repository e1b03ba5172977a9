package com.dordalin.module_monitor.constants

/**
 * @function 权限
 */
object PermissionConstants {
    /**
     * 首页 和 监控模块共用的
     */
    const val HOME_AND_MONITOR_PAGE_PERMISSION = "monitor:query:data:index"

    /**
     * 聊天页面
     */
    const val CHAT_PAGE_PERMISSION = "production:im:chat:history"

    /**
     * 创建群
     */
    const val CREATE_GROUP_PERMISSSION = "production:im:group:add"

    /**
     * 清除实时预警
     */
    const val CLEAR_ALARM_PERMISSION = "monitor:alarms:update:clearalarm"

    /**
     * 修改井编码信息
     */
    const val EDIT_WELL_INFO_PERMISSION = "monitor:editdata:wellcode:edit"

    /**
     * 井备注
     */
    const val WELL_REMARK_PERMISSION = "monitor:oversee:wellremakrs:list"

    /**
     * 截屏
     */
    const val SCREEN_SHOT_PERMISSION = "production:im:screenshot"

    /**
     * 查询控制日志
     */
    const val QUERY_CONTROL_LOG_PERMISSION = "monitor:config:stationparamconf:querylog"

    /**
     * 倒角量程多样判断权限
     */
    const val CHART_MORE_DIFFER_PERMISSION = "monitor:query:chartMoreDifference:edit"

    /**
     * 平台联控查看权限
     */
    const val CONTROL_PLAT_SEE_PERMISSION = "monitor:config:stationparamconf:list"

    /**
     * 平台联控设定值权限
     */
    const val CONTROL_PLAT_SET_VALUE_PERMISSION = "monitor:config:stationparamconf:setvalue"

    //重要值设置
    const val IMPORTANT_VALUE_SET_PERMISSION = "monitor:config:stationparamconf:setPointvalue"


    /**
     * 井设备 添加
     */
    const val WELL_EQUIPMENT_CONFIG_ADD_PERMISSION = "platf:basedata:wellequipmentconfig:add"

    /**
     * 井设备 修改
     */
    const val WELL_EQUIPMENT_CONFIG_EDIT_PERMISSION = "platf:basedata:wellequipmentconfig:edit"

    /**
     * 井设备 删除
     */
    const val WELL_EQUIPMENT_CONFIG_DEL_PERMISSION = "platf:basedata:wellequipmentconfig:del"

    /**
     * 已配置的设备--主页面菜单
     */
    const val WELL_EQUIPMENT_CONFIG_INDEX = "platf:basedata:wellequipmentconfig:index"

    /**
     * 已配置的设备--查看
     */
    const val WELL_EQUIPMENT_CONFIG_SEE_PERMISSION = "platf:basedata:wellequipmentconfig:list"
}
