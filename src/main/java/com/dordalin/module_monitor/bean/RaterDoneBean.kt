/*
 * Carries a reduced rating record (id, group task, rater and total score) and is Serializable for
 * standard Java object serialization.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class RaterDoneBean(      var id: String,   //本条评分记录 主键id
                          var groupTaskId: String,
                          var ratersUserId: String,
                          var groupTaskName: String?,
                          var ratersUserName: String,
                          var ratersScore: String   //当前的创造团队评价总分

): Serializable
