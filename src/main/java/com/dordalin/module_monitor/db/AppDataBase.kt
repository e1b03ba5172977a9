/*
 * Declares the Room database, at schema version 1, that stores CommonWellBean rows and hands out
 * their DAO through getWellBeanDao.
 */
package com.dordalin.module_monitor.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dordalin.module_monitor.bean.CommonWellBean

@Database(entities = [CommonWellBean::class], version = 1, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {
    abstract fun getWellBeanDao(): WellBeanDao
}
