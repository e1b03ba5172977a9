/*
 * Holds a user's role names, type, ids, name and organisation as mutable strings.
 */
package com.dordalin.module_asset.bean

data class UserInfoBean(
    var roleNames: String,
    var userType: String,
    var id: String,
    var name: String,
    var loginName: String,
    var orgId: String,
    var orgName: String,
)
