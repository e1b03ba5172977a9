package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization also needs every ProPlanBean held in proPlanList to be Serializable.
 */
class ManHourRecordBean : Serializable {
    var id: String = ""//工时主键
    var mainId: String = ""//工时填报主表id
    var userId: String = ""//用户id
    var nickName: String? = ""//用户昵称
    var workDay: String = ""//工作天数
    var proPlanId: String = ""//项目计划id
    var taskName: String = ""//任务名称
    var roleName: String = ""//角色名称
    var workUserOrgName: String = ""//部门名称
    var postName: String = ""//岗位名称
    var workUserId: String = ""
    var workUserNmae: String = ""
    var proId: String = ""//项目id
    var fillDate: String = ""//填报日期
    var content: String? = ""//工时填报内容
    /**
     * Nullable, and defaults to "0" rather than empty, so an unset total reads as zero.
     */
    var allWorkDay: String? = "0"//总计工时
    /**
     * Stays -1 until a status is assigned.
     */
    var status: Int = -1//审核状态
    var fillWay: String = ""//填写方式
    var crmProTypeName: String? = ""//项目类型
    var isCanDelete: Boolean = true//是否可以删除
    var proName: String? = ""//项目名称
    var proCode: String = ""//项目编号
    var custName: String? = ""//客户名称
    var custId: String? = ""//客户id
    var benefitDeptId: String = ""
    var benefitDeptName: String = ""
    var managerUserId: String = ""
    var managerUserName: String = ""
    /**
     * Starts empty, never null.
     */
    var proPlanList: ArrayList<ProPlanBean> = arrayListOf()//项目计划列表
}
