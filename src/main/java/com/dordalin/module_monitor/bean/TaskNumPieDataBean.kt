/*
 * Holds four PaperInfoBean lists, each created empty so callers can add to them without null
 * checks.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class TaskNumPieDataBean {
    var taskNum1: ArrayList<PaperInfoBean> = arrayListOf()
    var taskNum2: ArrayList<PaperInfoBean> = arrayListOf()
    var taskNum3: ArrayList<PaperInfoBean> = arrayListOf()
    var taskNum4Up: ArrayList<PaperInfoBean> = arrayListOf()
}
