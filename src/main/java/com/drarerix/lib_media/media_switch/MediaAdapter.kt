/*
 * Pages through a list of MediaItem entries at full screen, inflating a separate layout for
 * unknown, image and video types. Images load through GlideManager and videos get a player from
 * VideoPlayerManager, and both use the shared headerKey and headerValue. Playback is coordinated
 * by two position fields. currentPosition picks the single video that starts on its first bind.
 * pauseBeforeVideo remembers the last active page and sends a VIDEO_PAUSE payload to it, which the
 * payload overload of convert turns into a pause call on that holder's player.
 */
package com.drarerix.lib_media.media_switch

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_media.R
import com.drarerix.lib_media.video.VideoPlayerManager
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.photoview.PhotoView

class MediaAdapter(data: MutableList<MediaItem>) :
    BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder>(data) {
    /**
     * The header is passed to the player only when both the key and the value are non-empty;
     * otherwise the player gets an empty map.
     */
    var headerKey = ""
    var headerValue = ""
    /**
     * The target for one-time autoplay is matched against holder.layoutPosition in convert and
     * reset to -1 after it is used.
     */
    var currentPosition = 0
    /**
     * This holds -1 until pauseBeforeVideo is first called.
     */
    private var playingVideoPosition = -1

    init {
        addItemType(MediaItem.TYPE_NO, R.layout.media_no_type_item_layout)
        addItemType(MediaItem.TYPE_IMAGE, R.layout.media_image_item_layout)
        addItemType(MediaItem.TYPE_VIDEO, R.layout.media_video_item_layout)
    }

    fun setCurrentPos(currentPosition: Int) {
        this.currentPosition = currentPosition
    }

    /**
     * Suppose the pages become current at 1 and then at 3: the second call sends VIDEO_PAUSE to
     * item 1 and records 3. Calling again with the same position sends nothing. The position is
     * recorded whatever the item type is.
     */
    fun pauseBeforeVideo(position: Int) {
        if (playingVideoPosition != -1 && playingVideoPosition != position) {
            notifyItemChanged(playingVideoPosition, VIDEO_PAUSE)
        }
        playingVideoPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        LogUtils.e("-----------url=" + item.url + "-------item.itemType=" + item.itemType + "--------")
        when (item.itemType) {
            MediaItem.TYPE_IMAGE -> {
                val photoView = holder.getView<PhotoView>(R.id.photoView)
                val params = photoView.layoutParams
                // Image and video pages are each stretched to the app screen size, and this is
                // skipped when the view has no layout params yet.
                params?.let {
                    params.width = ScreenUtils.getAppScreenWidth()
                    params.height = ScreenUtils.getAppScreenHeight()
                }
                GlideManager.loadWithHeader(context, item.url, photoView, headerKey, headerValue)
            }
            MediaItem.TYPE_VIDEO -> {
                LogUtils.e("-----------convert()----video-----------")
                val playerView = holder.getView<PlayerView>(R.id.playerView)
                val params = playerView.layoutParams
                params?.let {
                    params.width = ScreenUtils.getAppScreenWidth()
                    params.height = ScreenUtils.getAppScreenHeight()
                }

                playerView.player = VideoPlayerManager.getInstance(context)
                    .createPlayer(
                        item.url,
                        if (StringUtils.isEmpty(headerKey) || StringUtils.isEmpty(headerValue))
                            emptyMap() else hashMapOf(headerKey to headerValue)
                    )
                //判断当前预览页面是视频，则设置为播放
                if (currentPosition >= 0) {
                    // Example: after setCurrentPos(2), the video at position 2 plays on bind and
                    // currentPosition becomes -1. Any later rebind, including position 2 itself,
                    // therefore falls to the paused branch.
                    if (currentPosition == holder.layoutPosition) {
                        playerView.player?.playWhenReady = true
                        currentPosition = -1
                    } else {
                        playerView.player?.playWhenReady = false
                    }
                } else {
                    //其他视频设置为暂停
                    playerView.player?.playWhenReady = false
                }
            }

        }
    }

    /**
     * This runs for notifyItemChanged calls that carry a payload. Only the first payload is read,
     * and it is expected to be a String.
     */
    override fun convert(holder: BaseViewHolder, item: MediaItem, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (payloads.isNotEmpty()) {
            val tag = payloads[0] as String
            if (item.itemType == MediaItem.TYPE_VIDEO && tag == VIDEO_PAUSE) {
                val playerView = holder.getView<PlayerView>(R.id.playerView)
                // The player is paused only if it is actually playing, so a rebind or an already
                // idle player is left alone.
                if (playerView.player != null && playerView.player!!.isPlaying) {
                    playerView.player?.pause()
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    companion object {
        /**
         * This tag is sent by pauseBeforeVideo and checked in the payload overload of convert.
         */
        const val VIDEO_PAUSE = "video_pause"
    }
}
