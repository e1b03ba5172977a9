/*
 * Pairs a file's path and name, with its extension, with its Android Uri.
 */
package com.dordalin.module_asset.bean

import android.net.Uri

class FileBean(
    var filePath:String,//文件路径
    var fileName:String,//文件名称(带后缀）
    var uri: Uri
)
