/*
 * Maps a file path to a file-type icon by how the file name ends, ignoring case.
 */
package com.dordalin.module_monitor.utils

import com.dordalin.module_monitor.R
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils

object ResUtils {
    fun getFileTypeImageResId(filePath: String): Int {
        val fileName = FileUtils.getFileName(filePath)
        // A name that FileUtils returns empty gets the unknown icon.
        if (StringUtils.isEmpty(fileName)) {
            return R.drawable.ic_file_type_unknown
        }
        // The checks run from top to bottom and test the end of the name, not a dotted extension.
        // So report.doc, report.DOCX and even a dotless name such as mydoc all give the word icon.
        return if (fileName.endsWith("doc", true) || fileName.endsWith("docx", true) ||  fileName.endsWith("pages", true)) {
            R.drawable.ic_file_type_word
        }else if (fileName.endsWith("xls", true) || fileName.endsWith("xlsx", true) ||  fileName.endsWith("numbers", true)) {
            R.drawable.ic_file_type_xls
        }else if (fileName.endsWith("ppt", true) || fileName.endsWith("pptx", true) ||  fileName.endsWith("keynote", true)) {
            R.drawable.ic_file_type_ppt
        }else if (fileName.endsWith("pdf", true)) {
            R.drawable.ic_file_type_pdf
        }  else if (fileName.endsWith("txt", true)) {
            R.drawable.ic_file_type_text
        } else if (fileName.endsWith("exe", true)) {
            R.drawable.ic_file_type_exe
        } else {
            R.drawable.ic_file_type_unknown
        }
    }
}
