/*
 * Holds an asset category's id, code and name, all non-null.
 */
package com.dordalin.module_asset.bean

class CateBean(//资产种类
    var id: String,
    var code: String,
    var name: String,
)
