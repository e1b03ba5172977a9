/*
 * Builds the Room database once, on the first read of appDatabase, from the application context
 * with the file name opro_data_base.
 */
package com.dordalin.module_monitor.db

import androidx.room.Room
import com.drarerix.lib_base.application.BaseApplication

object AppDataBaseHelper {

    val appDatabase: AppDataBase by lazy {
        Room.databaseBuilder(BaseApplication.thisApplication, AppDataBase::class.java, "opro_data_base")
            .build()
    }
}
