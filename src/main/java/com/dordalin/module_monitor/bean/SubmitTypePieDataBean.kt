/*
 * Three PaperInfoBean lists grouped by submission kind, each starting empty.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class SubmitTypePieDataBean() {
    var noSub: ArrayList<PaperInfoBean> = ArrayList()
    var sysSub: ArrayList<PaperInfoBean> = ArrayList()
    var autoSub: ArrayList<PaperInfoBean> = ArrayList()
}
