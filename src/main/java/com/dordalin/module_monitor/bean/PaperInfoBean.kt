package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property has a default, so a no-argument construction gives a complete, non-null bean.
 * Serializing it also serializes detailVoList, which fails unless DetailInfoBean is Serializable.
 */
class PaperInfoBean : Serializable {
    //是否重填 1是
    var reFill = 0
    var id = ""

    //编号
    var code = ""

    //部门编号
    var deptId = ""

    //部门名称
    var deptName = ""

    // 填报人编号 发起刊物用户编号
    var fillUserId = ""

    // 填报人名称
    var fillUserName = ""

    // 岗位名称
    var postName = ""

    //子类型 1 日志 2 异常事件 3调休单 4 请假单 5 作业单
    var subType = ""

    //状态 1 新建 2 待审 3 提前结束待审 4 终止待审 5 作废 6 批准
    var status = ""

    //workDay 执行日期
    var workDay = ""

    // 身份证号
    var workNumber = ""

    //软工号
    var rongNumber: String? = ""

    // 修改时间
    var updateTime: String? = ""

    //请假明细
    var leaveDetail: String? = ""

    // 负责人名称 替班人名称
    var leaderName: String? = ""

    // 负责人编号 替班人编号
    var leaderId: String = ""

    // 工作内容描述
    var workDetail: String = ""

    //审批结果
    var paperResult: String? = ""

    //申请单编号
    var paperId: String? = ""

    //负责人名称
    var userName: String? = ""

    // 不通过原因
    var notPassMsg: String? = ""

    //请假详情
    var remarkDetail: String? = ""

    //领导签字日期
    var workCheckTime: String? = ""

    //请假累计时长
    var leaveTotal: String? = ""

    // 审批人名称
    var detailName: String? = ""

    // 申请说明
    var operationContent: String? = ""

    // 创建时间
    var createTime: String? = ""

    // 填报人名称 刊发用户
    var nickName: String? = ""

    // 备注
    var remark: String? = ""

    //工作时间
    var workTime: String = ""

    /**
     * These three flags stay false unless they are assigned.
     */
    var canWithdraw = false

    var canSubIns = false

    var editable = false

    //申请明细
    var detailVoList = ArrayList<DetailInfoBean>();
}
