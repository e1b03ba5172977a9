/*
 * A screen whose only job is to place a QueryFragment into the rlContainer layout slot.
 */
package com.dordalin.module_light.activity

import com.dordalin.module_light.R
import com.dordalin.module_light.fragment.QueryFragment
import com.drarerix.lib_base.base.BaseActivity

class LightMainActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_light_main

    override fun initEvents() {
        // On recreation the fragment manager restores the previous fragment, so this check keeps a
        // second one from stacking on top. commitNowAllowingStateLoss adds the fragment
        // synchronously and does not throw if state has already been saved.
        if (supportFragmentManager.findFragmentById(R.id.rlContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, QueryFragment())
                .commitNowAllowingStateLoss()
        }
    }

}
