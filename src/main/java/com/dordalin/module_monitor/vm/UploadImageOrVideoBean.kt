/*
 * Tags the bean as file type 4, fills in its video metadata, then publishes it through
 * serverFileBean.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.VideoUtils

suspend fun ChattingViewModel.uploadImageOrVideoBean(bean: ServerFileBean, compressPath: String) {
    bean.fileType = 4
    // If the dimensions can't be read, width, height and size keep their earlier values.
    VideoUtils.getVideoDimensions(compressPath)?.let {
        bean.width = it.first
        bean.height = it.second
        bean.objSize = FileUtils.getSize(compressPath)
    }
    serverFileBean.value = bean

}
