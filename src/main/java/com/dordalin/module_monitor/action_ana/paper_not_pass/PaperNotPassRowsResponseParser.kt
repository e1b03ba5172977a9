/*
 * Binds RowResponseParser to ArrayList<PaperInfoBean> so the repository can parse a response into
 * that list type.
 */
package com.dordalin.module_monitor.action_ana.paper_not_pass

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PaperInfoBean

class PaperNotPassRowsResponseParser : RowResponseParser<ArrayList<PaperInfoBean>>()
