/*
 * Holds one check person's id, name and orgName, all non-null.
 */
package com.dordalin.module_asset.bean

class CheckPersonBean(//盘点人
    var id: String,
    var name: String,
    var orgName: String,
)
