/*
 * Holds the release environment's file-server base URL, ending in a slash.
 */
package com.dordalin.module_asset.constants

object AssetHttpConstants {
    //正式环境
    const val releaseFileServerUrlK3 = "http://203.0.113.10:8888/file-server-k3/"
}
