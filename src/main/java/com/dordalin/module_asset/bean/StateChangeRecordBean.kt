/*
 * Carries one status-change record. No constructor property has a default, so callers must pass
 * every value.
 */
package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.FollowInfoBean

import java.io.Serializable

/**
 * Only assetsMaker, reserve and followInfo accept null. Serializing fails at runtime if a non-null
 * followInfo is not Serializable.
 */
class StateChangeRecordBean(
    var id: String,
    var assetsId: String,
    var assetsCode: String,
    var status: String,
    var assetsName: String,
    var assetsMaker: String?,
    var operator: String,
    var reserve: String?,
    var assetsSpec: String,
    var assetsCategory: String,
    var assetsStatus1: String,
    var assetsStatus2: String,
    var createTime: String,
    var followInfo: FollowInfoBean?
) :
    Serializable
