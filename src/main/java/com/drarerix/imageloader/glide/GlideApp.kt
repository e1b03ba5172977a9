/*
 * Hands out the Glide singleton and request managers cast to GlideRequests; the cast throws if
 * Glide returns any other manager type.
 */
package com.drarerix.imageloader.glide

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Entry to Glide that hands back the project's GlideRequests: Glide builds its request managers
 * through GeneratedAppGlideModuleImpl, which makes them GlideRequests.
 */
object GlideApp {
    @JvmStatic
    fun get(context: Context): Glide = Glide.get(context)

    @JvmStatic
    fun with(context: Context) = Glide.with(context) as GlideRequests
}
