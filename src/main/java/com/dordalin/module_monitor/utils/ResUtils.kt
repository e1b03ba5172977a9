package com.dordalin.module_monitor.utils

import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils

object ResUtils {
    /**
     * Picks an icon from the file name's ending, ignoring case. An empty name gives the unknown
     * icon.
     */
    fun getFileTypeImageResId(filePath: String): Int {
        val fileFormat = FileUtils.getFileName(filePath)
        if (StringUtils.isEmpty(fileFormat)) {
            return R.drawable.ic_file_type_unknown
        }
        // The match is on the bare suffix, with no dot required. Example: "Report.DOCX" and
        // "mydoc" both get the Word icon.
        return if (fileFormat.endsWith("doc", true) || fileFormat.endsWith("docx", true) ||  fileFormat.endsWith("pages", true)) {
            R.drawable.ic_file_type_word
        }else if (fileFormat.endsWith("xls", true) || fileFormat.endsWith("xlsx", true) ||  fileFormat.endsWith("numbers", true)) {
            R.drawable.ic_file_type_xls
        }else if (fileFormat.endsWith("ppt", true) || fileFormat.endsWith("pptx", true) ||  fileFormat.endsWith("keynote", true)) {
            R.drawable.ic_file_type_ppt
        }else if (fileFormat.endsWith("pdf", true)) {
            R.drawable.ic_file_type_pdf
        }  else if (fileFormat.endsWith("txt", true)) {
            R.drawable.ic_file_type_text
        } else if (fileFormat.endsWith("exe", true)) {
            R.drawable.ic_file_type_exe
        } else {
            R.drawable.ic_file_type_unknown
        }
    }
}
