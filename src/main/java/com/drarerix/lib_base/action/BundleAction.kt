package com.drarerix.lib_base.action

import android.os.Bundle

/** The arguments a screen was started with (an activity's intent extras, a fragment's arguments). */
interface BundleAction {
    fun getBundle(): Bundle?
}
