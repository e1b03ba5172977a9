/*
 * Selection results for users, members, blocks or a text at a position. Each is an empty default,
 * so subclasses override only what their picker reports.
 */
package com.dordalin.module_monitor.listener

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.node.BlockBean
import java.util.ArrayList

abstract class OnChooseCallback {
    open fun onChooseUser(list: ArrayList<UserBean>) {}
    open fun onChooseMember(list: ArrayList<MemberBean>) {}
    open fun onChooseBlock(choosedList: ArrayList<BlockBean>) {}
    open fun onChoose(text: String, pos: Int) {}
}
