/*
 * Pairs one user's id and name with an ArrayList of LocationBean records, stored by reference.
 */
package com.dordalin.module_monitor.bean

class PolyLineBean(userId: String, userName: String, locationRecordsList: ArrayList<LocationBean>) {
    var userId:String = userId
    var userName:String = userName
    var locationRecordsList:ArrayList<LocationBean> = locationRecordsList
}
