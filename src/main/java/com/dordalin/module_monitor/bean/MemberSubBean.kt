package com.dordalin.module_monitor.bean

/**
 * 上下级bean
 *
 */
class MemberSubBean(
    var user : MemberBean,
    var postName : String?
)
