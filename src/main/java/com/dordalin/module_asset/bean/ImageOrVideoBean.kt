/*
 * Plain record of a file entry with a type code, URL, name and cover URL.
 */
package com.dordalin.module_asset.bean

class ImageOrVideoBean(
    var fileType : Int,
    var fileUrl : String,
    var fileName : String,
    var coverUrl : String)
