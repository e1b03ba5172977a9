/*
 * Holds a server path with no host, used for file uploads.
 */
package com.dordalin.module_library.constants

object AppApiService {
    const val UPLOAD_FILE = "resource/oss/uploadAll"
}
