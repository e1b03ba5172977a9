/*
 * Callback that hands back the MaterialCodeBean a user picked.
 */
package com.dordalin.module_monitor.widget

import com.dordalin.module_monitor.bean.MaterialCodeBean

interface OnChooseMaterialListener {
    fun onChooseMaterial(materialCodeBean: MaterialCodeBean)
}
