/*
 * Plays a video in a screen-sized dialog and lets the user save it to the gallery. initEvents
 * reads the URL and header from the arguments, builds a player through VideoPlayerManager and
 * wires the save button to the view model's download. observe then copies the downloaded file into
 * the gallery whenever videoPath changes, and onError shows a toast for DOWNLOAD_FAILED. onResume,
 * onPause and onDestroy start, pause and release that player.
 */
package com.drarerix.lib_media.video

import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.drarerix.lib_base.base.BaseVMDialogFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_media.R
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.VideoUtils

class VideoDialogFragment : BaseVMDialogFragment<VideoDownloadViewModel>() {

    companion object {
        const val VIDEO_URL = "video_url"
        const val HEADER_KEY = "header_key"
        const val HEADER_VALUE = "header_value"
    }

    private var playerView: PlayerView? = null

    override fun initEvents(view: View) {

        val videoUrl = arguments?.getString(VIDEO_URL) ?: ""//视频地址
        val headerKey = arguments?.getString(HEADER_KEY) ?: ""
        val headerValue = arguments?.getString(HEADER_VALUE) ?: ""

        // With no URL, no player is created and the save button is never wired, so the lifecycle
        // callbacks find a null player and do nothing.
        if (StringUtils.isEmpty(videoUrl)) {
            return
        }

        LogUtils.d("videoUrl=$videoUrl")
        LogUtils.d("headerKey=$headerKey")
        LogUtils.d("headerValue=$headerValue")

        playerView = view.findViewById<PlayerView>(R.id.dialogPlayerView)
        // Stretches the player to the app screen width, the same width getDialogWidth gives the
        // dialog.
        playerView?.layoutParams?.width = ScreenUtils.getAppScreenWidth()
        playerView?.apply {

            // apply is inline, so this return leaves initEvents itself, and the save button below
            // stays unwired too.
            val context = getMContext() ?: return
            val videoPlayer = VideoPlayerManager.getInstance(context)

            // The header map has one entry built from the two arguments, or none when no header name is given.
            val headers = if (StringUtils.isEmpty(headerKey)) hashMapOf<String, String>() else hashMapOf(Pair(headerKey, headerValue))
            this.player = videoPlayer.createPlayer(videoUrl, headers)


        }
        val tvSave = requireView().findViewById<TextView>(R.id.tvSave)
        // A click starts a download, or reuses a cached file. The resulting path arrives through
        // videoPath in observe.
        tvSave?.setOnClickListener {
            mViewModel.download(videoUrl)
        }

    }

    override fun observe() {
        mViewModel.videoPath.observe(this) {

            // Only an existing, non-empty file is copied. The gallery entry takes the file's own
            // name.
            if (!StringUtils.isEmpty(it) && FileUtils.isFileExists(it) && FileUtils.getLength(it) > 0L) {
                val context = getMContext() ?: return@observe
                val fileName = FileUtils.getFileName(it)
                VideoUtils.saveVideoToGallery(context, it, fileName)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("----------onResume()-----------")
        // Resumes playback when the dialog returns to the foreground, pairing with the pause in
        // onPause.
        playerView?.player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        LogUtils.e("----------onPause()-----------")
        playerView?.player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("----------onDestroy()-----------")
        // The released player stays attached to playerView. Only initEvents assigns a new one.
        playerView?.player?.release()

    }

    override fun getLayoutResId(): Int {
        return R.layout.video_dialog_fragment_layout
    }

    override fun getDialogWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun getDialogHeight(): Int {
        return ScreenUtils.getAppScreenHeight()
    }

    /**
     * Other error states are ignored here.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        // 视频下载失败时提示
        if (errorState == VideoDownloadViewModel.DOWNLOAD_FAILED) {

            "下载失败".toastFailedMiddle()

        }
    }

    override fun viewModelClass() = VideoDownloadViewModel::class.java

}
