/*
 * Names permission strings: three role keys for department, system and asset managers, then asset
 * keys for editing, adding, deleting, state changes, device requests, transfers and work orders.
 */
package com.dordalin.module_library.constants

object AppPermission {

    // app权限分类
    const val DEP_MANAGER = "app_dep_manager" //部门管理员
    const val SYSTEM_MANAGER = "app_system_manager" //系统管理员
    const val DEVICE_MANAGER = "app_asset_manager" //设备管理员
    /**
     * From here on, each key has four colon-separated segments, and all of them start with
     * heftyasset.
     */
    const val EDIT_DEVICE_INFO_PERMISSION = "heftyasset:config:assetinfo:update" //编辑权限
    const val ADD_DEVICE_PERMISSION = "heftyasset:config:assetinfo:add" //添加权限
    const val DELETE_DEVICE_PERMISSION = "heftyasset:config:assetinfo:delete" //删除
    const val APPLY_STATE_CHANGE = "heftyasset:task:mytypechange:index" //申请变更权限
    const val APPLY_DEVICE_PERMISSION = "heftyasset:task:mytypechange:apply" //申请设备权限
    const val APPLY_DEVICE_TRANSFER_PERMISSION = "heftyasset:task:startedmove:index" //申请设备转移
    const val ACCEPT_MOVE_PERMISSION = "heftyasset:task:toacceptmove:index" //钉钉端接受设备转移权限
    const val ADD_OVERHAUL_PERMISSION = "heftyasset:task:maintenance:addoverhaul" //添加设备大修工单
    const val ADD_MAINTAIN_PERMISSION = "heftyasset:task:maintenance:addmaintain" //添加设备维修工单

}
