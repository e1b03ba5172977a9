/*
 * A RowResponseParser that PaperBoardUserRepository.paperInfoList uses to get an ArrayList of
 * PaperInfoBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PaperInfoBean

class PaperBoardInfoListRowParser : RowResponseParser<ArrayList<PaperInfoBean>>()
