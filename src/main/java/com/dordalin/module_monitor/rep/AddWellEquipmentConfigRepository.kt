/*
 * Edits or deletes a well equipment configuration record through form-encoded POSTs, returning the
 * server's parsed string result. The class holds no state, and each method is a single suspending
 * request.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.bean.node.WellBean
import rxhttp.RxHttp
import rxhttp.toParser

class AddWellEquipmentConfigRepository {
    suspend fun delConfig(id: String): String {
        return RxHttp.postForm(HttpConstants.base_url + "system/platf/basedata/wellequipmentconfig/del")
            .add("id", id)
            .toParser<String>(object : DataResponseParser<String>() {}).await()
    }

    /**
     * The form merges three sources. Device code and number come from the parameters, the record
     * id and other device fields come from bean, and the well code and name come from wellBean.
     * The id from bean selects which record is updated.
     */
    suspend fun editEquipmentConfig(deviceCode: String, deviceNo: String, wellBean: WellBean, bean: EquipmentConfigBean): String {
        return RxHttp.postForm(HttpConstants.base_url + "system/platf/basedata/wellequipmentconfig/edit")
            .add("deviceCode", deviceCode)
            .add("deviceNo", deviceNo)
            .add("id", bean.id)
            .add("wellCode", wellBean.code)
            .add("rtuCode", bean.rtuCode)
            .add("deviceNo2", bean.deviceNo2)
            .add("deviceNum", bean.deviceNum)
            .add("isAuto", bean.isAuto)
            .add("wellName", wellBean.name)
            .toParser<String>(object : DataResponseParser<String>() {}).await()
    }
}
