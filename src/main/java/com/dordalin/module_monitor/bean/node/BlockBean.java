/*
 * Serializable tree node for the node adapters: its expansion state comes from BaseExpandNode, and
 * getChildNode returns whatever list setChildNode stored, or null until one is set.
 */
package com.dordalin.module_monitor.bean.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.io.Serializable;
import java.util.List;

/**
 * An area (block): first level of the monitor tree, its stations below; also a record of the
 * block list (system/platf/basedata/block/list).
 */
public class BlockBean extends BaseExpandNode implements Serializable {
    public String id = "", pid = "", name = "", code = "", type = "";
    /**
     * Boxed, so a missing status stays null instead of 0.
     */
    public Integer runningStatus;
    /**
     * Selection flag, false until setChoose is called.
     */
    private boolean choose;
    private List<BaseNode> childNode;

    @Override
    public List<BaseNode> getChildNode() { return childNode; }
    public void setChildNode(List<BaseNode> childNode) { this.childNode = childNode; }
    public String getName() { return name; }
    public String getId() { return id; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
}
