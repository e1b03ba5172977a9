package com.dordalin.module_monitor.bean

import java.io.Serializable

class MasterUserBean : Serializable {
    var projectId: String = ""
    var userId: String = ""//用户id
    var userName: String = ""//用户名称
    /**
     * Only the avatar may be null; every other field defaults to an empty string.
     */
    var userAvatar: String? = ""//用户头像
    var remark: String = ""//备注
    var userPostName: String = ""//岗位名称
    var userDeptName: String = ""//部门名称
    var roleName: String = ""//角色名称
    var createTime: String = ""//创建时间
}
