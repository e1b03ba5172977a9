package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable

/**
 * @描述 Overhaul Record 维修实体类
 */
class OverhaulRecordBean(
    var id: String? = "",
    var maintainId: String? = "",
    var assetsId: String? = "",
    var assetsName: String? = "",
    var assetsCode: String? = "",
    var assetsCategory: String? = "",
    var assetsStatus: String? = "",
    var liableUserId: String? = "",
    var finderUser: String? = "",
    var overStatus: String? = "",
    var isTimeOut: String? = "",
    var deptName: String? = "",
    var deptId: String? = "",
    var assetsSpec: String? = "",
    var fidnerUserTel: String? = "",
    var projectAddress: String? = "",
    var errType: String? = "",
    var firAnomalies: String? = "",
    var firReason: String? = "",
    var supplier: String? = "",
    var maker: String? = "",
    var makerCode: String? = "",
    var entryDate: String? = "",
    var curProjectRepair: String? = "",
    var deviceRepair: String? = "",
    var repairAvg: String? = "",
    var totalTime: String? = "",
    var curProjectTime: String? = "",
    var projectId: String? = "",
    var projectName: String? = "",
    var projectCode: String? = "",
    var firTodo: String? = "",
    var firUser: String? = "",
    var firTime: String? = "",
    var startTime: String? = "",
    var firResult: String? = "",
    var sureResult: String? = "",
    var repairResult: String? = "",
    var content: String? = "",
    var firEndTime: String? = "",
    var firDutyUnit: String? = "",
    var disposalScheme: String? = "",
    var executorUser: String? = "",
    var executorTime: String? = "",
    var sureUser: String? = "",
    var createTime: String? = "",
    var suerTime: String? = "",
    var dutyUnit: String? = "",
    var cost: String? = "",
    var resStudy: String? = "",
    var remarks: String? = "",
    var oldId: String? = "",
    var nodeInfo: String? = "",
    var firstUserId: String? = "2c988f0f7c826e25017c918c826a138f",
    var firstUserName: String? = "王明",
    var secondUserId: String? = "",
    var secondUserName: String? = "",
    var firstUserRemark: String? = "",
    var firstUserApproveTime: String? = "",
    var secondUserApproveTime: String? = "",
    var sureUserApproveTime: String? = "",

    var reserve3: String = "",
    var orderType: String = "",

    // 图片 视频
    var firPictureIds: ArrayList<ServerFileBean> = ArrayList(),
    var firVideoIds: ArrayList<ServerFileBean> = ArrayList(),
    var pictureIds: ArrayList<ServerFileBean> = ArrayList(),
    var videoIds: ArrayList<ServerFileBean> = ArrayList(),

    // 维修工单 配件
    var partsVOList: ArrayList<PartBean> = ArrayList(),
    var otherPartsVOList: ArrayList<PartBean> = ArrayList()
) : Serializable {


}
