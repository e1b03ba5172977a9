/*
 * Room entity for table welldata, also Serializable so it can be put in Intent extras or a Bundle;
 * its string fields default to empty, so a fresh record has no nulls.
 */
package com.dordalin.module_monitor.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A well, station or block as the caches, the choosers and the search history (table welldata)
 * keep it; subID is the node's id in the well tree.
 */
@Entity(tableName = "welldata")
public class CommonWellBean implements Serializable {
    /**
     * Left at 0, it makes Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Stored under column deviceid, so queries must use that column name.
     */
    @ColumnInfo(name = "deviceid")
    public String subID = "";
    public String name = "", type = "", pid = "", subSystem = "", code = "", rtuCode = "";
    public double lat, lng;
    /**
     * Not stored, so the selection flag lives only in memory and reads back as false.
     */
    @Ignore
    public boolean choosed;

    public String getSubID() { return subID; }
    public void setSubID(String subID) { this.subID = subID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isChoosed() { return choosed; }
}
