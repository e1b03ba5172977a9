/*
 * Holds one asset record with code, name, category, spec, user, source project, operator, status
 * and time.
 */
package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.FollowInfoBean
import java.io.Serializable

/**
 * Every field except followInfo is non-null; Java serialization of the record also needs
 * followInfo to be serializable.
 */
class DepRecordBean(
    var id: String,
    var assetsCode: String,
    var accountName: String,//使用人姓名
    var assetsCategory: String,
    var type: String,
    var assetsName: String,
    var assetsSpec: String,
    var createTime: String,
    var status: String,
    var sourceProjectName: String,
    var operator: String,
    var sourceProjectCode: String,
    var followInfo: FollowInfoBean?
): Serializable
