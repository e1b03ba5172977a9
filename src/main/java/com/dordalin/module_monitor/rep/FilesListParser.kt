/*
 * Binds RowResponseParser to a ProFileBean list for ProFilesRepository.filesList responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ProFileBean

import java.util.ArrayList

class FilesListParser :RowResponseParser<ArrayList<ProFileBean>>(){
}
