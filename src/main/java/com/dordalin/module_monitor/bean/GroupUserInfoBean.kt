/*
 * Wraps one mutable UserBean and carries no other data.
 */
package com.dordalin.module_monitor.bean

import com.dordalin.module_library.bean.UserBean

class GroupUserInfoBean(
    var user:UserBean
)
