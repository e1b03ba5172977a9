package com.dordalin.module_asset.bean

/**
 * 流程实体类
 *
 * @names definitionId    流程标识
 *
 * @names processName    流程名称
 *
 * @names processKey    流程key
 *
 * @names category  流程分类标识
 *
 * @names deploymentId    流程部署ID
 *
 */
class ProcessBean(
    var definitionId: String,
    var processName: String,
    var processKey: String,
    var category: String,
    var deploymentId: String
)
