/*
 * Holds the same identity and position fields as WellStationBean, without children, flags or
 * readings; its strings default to empty.
 */
package com.dordalin.module_monitor.bean.node;

import java.io.Serializable;

/** A flat record of system/common/listCurWells, as the well caches keep it. */
public class WellStationSubBean implements Serializable {
    public String id = "", pid = "", name = "", code = "", type = "", subSystem = "", rtuCode = "";
    public double lat, lng;
}
