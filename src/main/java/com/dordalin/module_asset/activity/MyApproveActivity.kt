/*
 * Shows the main_activity_my_approve layout; initEvents wires nothing, so the screen adds no
 * behaviour of its own.
 */
package com.dordalin.module_asset.activity

import com.dordalin.module_asset.R
import com.drarerix.lib_base.base.BaseActivity

class MyApproveActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_my_approve
    }
    override fun initEvents() {

    }
}
