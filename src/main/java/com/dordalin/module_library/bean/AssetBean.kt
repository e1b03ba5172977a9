package com.dordalin.module_library.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * @Description: 固定资产
 * @packages:com.dordalin.module_library.bean
 *  type  统计中使用 用于区分 领用/ 报废/ 维修/维护/临时租赁 数据
 *  -1 表示没有该字段等同于 0
 */
class AssetBean : BaseExpandNode(), Serializable {
    var type: Int = -1

    //tab  = -1
    var id: String = ""
    var name: String = ""

    var taskUserName: String? = ""//盘点人
    //tab  = 1
    //统计 -1
    var assetsName: String? = ""//资产名称
    var code:String =""//资产编码,

    var category: String = ""//资产类别
    var inventoryStatus: String = ""
    //tab  = 1
    var spec: String = ""//规格型号
    var maker: String? = ""  //生产厂家   type  是 -1
    var madeDate: String = ""//生产日期，格式yyyy-mm-dd
    var getWay: String = ""//取得方式
    var entryDate: String = ""//进场时间，格式yyyy-mm-dd
    //tab  = 2
    var projectId: String = ""//项目id
    var projectCode: String? = ""//项目编码   type  是  -1
    var projectName: String? = ""//项目名称   type  是-1
    var liableUserId: String = ""//负责人id
    var deptName: String? = ""//部门名称   type  是-1
    var mangerName: String? = ""//部门管理员  type  是-1
    var liableName: String? = ""//负责人   type  是-1
    var assetUser: String? = ""//使用人  type  是-1
    var useYears: String? = ""//使用年限  type  是-1
    var status: String = ""//状 1：在用，2：借用，3：停用，4：丢失，5：闲置，6 报废
    var remarks: String = ""//备注

    //tab  = 3
    var makerCode: String? = ""//生产厂家编号   type  是-1
    var projectAllocateTime: String? = ""//分配项目时间，格式yyyy-mm-dd    type  是-1
    var dayDep: String? = ""//每日折旧（元）   type  是-1
    var stopCurProjectTime: String? = ""//停用该项目时间   type  是-1
    var curProjectTime: String? = ""//当前项目时间   type  是-1
    /**
     * These file lists are nullable despite the empty default, so callers must still check for
     * null.
     */
    var platformIds: List<ServerFileBean>? = ArrayList()//发动机铭牌  type  是-1
    var stopOldStatus: String? = ""//停用前过去状态

    // 生成车辆证件：行驶证；生产设备产品证件：合格证/使用说明书
    var certificateIds: List<ServerFileBean>? = ArrayList()//证件信息类型 1 合格证，2 使用说明书，3 行驶证

    // 生产设备产品证件：检测报告
    var reportIds: List<ServerFileBean>? = ArrayList()

    // 生产设备产品证件：使用说明书
    var instructionIds: List<ServerFileBean>? = ArrayList()

    var minDay: String = ""//预警值

    var stationName: String? = ""

    var deviceName: String? = ""//租赁设备

    var deviceNo: String? = ""//编号

    var allTime: String? = ""//合计天数，格式0小时0天0月0年


    var supplier: String? = ""//供应商
    var liableUserName: String? = ""//责任人

    var maintStatus: String? = ""//设备离/进场状态：1：离场、2：进场、3：维修、4：保养，5：转场
    var parentId: String? = ""//父级id
    /**
     * This is the child list the expandable tree shows; it starts empty, so a new node has no
     * children.
     */
    var childList: ArrayList<AssetBean> = ArrayList()

    var myUserName: String = ""//盘点人

    var inventoryNumAfter: String = ""//盘点后数量

    var inventoryNumberUnit: String = ""//盘点数量 -- 盘点结果

    var inventoryImageUrl: String? = ""//盘点图片

    var searchProjectIds: String = ""//根据项目名搜索后的 项目id集合，用逗号隔开

    var assetType: String = ""//资产类别

    var childAssetNum: Int = 0

    var isTimeOut:Boolean = false //是否超时

    /**
     * Back reference to the parent node; since it is not transient, serializing a child also
     * serializes its parent and that parent's whole tree.
     */
    var parentPojo:AssetBean? =null

    /**
     * Returns childList itself through an unchecked cast, so nodes the adapter adds or removes
     * change childList directly.
     */
    override val childNode: MutableList<BaseNode> get() {
        return childList as MutableList<BaseNode>
    }

}
