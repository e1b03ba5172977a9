/*
 * Builds ExoPlayer instances for either a local file or a network URL, and offers thin controls
 * over whatever player a PlayerView currently holds. Network playback reads through one disk cache
 * that every player from this manager shares, so bytes fetched once can be served again from disk;
 * local files skip the cache. createPlayer hands back a prepared player that the caller attaches
 * to a view and later ends with release. The other methods act on view.player and return null,
 * false or nothing when the view has none.
 */
package com.drarerix.lib_media.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.FileUtils
import java.io.File

class VideoPlayerManager (private val context: Context) {

    // 单例模式
    companion object {
        /**
         * Volatile lets the unlocked read in getInstance see a fully built instance published by
         * another thread.
         */
        @Volatile
        private var instance: VideoPlayerManager? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two racing
         * threads from both constructing a manager. The first caller's context is kept for the
         * life of the instance, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): VideoPlayerManager {
            return instance ?: synchronized(this) {
                instance ?: VideoPlayerManager(context).also { instance = it }
            }
        }
    }

    /**
     * 2000 * 1024 * 1024 = 2,097,152,000 bytes, computed in Int and widened only afterwards; Int
     * tops out at 2,147,483,647, so a value above 2047 MB here would wrap before toLong.
     */
    private val cacheSize = 2000 * 1024 * 1024 // 设置缓存大小为2000 MB
    private val cacheFolder = File(context.cacheDir, "exoplayer-cache")
    /**
     * Once the total cached bytes exceed cacheSize, the least recently used spans are dropped
     * first.
     */
    private val cacheEvictor = LeastRecentlyUsedCacheEvictor(cacheSize.toLong())

    /**
     * SimpleCache allows only one instance per folder at a time, so a second VideoPlayerManager
     * built directly would clash with this one over exoplayer-cache.
     */
    private val cache: Cache = SimpleCache(cacheFolder,
        cacheEvictor, StandaloneDatabaseProvider(context)
    )




    /**
     * Computed once per manager from the app name and sent as the User-Agent on every network
     * request.
     */
    private val defaultUserAgent: String = Util.getUserAgent(context, AppUtils.getAppName())


    /**
     * Each call builds a fresh player, and only the cache is shared between players. An empty URL
     * returns null before any player is created. headers apply only when the source turns out to
     * be a network one.
     */
    fun createPlayer(videoUrl: String, headers: Map<String, String> = emptyMap() ): ExoPlayer? {
        if (videoUrl.isEmpty()) return null

        val renderersFactory = DefaultRenderersFactory(context)
        val trackSelector = DefaultTrackSelector(context)
        val loadControl = DefaultLoadControl.Builder().build()

        val player = ExoPlayer.Builder(context)
            .setRenderersFactory(renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()


        // Example: an existing 0-byte file at /sdcard/a.mp4 fails isLocalFile, so its path goes
        // down the network branch as if it were a URL.
        val mediaSource = if (isLocalFile(videoUrl)) {
            val localFileUri = Uri.parse(videoUrl)
            createLocalMediaSource(localFileUri)
        } else {
            createNetworkMediaSource(videoUrl, headers)
        }


        player.setMediaSource(mediaSource)
        // prepare starts loading at once, but playback waits until playWhenReady is set, for
        // instance by resume.
        player.prepare()
        return player
    }

    /**
     * A path counts as local only when FileUtils reports that it exists and has a positive length.
     */
    private fun isLocalFile(path: String): Boolean {
        return FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0
    }



    // 获取当前MediaItem的Uri
    fun getCurrentMediaItem(playerView: PlayerView): Uri? {
        // localConfiguration holds the URI an item was built from. Every item made here comes from
        // MediaItem.fromUri, so it is filled whenever the view's player has a current item.
        val player = playerView.player
        return player?.currentMediaItem?.localConfiguration?.uri
    }



    // 继续播放
    fun resume(playerView: PlayerView) {
        playerView.player?.let { player ->
            player.playWhenReady = true
        }
    }

    // 停止播放
    fun stop(playerView: PlayerView) {
        playerView.player?.stop()
    }

    // 暂停播放
    fun pause(playerView: PlayerView) {
        playerView.player?.pause()
    }

    // 释放播放器
    fun release(playerView: PlayerView) {
        // A released player cannot be prepared again, so playing again needs a new one from
        // createPlayer.
        playerView.player?.release()
    }

    /**
     * 判断是否正在播放
     * @return true 正在播放
     * @return false 未播放
     */
    fun isPlaying(playerView: PlayerView): Boolean {
        return playerView.player?.isPlaying ?: false
    }


    private fun createLocalMediaSource(localFileUri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSource.Factory(context)
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(localFileUri))
    }

    private fun createNetworkMediaSource(videoUrl: String, headers: Map<String, String>): MediaSource {
        val dataSourceFactory = createDataSourceFactory(headers)
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))
    }

    private fun createDataSourceFactory(headers: Map<String, String>): DataSource.Factory {
        // On a cache miss, the upstream HTTP factory fetches the bytes and sends defaultUserAgent
        // plus the caller's headers with every request.
        val defaultDataSourceFactory = DefaultHttpDataSource.Factory()
        defaultDataSourceFactory.setUserAgent(defaultUserAgent)
        defaultDataSourceFactory.setDefaultRequestProperties(headers)

        // CacheDataSource serves ranges already in the shared cache and forwards misses upstream.
        // FLAG_IGNORE_CACHE_ON_ERROR makes a cache error bypass the cache for the rest of that
        // request instead of failing playback.
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(defaultDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

}
