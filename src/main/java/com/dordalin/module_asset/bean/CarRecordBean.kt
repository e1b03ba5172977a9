package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.DesBean
import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so the bean can be built with no arguments. Mileage, fuel and
 * money values are kept as strings, empty by default. Only endDestinationList may be null.
 * Serializing it requires DesBean, ServerFileBean and FuelBean to be Serializable too.
 */
class CarRecordBean(
var id: String?="",
var carCode: String? = "",//车辆编号
var carNumber: String? = "",//车牌号
var dutyUser: String?= "",//责任人
var dutyDepart: String?= "",//责任部门
var projectName: String? = "",//用车地点
var useDepName: String?= "",//用车人部门
var reserve: String?= "",//预约单号
var useMileage: String?= "",//预计行驶里程
var startOrigin: String?= "",//起始地点
var beginMileage: String?= "",//始发里程
var backMileage: String?= "",//回库里程
var fuelQuantity: String? = "",//用车油量
var fuelMoney: String?= "",//加油金额
var outTime: String?= "",//出库时间
var backTime: String?= "",//回库时间
var fuelPrice: String?= "",//加油价格
var fuelBalance: String?= "",//余油量
var useMan: String? = "",//乘车人
var entourageMan: String?= "",//随行人员
var useWay: String?= "",//出行方式
var status: String?= "",//出库状态
var sureGaffer: Boolean = false,//是否确认撬杠
var sureTire: Boolean = false,//是否确认备胎
var sureBrake: Boolean = false,//是否确认制动
var sureOut:  Boolean = false,//是否确认出库
var sureOverrun: Boolean = false,//是否确认超速裁判
var backOut: Boolean = false,//是否确认出库(回库单)
var sureOther: String? = "",//其他物品（预约单)
var updateTime: String? = "",//修改时间
var roadToll: String? = "",//过路费
var backBrake:  Boolean = false,//回库时制动
var backGaffer:  Boolean = false,//回库时撬杠
var backTire:  Boolean = false,//回库时备胎
var backOther: String? = "",//其他物品(回库单)
var createTime: String? ="",//创建时间
var endDestinationList: ArrayList<DesBean>?= ArrayList(),//目的地list
var surePicIdsList: ArrayList<ServerFileBean> = ArrayList(),//出库图片id
var backPicIdsList: ArrayList<ServerFileBean> = ArrayList(),//回库图片id
var fuelList: ArrayList<FuelBean> = ArrayList()//加油记录
) : Serializable
