/*
 * Statistics for one project: counts, progress, output and cost totals, pie lists and chart
 * objects. Numbers default to zero, lists start empty and chart objects start null, so unfilled
 * fields read as zero or empty.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

//"officeApprovalNum": "公文待运营中心审批数量",
//"projectNum": "项目数量",
//"projectProgress": "项目形象进度",
//"projectProgressChartVo": " 项目形象进度横向饼图对象",
//"outputDetailPie": "产值明细横向饼图集合实体对象",
//"costDetailPie": "成本明细横向饼图集合实体对象",
//"projectCostChartVo":"成本曲线图对象"
//"projectCPISPIVo": "CPI\SPI折线图",
class SingleProStatisicsBean() {
    var officeApprovalNum: Int=0
    var projectNum: Int=0
    var projectProgress: Double=0.0
    var projectProgressChartVo: ProjectProgressChartVoBean?=null
    //产值数据
    var actualOutput: Double=0.0
    var actualOutputProportion: Double=0.0
    var actualProfit: Double=0.0
    var budgetOutput: Double=0.0
    var budgetProfit: Double=0.0
    /**
     * Both pie lists hold OutputDetailPieBean and allow null elements.
     */
    var outputDetailPie: ArrayList<OutputDetailPieBean?> = ArrayList<OutputDetailPieBean?>()

    //成本数据
    var actualCost: Double=0.0
    var actualCostProportion: Double=0.0
    var budgetCost: Double=0.0
    var costDetailPie: ArrayList<OutputDetailPieBean?> = ArrayList<OutputDetailPieBean?>()

    var projectCostChartVo: ProjectCostChartVoBean?=null
    var projectCPISPIVo: ProjectCPISPIVoBean?=null
}
