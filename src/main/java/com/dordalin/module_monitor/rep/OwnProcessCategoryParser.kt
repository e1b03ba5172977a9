/*
 * Fixes DataResponseParser to a list of ProcessCategoryBean for
 * OwnProcessRepository.processCategoryList.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ProcessCategoryBean

import java.util.ArrayList

class OwnProcessCategoryParser : DataResponseParser<ArrayList<ProcessCategoryBean>>()
