/*
 * Holds a department progress string and a nullable sub-list that starts empty.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

/**
 * 组织-部门信息
 */
class GroupDeptPerformanceBean {
    var deptProgress =""
    var subList : ArrayList<SubListBean>? = ArrayList()
}
