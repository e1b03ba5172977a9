// Stand-in for the update-check service's version record.
package com.lantevan.pgyersdk.model

data class CheckSoftModel(
    var buildVersion: String? = null,
    var buildUpdateDescription: String? = null,
    var downloadURL: String? = null,
    var isNeedForceUpdate: Boolean = false,
)
