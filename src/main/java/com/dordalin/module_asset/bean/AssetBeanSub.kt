/*
 * Serializable asset summary; department, project and user may be null, others not.
 */
package com.dordalin.module_asset.bean

import java.io.Serializable

class AssetBeanSub(
    var id: String,
    var name: String,
    var code: String,
    var deptName: String?,
    var projectName: String?,
    var assetUser: String?
) : Serializable
