/*
 * Suspend facade over WellBeanDao that forwards each call unchanged, with the DAO, and through it
 * the database, fetched lazily on first use. It offers no query by device id and discards the row
 * id that the DAO's insert returns.
 */
package com.dordalin.module_monitor.db

import com.dordalin.module_monitor.bean.CommonWellBean

object WellBeanHelper {

    private val wellBeanDao by lazy { AppDataBaseHelper.appDatabase.getWellBeanDao() }

    suspend fun insertWellBean(wellBean: CommonWellBean) {
        wellBeanDao.insertWellBean(wellBean)
    }

    suspend fun deleteWellBeanByID(id: Long) {
        wellBeanDao.deleteWellBeanByID(id)
    }

    suspend fun queryAllWellBean(): List<CommonWellBean> {
        return wellBeanDao.queryAllWellBean()
    }

    suspend fun queryWellBeanByID(id: Long): CommonWellBean {
        return wellBeanDao.queryWellBeanByID(id)
    }

    suspend fun deleteAllWellBean() {
        wellBeanDao.deleteAllWellBean()
    }

}
