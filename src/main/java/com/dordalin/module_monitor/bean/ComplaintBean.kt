/*
 * Serializable record of one appeal and its review, with every field supplied through the
 * constructor and none defaulted.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Post name, end time, approver name and result are nullable, so readers must handle null;
 * orderJson keeps the order data as a raw JSON string that nothing here parses.
 */
class ComplaintBean(var id: String,  //申诉ID
                    var startUserName : String, //申请人
                    var startDepartName : String, //申请部门
                    var startPostName : String?,    //申请岗位
                    var complaintsText : String,    //申诉理由
                    var complaintsStartTime : String,   //申请时间
                    var insName : String,           //施工站点
                    var complaintsStatus : String,  //申诉状态
                    var operationVoList : ArrayList<OrderOperationBean>,        //操作历史
                    var orderJson : String,           //申诉制单数据
                    var complaintsEndTime : String?,  //申诉结束时间
                    var approverPostName : String,       //审核岗位
                    var approverName : String?,        //审核人
                    var complaintsResult : String?    //审核意见
) : Serializable{


}
