/*
 * Holds one rating record as plain strings: its group task, its rater, the period and the score
 * for each criterion. It has no behaviour and is Serializable, so standard Java object
 * serialization can carry it.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * Scores and weights are Strings, so callers must parse them before any arithmetic; only the
 * properties marked nullable may be null.
 */
class RaterBean(var id: String,        //本条评分记录 主键id
                var groupType: String?,
                var groupTaskId: String,
                var taskId: String?,
                var groupTaskUserName: String?,
                var taskProgress: String?,
                var perYear: String?,    //评分年
                var perQuarter: String?, //评分季度
                var progressStatus: String?,
                var ratersUserName: String?,
                var groupTaskName: String,
                var status: String,
                var ratersUserId: String,
                var ratersScore: String,    //当前的创造团队评价总分
                var flowWeight: String,   //当前组员的权重
                var groupTaskClass: String,
                var ratersInitiative: String,
                var ratersOrientation: String,
                var ratersInfluence: String,
                var ratersHardiness: String,
                var ratersThinking: String,
                var ratersTime: String?,
                var ratersImprove: String?,
                var ratersGood: String?,
                var remark: String?
): Serializable
