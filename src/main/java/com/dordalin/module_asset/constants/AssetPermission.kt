/*
 * Names role codes and permission strings for the asset module. The three role codes carry an app_
 * prefix. The finer permissions are four colon-separated segments of the form
 * heftyasset:area:resource:action, grouped into ledger, status change and maintenance.
 */
package com.dordalin.module_asset.constants

/**
 * ADD_MAINTAIN_PERMISSION and ADD_OVERHAUL_PERMISSION differ only in their final segment,
 * addmaintain versus addoverhaul.
 */
object AssetPermission {

    //系统管理员
    const val SYSTEM_MANAGER = "app_system_manager"

    //设备管理员
    const val DEVICE_MANAGER = "app_asset_manager"

    //部门管理人员
    const val DEP_MANAGER = "app_dep_manager"


    //台账管理
    //新增设备信息
    const val ADD_DEVICE_PERMISSION = "heftyasset:config:assetinfo:add"
    //编辑设备信息
    const val EDIT_DEVICE_INFO_PERMISSION = "heftyasset:config:assetinfo:update"
    //删除设备信息
    const val DELETE_DEVICE_PERMISSION = "heftyasset:config:assetinfo:delete"


    //状态变更
    //申请设备转移
    const val APPLY_DEVICE_TRANSFER_PERMISSION = "heftyasset:task:startedmove:index"

    //接受设备转移
    const val ACCEPT_MOVE_PERMISSION = "heftyasset:task:toacceptmove:index"

    //申请状态变更
    const val APPLY_DEVICE_PERMISSION = "heftyasset:task:mytypechange:apply"

    //查看申请状态变更详情
    const val APPLY_STATE_CHANGE = "heftyasset:task:mytypechange:index"


    //维保
    //新增维保
    const val ADD_MAINTAIN_PERMISSION = "heftyasset:task:maintenance:addmaintain"

    //新增保养
    const val ADD_OVERHAUL_PERMISSION = "heftyasset:task:maintenance:addoverhaul"


}
