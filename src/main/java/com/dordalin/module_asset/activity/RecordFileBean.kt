/*
 * Turns a LocalMedia from the picker into a ServerFileBean: fileName comes from availablePath, and
 * a null path becomes an empty localPath.
 */
package com.dordalin.module_asset.activity

import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils
import com.luck.picture.lib.entity.LocalMedia

/** A picked file as the record's file lists hold it: a ServerFileBean with its local path. */
object RecordFileBean {
    fun createByLocalMedia(media: LocalMedia) = ServerFileBean().apply {
        fileName = FileUtils.getFileName(media.availablePath)
        localPath = media.availablePath ?: ""
    }
}
