/*
 * A leaf node for the node adapter: getChildNode returns null, so it has nothing to expand.
 */
package com.dordalin.module_monitor.bean.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class RootFooterNode extends BaseNode {
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
