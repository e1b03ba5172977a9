/*
 * Plugs ExoPlayer into PictureSelector's video preview. A player is built when a player view is
 * attached and released when it is detached. Between those two points, onStarPlayer loads and
 * plays one media item. One shared Player.Listener turns playback states into calls on every
 * registered OnPlayerListener.
 */
package com.drarerix.lib_pic.engine

import android.content.Context
import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.engine.VideoPlayerEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPlayerListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** PictureSelector's video preview with ExoPlayer: a player per attached view, released on detach. */
class ExoPlayerEngine : VideoPlayerEngine<StyledPlayerView> {
    /**
     * Copy-on-write, so listeners can be added or removed while events are being sent out.
     */
    private val listeners = CopyOnWriteArrayList<OnPlayerListener>()

    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) = listeners.forEach { it.onPlayerError() }

        override fun onPlaybackStateChanged(state: Int) {
            // The idle state causes no listener call.
            when (state) {
                Player.STATE_READY -> listeners.forEach { it.onPlayerReady() }
                Player.STATE_BUFFERING -> listeners.forEach { it.onPlayerLoading() }
                Player.STATE_ENDED -> listeners.forEach { it.onPlayerEnd() }
            }
        }
    }

    override fun onCreateVideoPlayer(context: Context): View = StyledPlayerView(context).apply { useController = true }

    override fun onStarPlayer(player: StyledPlayerView, media: LocalMedia) {
        // Does nothing if the view has no player, which is the case before attach and after
        // detach.
        val p = player.player ?: return
        val path = media.availablePath
        // Content and http paths are used as URIs; anything else is taken as a file path.
        val uri = if (PictureMimeType.isContent(path) || PictureMimeType.isHasHttp(path)) Uri.parse(path) else Uri.fromFile(File(path))
        // Loops only when the selector's auto-play loop setting is on.
        p.repeatMode = if (SelectorProviders.getInstance().selectorConfig.isLoopAutoPlay) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        p.setMediaItem(MediaItem.fromUri(uri))
        p.prepare()
        p.play()
    }

    override fun onResume(player: StyledPlayerView) {
        player.player?.play()
    }

    override fun onPause(player: StyledPlayerView) {
        player.player?.pause()
    }

    override fun isPlaying(player: StyledPlayerView) = player.player?.isPlaying == true

    override fun addPlayListener(listener: OnPlayerListener) {
        // A listener is kept at most once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removePlayListener(listener: OnPlayerListener?) {
        // Null clears every listener.
        if (listener == null) listeners.clear() else listeners.remove(listener)
    }

    override fun onPlayerAttachedToWindow(player: StyledPlayerView) {
        // Each attach gets a new player, wired to the shared listener.
        player.player = ExoPlayer.Builder(player.context).build().apply { addListener(playerListener) }
    }

    override fun onPlayerDetachedFromWindow(player: StyledPlayerView) {
        player.player?.let {
            it.removeListener(playerListener)
            it.release()
        }
        // Leaves the view with no player, so later calls find null.
        player.player = null
    }

    override fun destroy(player: StyledPlayerView) {
        // Only clears the listeners; players are released on detach.
        listeners.clear()
    }
}
