/*
 * Serializable node that extends BaseNode rather than BaseExpandNode, so it carries no expanded
 * state. Its children come from setChildNode, and getChildNode returns null until a list is set.
 * It holds the record's identity, position, status and readings, plus two selection flags that are
 * each read and written through their own accessors.
 */
package com.dordalin.module_monitor.bean.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.io.Serializable;
import java.util.List;

/**
 * One record of the well tree (system/common/listCurWells): type "2" area, "3" station, "4" well.
 * As a station node it always shows its wells (childNode).
 */
public class WellStationBean extends BaseNode implements Serializable {
    /**
     * These default to empty strings, so a fresh instance never returns null from their getters.
     */
    public String id = "", pid = "", name = "", code = "", type = "", subSystem = "", rtuCode = "";
    /**
     * Boxed; null means no status was set.
     */
    public Integer runningStatus;
    /** map zoom level of an area, when the server gives one */
    public Double zoomLevel;
    public boolean alone, lastOne, firstOne;
    /**
     * Primitive doubles start at 0.0, so an absent reading reads as zero.
     */
    public double qjValue, plValue, ppValue, fdValue, dqbValue, sscValue, lat, lng;
    private boolean chooseZhuji, chooseStationAuth;
    private List<BaseNode> childNode;

    @Override
    public List<BaseNode> getChildNode() { return childNode; }
    public void setChildNode(List<BaseNode> childNode) { this.childNode = childNode; }
    public String getId() { return id; }
    public String getPid() { return pid; }
    public String getName() { return name; }
    public String getCode() { return code; }
    public String getType() { return type; }
    public String getSubSystem() { return subSystem; }
    public String getRtuCode() { return rtuCode; }
    public Integer getRunningStatus() { return runningStatus; }
    public boolean isLastOne() { return lastOne; }
    public boolean isChooseZhuji() { return chooseZhuji; }
    public void setChooseZhuji(boolean chooseZhuji) { this.chooseZhuji = chooseZhuji; }
    public boolean isChooseStationAuth() { return chooseStationAuth; }
    public void setChooseStationAuth(boolean chooseStationAuth) { this.chooseStationAuth = chooseStationAuth; }
}
