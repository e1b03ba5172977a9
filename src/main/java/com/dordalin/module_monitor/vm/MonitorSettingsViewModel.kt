/*
 * Extends BaseViewModel and holds a MonitorSettingsRepository that is created only on first
 * access.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.MonitorSettingsRepository
import com.drarerix.lib_base.base.BaseViewModel

class MonitorSettingsViewModel :BaseViewModel(){

    private val monitorSettingsRepository by lazy { MonitorSettingsRepository() }

    fun checkUpdate(){

    }


}
