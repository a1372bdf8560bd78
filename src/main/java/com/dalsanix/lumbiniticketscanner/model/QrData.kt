/*
 * Room row keyed by timeStamp, so each value appears in only one row, carrying a ticketId.
 */
package com.dalsanix.lumbiniticketscanner.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class QrData(
    @PrimaryKey val timeStamp : Long?,
    val ticketId: String?)
