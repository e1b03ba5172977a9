/*
 * Wraps one non-null ChatTagObj; neither class implements Serializable.
 */
package com.dordalin.module_monitor.bean

class BindUserInfoBean(
    var chatTagObj: ChatTagObj
)
