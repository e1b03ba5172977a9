/*
 * Shows a video in a dialog. The URL and an optional single request header go into the fragment's
 * arguments, and VideoDialogFragment reads them back when it builds its player.
 */
package com.drarerix.lib_media.video

import android.os.Bundle
import androidx.fragment.app.FragmentManager

object PlayUtils {

    /**
     * 弹出视频播放对话框 播放传入的视频地址
     * 可附带一个网络请求头 (headerKey / headerValue)
     */
    fun playVideo(
        videoUrl: String,
        fragmentManager: FragmentManager,
        headerKey: String = "",
        headerValue: String = ""
    ) {

        val videoDialogFragment = VideoDialogFragment()
        val bundle = Bundle()
        bundle.putString(VideoDialogFragment.VIDEO_URL, videoUrl)
        bundle.putString(VideoDialogFragment.HEADER_KEY, headerKey)
        bundle.putString(VideoDialogFragment.HEADER_VALUE, headerValue)

        // The arguments must be set before show so that initEvents can read them. Empty header
        // defaults give the player an empty header map.
        videoDialogFragment.arguments = bundle
        videoDialogFragment.show(fragmentManager, true)
    }

}
