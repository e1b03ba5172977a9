/*
 * Fetches one page of equipment configuration rows for a device from the server, choosing the well
 * filter by the well's type, and suspends until the parsed list arrives.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.bean.node.WellBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class WellEquipmentConfigRepository {

    suspend fun equipmentConfigList(page: Int, wellBean: WellBean, deviceCode: String): ArrayList<EquipmentConfigBean> {
        val param = RxHttp.get(HttpConstants.base_url + "system/platf/basedata/wellequipmentconfig/list")
            .add("pageNum", page)
            .add("pageSize", 20)
            .add("deviceCode",deviceCode)
        // Type "3" filters by rtuCode and type "4" by code; any other type sends no well filter,
        // so the list covers only the device code.
        when(wellBean.type){
            "3"->{
                param.add("rtuCode",wellBean.rtuCode)
            }
            "4"->{
                param.add("wellCode",wellBean.code)
            }
        }
        return param.toParser<ArrayList<EquipmentConfigBean>>(object :
            RowResponseParser<ArrayList<EquipmentConfigBean>>() {}).await()
    }
}
