/*
 * Named series that pairs Int values with nested lists of PaperInfoBean, all starting empty.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class SeriesDataBean {
    var name: String = ""
    var data: ArrayList<Int> = ArrayList()
    var dataList: ArrayList<ArrayList<PaperInfoBean>> = ArrayList()
}
