/*
 * Treats a URL as video only when it ends in .mp4, ignoring case.
 */
@file:JvmName("MediaItemKt")

package com.drarerix.lib_media.media_switch

@Suppress("DEPRECATION")
internal fun isUrlHasVideo(url: String): Boolean {
    return url.toLowerCase().endsWith(".mp4")
}
