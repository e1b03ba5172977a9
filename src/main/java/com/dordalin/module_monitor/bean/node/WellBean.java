/*
 * Serializable expandable tree node holding a well's identity, position, running status and
 * readings. Its children come only from setChildNode, and getChildNode returns that list, or null.
 * type and rtuCode are private behind getters and setters, while the other fields are public.
 */
package com.dordalin.module_monitor.bean.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.io.Serializable;
import java.util.List;

/**
 * A well (or a station handed on as one): the leaf of the monitor tree, and each level of the
 * RTU tree, whose level typeSub (1..3) picks its provider.
 */
public class WellBean extends BaseExpandNode implements Serializable {
    public String id = "", pid = "", name = "", code = "", subSystem = "";
    /**
     * Boxed, so an absent status stays null rather than 0.
     */
    public Integer runningStatus;
    public boolean alone, lastOne, firstOne;
    /**
     * Primitive doubles default to 0.0, so a reading that never arrived looks the same as a zero
     * reading.
     */
    public double qjValue, plValue, ppValue, fdValue, dqbValue, sscValue, lat, lng;
    public int typeSub;
    private String type = "", rtuCode = "";
    /**
     * Selection flag, reached only through isChooseZhuji and setChooseZhuji.
     */
    private boolean chooseZhuji;
    private List<BaseNode> childNode;

    @Override
    public List<BaseNode> getChildNode() { return childNode; }
    public void setChildNode(List<BaseNode> childNode) { this.childNode = childNode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSubSystem() { return subSystem; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getRtuCode() { return rtuCode; }
    public void setRtuCode(String rtuCode) { this.rtuCode = rtuCode; }
    public Integer getRunningStatus() { return runningStatus; }
    public boolean getAlone() { return alone; }
    public boolean isLastOne() { return lastOne; }
    public boolean isChooseZhuji() { return chooseZhuji; }
    public void setChooseZhuji(boolean chooseZhuji) { this.chooseZhuji = chooseZhuji; }
}
