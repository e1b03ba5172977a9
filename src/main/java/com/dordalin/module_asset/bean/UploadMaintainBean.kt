/*
 * Mutable, Serializable record made of nine String properties that start empty and three
 * ServerFileBean lists.
 */
package com.dordalin.module_asset.bean

import com.dordalin.module_library.bean.ServerFileBean

import java.io.Serializable
import java.util.ArrayList

class UploadMaintainBean : Serializable {
    var id: String = ""
    var maintainId: String = ""
    var assetsId: String = ""
    var content: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var useTime: String = ""
    var remarks: String = ""
    var person: String = ""

    /**
     * Each instance creates its own empty lists, so changes never leak between objects.
     * Serializing requires every element to be Serializable.
     */
    var pictureIds = ArrayList<ServerFileBean>()

    var videoIds = ArrayList<ServerFileBean>()

    var otherIds = ArrayList<ServerFileBean>()
}
