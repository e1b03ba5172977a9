/*
 * A loading dialog that shows a message and is not cancelable by default. show stores the message
 * and the cancel flag before displaying the dialog, and onViewCreated then writes the message into
 * the view. If no message was stored, the view shows a fixed Chinese "loading" text instead.
 */
package com.drarerix.lib_base.widget

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.drarerix.lib_base.R
import com.drarerix.lib_base.base.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_loading_dialog.*

class LoadingDialogFragment : BaseDialogFragment() {

    private var messageTip: String? = null

    override fun getLayoutResId() = R.layout.fragment_loading_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvMessage?.text = messageTip ?: "正在加载..."
    }

    fun show(fragmentManager: FragmentManager, messageTip: String, isCancelable: Boolean = false) {
        this.messageTip = messageTip
        this.isCancelable = isCancelable
        try {
            // Any exception thrown while showing is printed and not rethrown, so the caller
            // carries on without the dialog.
            show(fragmentManager, isCancelable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance(): LoadingDialogFragment {
            return LoadingDialogFragment()
        }
    }
}
