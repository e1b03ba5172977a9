/*
 * Carries one project's details as serializable fields: code, customer, benefiting department,
 * node, costs, dates, status, type and the users attached.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class ProBean : Serializable {

    var id = ""

    /**
     * Fields typed String? may be set to null, so readers must handle null there, while plain
     * String fields start as empty strings.
     */
    var projectCode: String? = ""

    var projectName = ""

    var custName: String? = ""

    var custId: String? = ""

    var benefitDeptId = ""

    var benefitDeptName = ""

    var proNode = ""

    var businessId = ""

    var planCost: String? = ""

    var establishmentTime: String? = ""

    var financialAffairsUserName: String? = ""

    var planDay: String?= ""

    var managerUserName: String? = ""

    var proSchedule: String? = ""

    var content: String? = ""

    var profit: String? = ""

    var startTime = ""

    var crmProTypeName: String? = ""

    var crmProTypeId: String? = ""

    var endTime = ""

    var projectType = ""

    var businessPlate = ""

    var centerUserName = ""

    var managerUserId = ""

    var businessName = ""

    var proNodeName = ""

    var proStatusName = ""

    var proStatus = ""

    var projectTypeLabel = ""

    var updateTime = ""

    var userList: ArrayList<UserBean> = ArrayList()

    /**
     * Unlike userList, this list may be null, so it must be checked before use.
     */
    var masterUserList: ArrayList<UserBean>? = ArrayList()

}
