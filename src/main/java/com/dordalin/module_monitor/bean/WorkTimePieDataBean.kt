/*
 * Holds four PaperInfoBean lists, each starting empty so callers can iterate them without null
 * checks.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class WorkTimePieDataBean() {

    var work0T6Time: ArrayList<PaperInfoBean> = arrayListOf()
    var work00Time: ArrayList<PaperInfoBean> = arrayListOf()
    var work6T8Time: ArrayList<PaperInfoBean> = arrayListOf()
    var work8UpTime: ArrayList<PaperInfoBean> = arrayListOf()
}
