/*
 * Holds module-wide mutable lists (wells, dictionaries, tree nodes, the current chat id) and two
 * fixed Calendar bounds that other monitor code reads and replaces. getTechTag turns one system
 * code or a comma-separated list of codes into remark labels by looking each one up in
 * sysCodeList. It returns empty text until that list has been filled.
 */
package com.dordalin.module_monitor.constants

import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.drarerix.lib_utils.util.StringUtils
import java.util.Calendar

/**
 * @function 监控模块 常用的常量
 */
object MonitorConstants {


    /**
     * 当前选中的聊天id
     */
    var currentChatID: String = ""

    //所有的井列表
    var allWellList: ArrayList<CommonWellBean> = ArrayList()

    //过滤后的井列表
    var newAllWellList: ArrayList<CommonWellBean> = ArrayList()

    var allBlockList: ArrayList<CommonWellBean> = ArrayList()

    var nodeList: ArrayList<BaseNode> = ArrayList()


    var sysCodeList: ArrayList<DataDictBean> = ArrayList()

    var qualityTypeList: ArrayList<DataDictBean> = ArrayList()

    /**
     * Calendar months are zero-based, so the month argument 1 selects the second month; the time
     * of day is taken from the moment the object is first loaded.
     */
    val startDate = Calendar.getInstance().apply {
        set(2018, 1, 1)
    }
    val endDate = Calendar.getInstance().apply {
        set(2026, 1, 1)
    }

    //备注类型
    var remarkCategoryList: ArrayList<DataDictBean> = ArrayList()

    //控制单位
    var controlUnitList: ArrayList<DataDictBean> = ArrayList()

    //给定类型
    var setValueTypeList: ArrayList<DataDictBean> = ArrayList()

    //设备类型
    var deviceTypeList: ArrayList<DataDictBean> = ArrayList()


    /**
     * 根据系统编码获取技术标签
     */
    fun getTechTag(subSystem: String): String {
        // With no dictionary loaded, no label can be resolved.
        if (sysCodeList.isEmpty())
            return ""
        if (StringUtils.isEmpty(subSystem))
            return ""
        if (subSystem.contains(",")) {
            val stringBuffer = StringBuffer()
            subSystem.split(",").forEach {
                // Only the first entry with a matching dictValue counts, and codes with no match
                // add nothing.
                sysCodeList.firstOrNull { that -> that.dictValue == it }?.let { that ->
                    stringBuffer.append("${that.remark.orEmpty()}+")
                }
            }
            // For "a,b,c" where a maps to X and b maps to Y, the buffer holds "X+Y+" and becomes
            // "X+Y". If a's remark is null, the buffer holds "+Y+", and the trailing and leading
            // trims give "Y".
            if (stringBuffer.endsWith("+")) {
                stringBuffer.deleteCharAt(stringBuffer.length - 1)
            }
            if (stringBuffer.endsWith("+")) {
                stringBuffer.deleteCharAt(stringBuffer.length - 1)
            }
            if (stringBuffer.startsWith("+")) {
                stringBuffer.deleteCharAt(0)
            }
            return stringBuffer.toString()
        } else {
            // A single code returns its remark, or empty text when there is no match or the remark
            // is null.
            val remark = sysCodeList.firstOrNull { that -> that.dictValue == subSystem }?.remark
            return remark.orEmpty()
        }
    }

}
