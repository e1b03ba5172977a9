/*
 * Callback a permission request invokes on success; no denial method.
 */
package com.dordalin.module_asset.listener

interface PermissionListener {
    /**
     * 授权完成
     */
    fun onGranted()
}
