/*
 * Turns the clear field into a password field. Its init runs after the parent's and replaces the
 * clear icon with an eye icon, and tapping the icon switches between masked and plain text.
 */
package com.drarerix.lib_customview

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet

/**
 * Password field: hidden text, with an eye icon at its end (shown while there is text) that
 * shows or hides it.
 */
class PasswordEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : ClearEditText(context, attrs, defStyleAttr) {

    init {
        transformationMethod = PasswordTransformationMethod.getInstance()
        setIcon(android.R.drawable.ic_menu_view)
    }

    /**
     * Unlike the clear icon, the eye shows even without focus.
     */
    override fun isIconVisible() = !text.isNullOrEmpty()

    override fun onIconClick() {
        transformationMethod = if (transformationMethod is PasswordTransformationMethod)
            HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Puts the cursor back at the end after switching the transformation.
        setSelection(length())
    }
}
