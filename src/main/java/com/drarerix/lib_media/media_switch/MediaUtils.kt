/*
 * Opens MediaDialogFragment as a viewer: the URL list, start page and one optional request header
 * are packed into its arguments bundle under the fragment's keys, then the dialog is shown.
 */
package com.drarerix.lib_media.media_switch

import android.os.Bundle
import androidx.fragment.app.FragmentManager

object MediaUtils {
    fun play(
        urlList: ArrayList<String>,
        fragmentManager: FragmentManager,
        currentPos: Int = 0,
        headerKey: String = "",
        headerValue: String = "",
        isCancelable: Boolean = true
    ) {
        MediaDialogFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(MediaDialogFragment.URL_LIST, urlList)
                putInt(MediaDialogFragment.CURRENT_POS, currentPos)
                putString(MediaDialogFragment.HEADER_KEY, headerKey)
                putString(MediaDialogFragment.HEADER_VALUE, headerValue)
            }
            // The arguments are set before show so that initEvents can read them once the dialog's
            // view exists.
            show(fragmentManager, isCancelable)
        }
    }
}
