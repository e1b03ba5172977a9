/*
 * Module startup hook: init only evaluates UserInfoStore.currentEnv, and only when
 * AppConstants.isDebug is true.
 */
package com.dordalin.module_asset.impl

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.interfaces.BaseApplicationImpl
import com.dordalin.module_library.store.UserInfoStore

class AssetAppImpl: BaseApplicationImpl {
    override fun init() {
        if (AppConstants.isDebug) {
            UserInfoStore.currentEnv
        }
    }
}
