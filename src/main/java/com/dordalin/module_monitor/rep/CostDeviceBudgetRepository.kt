/*
 * Loads the device cost budget figures for one project with a GET to costDevicesAllListCount.
 * RowResponseParser is not used here, and DataResponseParser turns the reply into one
 * CostWorkBudgetTotalBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CostWorkBudgetTotalBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CostDeviceBudgetRepository {
    /**
     * 获取总现场设备费预算列表
     */
    suspend fun costDeviceList(
        proBean: ProBean
    ): CostWorkBudgetTotalBean {
        // Only proBean.id is sent, as projectId.
        return RxHttp.get(HttpConstants.base_url + "project/costDevices/costDevicesAllListCount")
            .add("projectId", proBean.id)
            .toParser<CostWorkBudgetTotalBean>(object : DataResponseParser<CostWorkBudgetTotalBean>() {})
            .await()
    }
}
