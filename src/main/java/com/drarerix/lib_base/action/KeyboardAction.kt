/*
 * Hides the soft keyboard through the system input method service, addressed by the window token
 * of any view in that window.
 */
package com.drarerix.lib_base.action

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

interface KeyboardAction {

    /** Hides the soft keyboard shown for the window of [view]; does nothing for null. */
    fun hideKeyboard(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
