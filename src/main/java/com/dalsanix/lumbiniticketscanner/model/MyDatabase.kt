/*
 * Room database holding the QrData table at schema version 1; Room generates the subclass that
 * implements qrDao.
 */
package com.dalsanix.lumbiniticketscanner.model

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import com.dalsanix.lumbiniticketscanner.model.db.QrDao

@Database(entities = [QrData::class], version = 1)
abstract class MyDatabase : RoomDatabase() {
    abstract fun qrDao(): QrDao
}
