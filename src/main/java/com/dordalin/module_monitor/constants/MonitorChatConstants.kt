/*
 * Holds one shared, in-memory set of lists: group members, dictionary entries, and block, station
 * and well nodes. It also turns an id or dictionary value into a display label, avatar, sort order
 * or time gap. Each lookup scans its list with `find` and takes the first match, so duplicate
 * values resolve to the earliest entry. All lists start empty, and until entries are added every
 * lookup returns its fallback value. Nullable arguments are compared as an empty string, so null
 * matches only an entry whose key is empty.
 */
package com.dordalin.module_monitor.constants

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.RulesDataSourceBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean

/**
 * 聊天相关的公共类
 */
object MonitorChatConstants {

    /**
     * The `val` fixes this list's reference, so its contents change only through add, clear and
     * similar calls. The `var` lists below can also be swapped out whole by assignment.
     */
    val membersList = ArrayList<MemberBean>()//群中的成员Bean集合
    var techList = ArrayList<DataDictBean>()//技术
    var deviceList = ArrayList<DataDictBean>()//设备
    var importanceList = ArrayList<DataDictBean>()//重要程度
    var deptImportanceList = ArrayList<DataDictBean>()//对外重要程度
    var orderTypeList = ArrayList<DataDictBean>()//工单类型
    var deptOrderTypeList = ArrayList<DataDictBean>()//对外工单类型
    var allBlockList = ArrayList<BlockBean>()
    var allStationList = ArrayList<StationIDBean>()
    var allWellList = ArrayList<WellBean>()
    var proList = ArrayList<DataDictBean>() // 项目
    var annTypeList = ArrayList<DataDictBean>()//公告类型
    var rulesDataSourceList = ArrayList<RulesDataSourceBean>()//规则数据来源

    var incomeTypeList=ArrayList<DataDictBean>() //收入类型
    var outcomeTypeList=ArrayList<DataDictBean>() //支出类型
    var outcomeMaterialTypeList=ArrayList<DataDictBean>() //支出材料类型
    var outcomeTypePackageList=ArrayList<DataDictBean>() //支出材料类型 打包
    var outcomeTypePeriodList=ArrayList<DataDictBean>() //支出材料类型 账期
    var taxRateList=ArrayList<DataDictBean>() //税率类型
    var stationInfoList=ArrayList<StationIDBean>() //站号集合
    var customTypeList=ArrayList<DataDictBean>()  //自定义手录类型

    /**
     * Returns the logo of the first member whose userId matches. It returns an empty string when
     * no member matches or the matched member's logo is null.
     */
    fun getUserLogoFromGroup(userID:String):String{
        val member = membersList.find { it.userId == userID }
        return member?.userLogo ?: ""
    }
    /**
     * When no member matches, or the matched member has a null name, the fallback text 暂无用户名 is
     * returned instead of an empty string.
     */
    fun getUserNameFromGroup(userID:String?):String{
        val member = membersList.find { it.userId == (userID ?: "") }
        return member?.userName?:"暂无用户名"
    }

    /**
     * This returns null for an unknown id instead of a fallback, so callers can tell a missing
     * member apart from one with empty fields.
     */
    fun getMemberBeanFromUserID(userID:String?):MemberBean?{
        return membersList.find { it.userId == (userID ?: "") }
    }

    fun getLabelByInsCraftId(insCraftId:String):String{
        val dataDict = techList.find { it.dictValue == insCraftId }
        return dataDict?.dictLabel?:""
    }

    fun getLabelByInsDeviceId(insDeviceId:String):String{
        val dataDict = deviceList.find { it.dictValue == insDeviceId }
        return dataDict?.dictLabel?:""
    }

    fun getLabelByImportance(importance: String?):String{
        val dataDict = importanceList.find { it.dictValue == (importance ?: "") }
        return dataDict?.dictLabel?:""
    }

