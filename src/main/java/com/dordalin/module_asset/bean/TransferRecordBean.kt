/*
 * Carries one transfer record. Every constructor property must be supplied, since none has a
 * default.
 */
package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.FollowInfoBean

import java.io.Serializable

/**
 * Only assetsMaker, reserve, sourceProjectName, targetProjectName and followInfo may be null. Java
 * serialization needs a non-null followInfo to be Serializable.
 */
class TransferRecordBean(
    var id: String,
    var assetsId: String,
    var assetsCode: String,
    var assetsName: String,
    var status: String,
    var assetsMaker: String?,
    var operator: String,
    var reserve: String?,
    var assetsSpec: String,
    var assetsCategory: String,
    var sourceProjectName: String?,
    var targetProjectName: String?,
    var assetsStatus2: String,
    var createTime: String,
    var followInfo: FollowInfoBean?
) :
    Serializable
