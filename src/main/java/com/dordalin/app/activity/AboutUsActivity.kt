/*
 * Shows a static about-us screen by giving the base activity only its layout.
 */
package com.dordalin.app.activity

import com.dordalin.app.R
import com.drarerix.lib_base.base.BaseActivity

class AboutUsActivity: BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_about_us
    }

}