    /**
     * Returns -1 when no entry matches or the matched entry's dictSort is null. For example, a
     * value absent from importanceList gives -1.
     */
    fun getDictSortByImportance(importance: String?):Int{
        val dataDict = importanceList.find { it.dictValue == (importance ?: "") }
        return dataDict?.dictSort ?: -1
    }
    /**
     * remark holds the gap as a whole number. The 20 default applies when no entry matches or its
     * remark is null, blank or non-numeric.
     */
    fun getTimeGapByImportance(importance: String?):Long{
        val dataDict = importanceList.find { it.dictValue == (importance ?: "") }
        return dataDict?.remark?.toLongOrNull() ?: 20L
    }

    fun  getLabelByDeptImportance(importance: String?):String{
        val dataDict = deptImportanceList.find { it.dictValue == (importance ?: "") }
        return dataDict?.dictLabel?:""
    }

    fun getDictSortByDeptImportance(importance: String?):Int{
        val dataDict = deptImportanceList.find { it.dictValue == (importance ?: "") }
        return dataDict?.dictSort ?:-1
    }

    /**
     * Parses the remark the same way as getTimeGapByImportance, but against deptImportanceList. A
     * remark of "30" gives 30, while "abc", a null remark or no match gives 20.
     */
    fun getTimeGapByDeptImportance(importance: String?):Long{
        val dataDict = deptImportanceList.find { it.dictValue == (importance ?: "") }
        return dataDict?.remark?.toLongOrNull() ?: 20
    }

    fun getLabelByInsType(insType:String):String{
        val dataDict = orderTypeList.find { it.dictValue == insType }
        return dataDict?.dictLabel ?: ""
    }

    fun getLabelByDeptOrderType(insType: String): String {
        val dataDict = deptOrderTypeList.find { it.dictValue == insType }
        return dataDict?.dictLabel ?: ""
    }

    /**
     * The return type is nullable, but the elvis operator always yields a String, so this never
     * returns null. An unknown or null blockID gives an empty string.
     */
    fun getBlockNameByBlockID(blockID:String?):String?{
        return allBlockList.find { it.id == (blockID ?: "") }?.name ?: ""
    }

    fun getStationNameByStationID(stationID:String):String{
        val station = allStationList.find { it.id == stationID }
        return station?.name?:""
    }

    fun getWellNameByWellID(wellID:String):String{
        val well = allWellList.find { it.id == wellID }
        return well?.name ?: ""
    }

    /**
     * An unknown project falls back to "--", unlike the other label lookups here, which return an
     * empty string.
     */
    fun getLabelByProjectId(projectId: String): String {
        return proList.find {
            it.dictValue ==projectId
        }?.dictLabel ?: "--"
    }

    fun getAnnTypeLabel(dictValue: String): String {
        return annTypeList.find {
            it.dictValue == dictValue
        }?.dictLabel ?: ""
    }

    /**
     * Matches on sourceId, not dictValue, and returns the matched entry's sourceName. It returns
     * an empty string when nothing matches.
     */
    fun getRulesDataSourceName(sourceId: String): String {
        return rulesDataSourceList.find {
            it.sourceId == sourceId
        }?.sourceName ?: ""
    }

    /**
     * This and the lookups below share one shape. Each finds the first entry whose dictValue
     * equals the argument and returns its dictLabel, or an empty string when none matches or the
     * label is null.
     */
    fun getIncomeTypeLabel(dictValue:String):String{
        return incomeTypeList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }
    fun getOutcomeTypeLabel(dictValue:String):String{
        return outcomeTypeList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }
    fun getOutcomeMaterialTypeLabel(dictValue:String):String{
        return outcomeMaterialTypeList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }
    fun getOutcomeTypePackageLabel(dictValue:String):String{
        return outcomeTypePackageList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }
    fun getOutcomeTypePeriodLabel(dictValue:String):String{
        return outcomeTypePeriodList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }
    fun getIncomeTaxRateLabel(dictValue:String):String{
        return taxRateList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }
    fun getCustomTypeLabel(dictValue:String):String{
        return customTypeList.find{
            it.dictValue==dictValue
        }?.dictLabel?: ""
    }

}
