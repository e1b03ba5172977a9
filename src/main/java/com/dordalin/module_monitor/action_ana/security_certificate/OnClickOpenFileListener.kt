/*
 * Callback that certificate rows use to hand a tapped server file to their host.
 */
package com.dordalin.module_monitor.action_ana.security_certificate

import com.dordalin.module_library.bean.ServerFileBean

interface OnClickOpenFileListener {
    fun onClickOpenFile(serverFileBean: ServerFileBean)
}
