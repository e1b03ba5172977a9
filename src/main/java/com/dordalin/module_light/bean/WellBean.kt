package com.dordalin.module_light.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp
import java.io.Serializable

/**
 * 井列表
 */
class WellBean(
    /**
     * 父级id
     */
    var pid: String="",
    /**
     * 节点id
     */
    var id: String="",
    /**
     * 节点类型 1-体系 2-小区 3-泵站 4-调蓄池 5-井
     */
    var type: String?="",
    /**
     * 节点名称
     */
    var name: String="",
    /**
     * 节点编码
     */
    var code: String="",
    /**
     * 是否发送告警,1发送报警信息
     */
    var runningStatus: Int?=-1,
    /**
     * 是否为最后一个子项
     */
    var isLastOne: Boolean = false,
    /**
     * 子系统
     */
    var subSystem: String?="",
    /**
     * 子级菜单节点
     */
    override var childNode: MutableList<BaseNode>? = null,
    override var footerNode: BaseNode?,
) : BaseExpandNode(), NodeFooterImp, Serializable
