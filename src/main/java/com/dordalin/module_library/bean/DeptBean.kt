/*
 * Holds one department or post entry as a node of an expandable tree list, with every text field
 * starting as an empty string.
 */
package com.dordalin.module_library.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

class DeptBean: BaseExpandNode(), Serializable {
    var deptId = ""

    var deptName = ""

    var name = ""

    var label = ""

    var id = ""

    var postName = ""

    var postId = ""

    var type = ""

    var pid = ""

    var centerId = ""

    var centerName = ""

    var hasConfirmStatus: String? = ""

    var typeSub: Int = 1

    var children: ArrayList<DeptBean>? = ArrayList()

    /**
     * These are the child rows the expandable list reads, and they are a separate list from
     * children, so filling one leaves the other unchanged.
     */
    override var childNode: ArrayList<BaseNode> = ArrayList()
}
