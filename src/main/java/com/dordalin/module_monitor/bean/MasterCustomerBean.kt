/*
 * Holds one main customer record as mutable properties set from the constructor, where only tel,
 * email and address may be null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MasterCustomerBean(
    name: String,
    firstUser: String,
    tel: String?,
    email: String?,
    address: String?,
    level: String,
    comeForm: String
) : Serializable {
    var name = name//主客户名称
    var firstUser = firstUser//首联系人
    var tel = tel//联系方式
    var email = email//邮箱
    var address = address//地址
    var level = level//客户级别
    var comeForm = comeForm//客户来源
}
