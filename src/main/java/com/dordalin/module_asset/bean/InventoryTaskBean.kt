/*
 * Serializable inventory task record whose fields all default to empty strings.
 */
package com.dordalin.module_asset.bean

import java.io.Serializable

class InventoryTaskBean : Serializable {
    var id = ""
    var taskCode = ""
    var assetNumber = ""
    var taskName = ""
    var planStartTime =""    /* 计划开始时间 */
    var planEndTime =""    /* 计划结束时间 */
    var userConfigCheckName =""    /* 盘库人名称 */
    var remark =""    /* 备注 */
    /**
     * upFiles is the only nullable field, so it can be null despite its empty default.
     */
    var upFiles: String? =""    /* 盘库图片视频 */
    var status = ""/** 任务状态 */
}
