package com.dordalin.module_monitor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * MultiItemEntity lets a BaseQuickAdapter choose a layout per itemType; Serializable lets a record
 * be passed as an Intent extra.
 */
class IncomeRecordBean : Serializable,MultiItemEntity {//售电收入 电站名称，记录，供电量 电价 计算后上传  收入合计 上传
    var id:String = ""
    var mainId:String = ""      //单个收入记录的id
    var userId:String = ""
    var amount:String = "0"	        //收入合计
    var incomeType:String = ""	        //售电，施工，合作收益,0售电收入，1施工收入，2合作收益分配
    var incomeTypeName:String = ""	        //售电，施工，合作收益
    var unitPrice:String? = ""	        //合作收益对应的
    var number:String? = ""		//售电时传:供电量(度)；售电外其他类型收入传： 数量 （合作收益对应的单价，分配比例）
    var proId:String = ""		//项目id
    var unit:String = "元"		//单位
    var itemPrice:String = ""		//合计?
    var itemAmount:String = ""
    var itemTax:String = ""
    var fillDate:String = ""		//时间
    var taxRate:String = ""   //售电时传：电费单价；售电外其他类型收入传： （合作收益对应的合计）
    var nickName:String = ""		//合作方 昵称   操作人
    var remark:String = ""		//合作收益对应的
    var allAmount:String = ""		//合作收益对应的
    var incomeClass:String = ""	        //收益类型  1 售电收益 2 建造修理收益 3 其他收益
    var incomeClassName:String = ""      //收益分类名称
    var parentCode:String = ""
    var parentName:String = ""
    var incomeContent:String?=""//收入名称
    var status:Int =-1   // -1 普通收入 0待审核1已通过2已取消3已退回
    var blockId:String = ""
    var stationId:String = ""
    var rtuCode:String = ""
    var stationName:String = ""

    /**
     * incomeType must hold an integer string before the adapter reads this; toInt() throws
     * NumberFormatException on the empty default.
     */
    override val itemType: Int
        get() = incomeType.toInt()   //0售电收入 1施工收入 2合作收益

}
