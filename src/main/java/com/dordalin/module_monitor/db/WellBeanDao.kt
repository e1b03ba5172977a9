/*
 * Room DAO over the welldata table whose suspend functions insert, read and delete CommonWellBean
 * rows, so every call has to be made from a coroutine. Room generates the implementation from
 * these annotations.
 */
package com.dordalin.module_monitor.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dordalin.module_monitor.bean.CommonWellBean

@Dao
interface WellBeanDao {

    /**
     * REPLACE overwrites any row that has the same primary key, and the returned Long is the row
     * id of the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWellBean(wellBean: CommonWellBean): Long

    @Query("DELETE FROM welldata WHERE id = :id")
    suspend fun deleteWellBeanByID(id: Long)

    @Query("SELECT * FROM welldata")
    suspend fun queryAllWellBean(): List<CommonWellBean>

    /**
     * This is an exact equality match on deviceid, with no LIKE pattern, whatever the parameter
     * name suggests.
     */
    @Query("SELECT * FROM welldata WHERE deviceid = :nameLike")
    suspend fun queryWellBeanByDeviceId(nameLike: String): List<CommonWellBean>

    @Query("SELECT * FROM welldata WHERE id = :id")
    suspend fun queryWellBeanByID(id: Long): CommonWellBean

    @Query("DELETE FROM welldata")
    suspend fun deleteAllWellBean()

}
