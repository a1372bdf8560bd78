/*
 * Stores and reads QR records through Room. insert overwrites a row whose key clashes, delete
 * removes one record, deleteAll empties the table, and getAll streams the whole table.
 */
package com.dalsanix.lumbiniticketscanner.model.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.dalsanix.lumbiniticketscanner.model.QrData
import io.reactivex.Flowable

/**
 * QrDao_Impl carries the generated SQL for these queries.
 */
@Dao
interface QrDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(qrData: QrData)

    @Delete
    fun delete(qrData: QrData)

    @Query("DELETE from QrData")
    fun deleteAll()

    /**
     * Room's Flowable emits the full list again each time the QrData table changes.
     */
    @Query("SELECT * FROM QrData")
    fun getAll(): Flowable<List<QrData>>
}
