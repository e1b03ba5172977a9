// Stand-in for the VideoProcessor transcoder (MediaCodec isn't available on the JVM): writes the input video to the output unscaled.
package com.hw.videoprocessor

import android.content.Context
import java.io.File

/**
 * process copies input over output, ignoring outWidth and outHeight, to which the real library
 * scales video.
 */
object VideoProcessor {
    @JvmStatic fun processor(context: Context) = Processor(context)

    class Processor internal constructor(private val context: Context) {
        private var input: String? = null
        private var output: String? = null
        var outWidth = 0
            private set
        var outHeight = 0
            private set

        fun input(path: String) = apply { input = path }
        fun output(path: String) = apply { output = path }
        fun outWidth(width: Int) = apply { outWidth = width }
        fun outHeight(height: Int) = apply { outHeight = height }

        fun process() {
            val src = File(input ?: throw IllegalArgumentException("input not set"))
            val dst = File(output ?: throw IllegalArgumentException("output not set"))
            src.copyTo(dst, overwrite = true)
        }
    }
}
