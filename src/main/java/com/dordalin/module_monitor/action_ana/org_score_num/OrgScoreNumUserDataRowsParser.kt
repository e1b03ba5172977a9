/*
 * Declares the parser the repository passes to toParser; it only fixes RowResponseParser's type to
 * ArrayList<RaterBean> and adds nothing.
 */
package com.dordalin.module_monitor.action_ana.org_score_num

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.RaterBean

class OrgScoreNumUserDataRowsParser:RowResponseParser<ArrayList<RaterBean>>(){}
