/*
 * A Serializable complaint record with its starter, text, status, times, operation history and
 * approval outcome.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * The end time, approver name, result and process instance id may be null; every other parameter
 * is required.
 */
class AppealBean(
    var id: String,
    var startUserName: String,
    var startDepartName: String,
    var startPostName: String,
    var insName: String,
    var complaintsStartTime: String,
    var complaintsStatus: String,
    var complaintsText: String,
    var operationVoList: ArrayList<OrderOperationBean>,
    var orderJson: String,
    var complaintsEndTime: String?,
    var approverPostName: String,
    var approverName: String?,
    var complaintsResult: String?,
    var processInstanceId: String?
) : Serializable
