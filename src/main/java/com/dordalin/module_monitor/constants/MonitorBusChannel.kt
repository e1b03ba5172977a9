package com.dordalin.module_monitor.constants

/**
 * @function 监控模块公共总线
 */
object MonitorBusChannel {

    /**
     * 更新聊天记录框
     */
    const val UPDATE_CHAT_PAGE_DATA = "update_chat_page_data"

    /**
     * 更新群名称
     */
    const val UPDATE_GROUP_CHAT_NAME = "update_group_chat_name"

    /**
     * 更新群成员
     */
    const val UPDATE_GROUP_MEMBERS_NUMBER = "update_group_members_number"


    /**
     * 刷新任务计划树
     */
    const val UPDATE_TASK_PLAN_TREE = "update_task_plan_tree"

}
