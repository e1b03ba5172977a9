/*
 * A RowResponseParser that PaperInfoListRepository.paperInfoList uses to get an ArrayList of
 * PaperInfoBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PaperInfoBean

class PaperInfoListRowParser : RowResponseParser<ArrayList<PaperInfoBean>>()
