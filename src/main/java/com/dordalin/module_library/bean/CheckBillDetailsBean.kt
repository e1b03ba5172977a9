/*
 * Holds one inspection item of a bill: its acceptance standard, responsible checker, result and
 * attachments. Most result fields are nullable strings that default to empty, so readers must
 * treat null and empty alike.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class CheckBillDetailsBean: Serializable {
    var id                  = ""    //主键
    var acceptStandard      = ""    //验收标准
    var batchId             = ""    //检测批次
    /**
     * This joined form and secondUserIdList are separate fields that nothing here keeps in step,
     * so update both together.
     */
    var secondUserId        = ""    //第二次录入用户那id拼接
    var secondUserIdList    = arrayListOf<String>()// 第二次录入用户那id列表
    var secondUserNames: String?     = ""    //第二次录入用户那name拼接
    var checkUserId: String?         = ""    //检测负责人id
    var checkUserName: String?       = ""    //检测负责人
    var itemName            = ""    //检测项目
    var processName         = ""    //工序名称
    var processId           = ""    //工序id
    var resultValue: String?         = ""    //检测结果值（如：通过，不通过，让步接收，不达标，超标）
    var checkResult: String?         = ""    //检测结果详情（例如：验收结果记录：尺寸为二十二后边小于二）
    var checkFile: String?           = ""    //检测图片
    var resultRemark: String?        = ""    //检测备注
    var checkPrepare: String?        = ""    //检测要素
    var resultDate: String?          = ""    //检测时间
    var resultFile: String?          = ""    //结果图片
}
