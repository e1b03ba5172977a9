package com.dordalin.module_monitor.action_ana

import java.io.Serializable
import java.util.ArrayList

//一个数据bean类
class ActionDetailsBean(
    var dataList : ArrayList<DataListBean>,//行为列表
    var dataTotal : Int // 记录总数
): Serializable
