package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable

/**
 * Serializable requires ServerFileBean and PartBean to be Serializable too, or writing this object
 * throws NotSerializableException. No serialVersionUID is declared, so adding, removing or
 * retyping a field changes the computed one, and previously serialized copies then fail with
 * InvalidClassException. Every parameter has a default, so a no-argument constructor exists.
 * Strings default to "" rather than null, but assigning null is still allowed. Times, counts and
 * cost are plain strings, so any parsing is left to the caller. As a plain class rather than a
 * data class, equality is by identity.
 */
class OverhaulEditBean (
  // 故障保养编号
  var id: String? = "",
  // 保养编号
  var maintainId: String? = "",
  // 资产ID
  var assetsId: String? = "",
  // 资产名称
  var assetsName: String? = "",
  // 资产编号
  var assetsCode: String? = "",
  // 资产分类
  var assetsCategory: String? = "",
  // 资产状态
  var assetsStatus: String? = "",
  // 资产负责人ID
  var liableUserId: String? = "",
  // 发现人
  var finderUser: String? = "",
  // 故障状态
  var overStatus: String? = "",
  // 是否超时
  var isTimeOut: String? = "",
  // 部门
  var deptName: String? = "",
  // 部门ID
  var deptId: String? = "",
  // 资产规格
  var assetsSpec: String? = "",
  // 发现人联系方式
  var fidnerUserTel: String? = "",
  // 项目地址
  var projectAddress: String? = "",
  // 故障类型
  var errType: String? = "",
  // 初步判断故障
  var firAnomalies: String? = "",
  // 初步判断故障原因
  var firReason: String? = "",
  // 资产供应商
  var supplier: String? = "",
  // 资产厂商
  var maker: String? = "",
  // 资产厂商代码
  var makerCode: String? = "",
  // 资产入库时间
  var entryDate: String? = "",
  // 当前项目维修次数 (累计)
  var curProjectRepair: String? = "",
  // 同类设备维修次数 (全厂)
  var deviceRepair: String? = "",
  // 设备平均维修次数    (全厂)
  var repairAvg: String? = "",
  // 累计使用时间
  var totalTime: String? = "",
  // 当前项目使用时间
  var curProjectTime: String? = "",
  // 项目ID
  var projectId: String? = "",
  // 项目
  var projectName: String? = "",
  // 项目编号
  var projectCode: String? = "",
  // 初次判断待办
  var firTodo: String? = "",
  // 初次判断人
  var firUser: String? = "",
  // 初次判断时间
  var firTime: String? = "",
  // 拟定处理方案开始时间
  var startTime: String? = "",
  // 初次判断结论
  var firResult: String? = "",
  // 确认结论
  var sureResult: String? = "",
  // 维修结果
  var repairResult: String? = "",
  // 初步判断内容
  var content: String? = "",
  // 拟定处理方案截止时间
  var firEndTime: String? = "",
  // 初次判断责任单位
  var firDutyUnit: String? = "",
  // 拟定处理方案
  var disposalScheme: String? = "",
  // 执行人
  var executorUser: String? = "",
  // 执行时间
  var executorTime: String? = "",
  // 确认人
  var sureUser: String? = "",
  // 创建时间
  var createTime: String? = "",
  // 确认时间
  var suerTime: String? = "",
  // 责任单位
  var dutyUnit: String? = "",
  // 费用
  var cost: String? = "",
  // 资产研判
  var resStudy: String? = "",
  // 备注
  var remarks: String? = "",
  // 被替换保养编号
  var oldId: String? = "",
  // 节点详细信息
  var nodeInfo: String? = "",
  // 一级审核人ID
  var firstUserId: String? = "2c988f0f7c826e25017c918c826a138f",
  // 一级审核人
  var firstUserName: String? = "张三",
  // 二级审核人ID
  var secondUserId: String? = "",
  // 二级审核人
  var secondUserName: String? = "",
  // 一级审核备注
  var firstUserRemark: String? = "",
  // 一级审核时间
  var firstUserApproveTime: String? = "",
  // 二级审核时间
  var secondUserApproveTime: String? = "",
  // 确认人审核时间
  var sureUserApproveTime: String? = "",
  // 故障图片附件集合
  var firPictureIds: ArrayList<ServerFileBean> = ArrayList(),
  // 现场视频附件集合
  var firVideoIds: ArrayList<ServerFileBean> = ArrayList(),
  // 更换部件现场图片
  var pictureIds: ArrayList<ServerFileBean> = ArrayList(),
  // 更换部件现场视频
  var videoIds: ArrayList<ServerFileBean> = ArrayList(),
  // 保养所需部件
  var partsVOList: ArrayList<PartBean> = ArrayList(),
  // 需购买部件
  var otherPartsVOList: ArrayList<PartBean> = ArrayList()
) : Serializable
