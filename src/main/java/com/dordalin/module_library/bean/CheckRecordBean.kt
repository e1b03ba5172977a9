package com.dordalin.module_library.bean

import java.io.Serializable

/**
 * Only detailUserNames, updateTime, checkFile and resultFile can be null. Every other field stays
 * a non-null string, empty by default.
 */
class CheckRecordBean: Serializable {

    var batchId         = ""    // 检测批次
    var billCheckResult = ""    // 检测单结果值
    var checkUserId     = ""    // 审核名称id
    var detailUserNames: String? = ""    // 审核人名称组结
    var updateTime: String?      = ""    // 签字时间
    var mainId          = ""    // 检测单明细表id
    var processId       = ""    // 工序id
    var checkResult     = ""    // 检测内容和结果
    var checkUserName   = ""    // 审核名称
    var resultDate      = ""    // 检测时间
    var processName     = ""    // 合同节点阶段
    var itemName        = ""    // 要素类型
    var checkPrepare    = ""    // 输出资料
    var acceptStandard  = ""    // 具体检测内容
    var resultValue     = ""    // 检测结果值
    var resultRemark    = ""    // 检测备注
    var checkFile: String?       = ""    // 检测图片
    var resultFile: String?      = ""    // 结果文件
}
