/*
 * Full-screen dialog that pages through the image and video URLs passed in its arguments and lets
 * the user save the current one. initEvents builds one MediaItem per URL and passes them, the
 * header pair and the start position to MediaAdapter. It also links ViewPager2 page changes to a
 * page counter. The save button sends the item under vp.currentItem to DownloadViewModel, whose
 * downloadSuccessPath is watched in observe. Lifecycle hooks reach players through the adapter's
 * views: onPause pauses the current page's player and onDestroy releases the video players it can
 * find.
 */
package com.drarerix.lib_media.media_switch

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.ui.PlayerView
import com.drarerix.lib_base.base.BaseVMDialogFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_media.R
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils

class MediaDialogFragment : BaseVMDialogFragment<DownloadViewModel>() {
    /**
     * Start page read from the arguments; it is 0 when the key is absent.
     */
    private var currentPos = 0
    private var mAdapter: MediaAdapter? = null

    override fun initEvents(view: View) {
        val urlList: ArrayList<String> = arguments?.getStringArrayList(URL_LIST) ?: arrayListOf()
        // With no URLs nothing is set up: mAdapter stays null, so the save button gets no listener
        // and the pause and release helpers do nothing.
        if (urlList.isEmpty()) return
        val headerKey = arguments?.getString(HEADER_KEY) ?: ""
        val headerValue = arguments?.getString(HEADER_VALUE) ?: ""
        currentPos = arguments?.getInt(CURRENT_POS) ?: 0
        val vp: ViewPager2 = view.findViewById(R.id.viewPager)
        val resultList = mutableListOf<MediaItem>()
        for (url in urlList) {
            resultList.add(MediaItem().apply { this.url = url })
        }
        mAdapter = MediaAdapter(resultList).apply {
            this.headerKey = headerKey
            this.headerValue = headerValue
            setCurrentPos(currentPos)
        }
        vp.adapter = mAdapter
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                LogUtils.e("---------onPageSelected()----pos=${position}-------------------")
                mAdapter?.pauseBeforeVideo(position)
                // The counter is 1-based: position 0 of 5 URLs shows "1/5".
                requireView().findViewById<TextView?>(R.id.tvPageIndex)?.also {
                    it.text = "${position + 1}/${urlList.size}"
                }
            }
        })
        // A negative start position is skipped and the pager stays on its first page.
        if (currentPos >= 0) {
            vp.setCurrentItem(currentPos, false)
        }
        // Download the media shown on the current page
        requireView().findViewById<TextView?>(R.id.tvSave)?.apply {
            setOnClickListener {
                mAdapter?.also {
                    // The pager position is used as an index into data, so the adapter's order
                    // must match urlList.
                    val currentItem = it.data[vp.currentItem]
                    mViewModel.download(currentItem)
                }
            }
        }
    }

    private fun playVideo(pos: Int) {
        mAdapter?.also { adapter ->
            if (adapter.data[pos].itemType == MediaItem.TYPE_VIDEO) {
                val holder = adapter.getViewByPosition(pos, R.id.playerView)
                val playerView = holder as? PlayerView
                LogUtils.e("-----------playVideo()---------------")
                playerView?.player?.play()
            }
        }
    }

    private fun pauseCurrentPlayer() {
        mAdapter?.also { adapter ->
            val vp = requireView().findViewById<ViewPager2>(R.id.viewPager)
            // Only video pages hold a PlayerView; when the page's view is not found the cast gives
            // null and nothing is paused.
            if (adapter.data[vp.currentItem].itemType == MediaItem.TYPE_VIDEO) {
                val holder = adapter.getViewByPosition(vp.currentItem, R.id.playerView)
                val playerView = holder as? PlayerView
                playerView?.player?.pause()
            }
        }
    }

    private fun releaseAllPlayers() {
        mAdapter?.also { adapter ->
            for ((pos, item) in adapter.data.withIndex()) {
                if (item.itemType == MediaItem.TYPE_VIDEO) {
                    val holder = adapter.getViewByPosition(pos, R.id.playerView)
                    val playerView = holder as? PlayerView
                    playerView?.also {
                        it.player?.stop()
                        it.player?.release()
                        it.player = null
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("----------onResume()-----------")
    }

    override fun onPause() {
        super.onPause()
        // Playback stops when the dialog leaves the foreground, and onResume does not restart it.
        pauseCurrentPlayer()
        LogUtils.e("----------onPause()-----------")
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAllPlayers()
        LogUtils.e("----------onDestroy()-----------")
    }

    override fun getLayoutResId(): Int {
        return R.layout.media_dialog_fragment_layout
    }

    /**
     * Width and height match the app screen size, so the dialog covers the whole screen.
     */
    override fun getDialogWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun getDialogHeight(): Int {
        return ScreenUtils.getAppScreenHeight()
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // Only error state DOWNLOAD_FAILED shows a toast. Every other state is ignored.
            DownloadViewModel.DOWNLOAD_FAILED -> {
                "下载失败".toastFailedMiddle()
            }
        }
    }

    companion object {
        /**
         * Argument keys shared with MediaUtils.play, which writes them into the bundle.
         */
        const val URL_LIST = "url_list"
        const val CURRENT_POS = "current_pos"
        const val HEADER_KEY = "header_key"
        const val HEADER_VALUE = "header_value"
    }

    override fun observe() {
        // A toast appears only when the path is non-empty and points to an existing, non-empty
        // file; any other path is ignored without a message.
        mViewModel.downloadSuccessPath.observe(this) { path ->
            if (!StringUtils.isEmpty(path)
                && FileUtils.isFileExists(path)
                && FileUtils.getLength(path) > 0
            ) {
                try {
                    FileUtils.notifySystemToScan(path)
                    "保存成功".toastSuccessMiddle()
                } catch (e: Exception) {
                    "保存失败".toastSuccessMiddle()
                }
            }
        }
    }

    override fun viewModelClass(): Class<DownloadViewModel> {
        return DownloadViewModel::class.java
    }

}
