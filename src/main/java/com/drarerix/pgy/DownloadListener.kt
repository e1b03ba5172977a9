/*
 * Callbacks for a download's start, its progress as a Float, and its end.
 */
package com.drarerix.pgy

interface DownloadListener {
    fun onStart()

    fun onProgress(progress: Float)

    fun onFinish()
}
