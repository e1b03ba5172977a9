/*
 * Holds one user's profile fields and is Serializable, so the nested DeptBean must also be
 * serializable. Every String field starts as an empty string, including the nullable ones, and
 * only dept starts null.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class UserBean : Serializable {
    var phonenumber: String? = ""
    var userId: String = ""
    var deptId: String = ""
    var birthday: String? = ""
    var dept: DeptBean? = null
    var deptName: String? = ""
    var postName: String? = ""
    var postIds: String? = ""      //岗位id
    var leader: String = ""//是否是领导小于0否
    var nickName: String? = ""
    var userName: String = ""
    var entryDate: String? = ""
    var avatar: String? = ""
    var remark: String? = ""
    var isChoose = false
    var erpCode: String? = ""
    var imDailyPaperIsNeedFillValue = false;
}
