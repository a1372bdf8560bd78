/*
 * Runs the `QrDao` operations against the `QrData` table. The constructor builds three reusable
 * statement helpers. `insert` and `delete` wrap their adapter call in a transaction, and
 * `deleteAll` borrows the shared statement and returns it afterwards. `getAll` returns a Flowable
 * whose query reruns each time the database's invalidation tracker reports a `QrData` change.
 */
package com.dalsanix.lumbiniticketscanner.model.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dalsanix.lumbiniticketscanner.model.QrData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class QrDao_Impl implements QrDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQrData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQrData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QrDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQrData = new EntityInsertionAdapter<QrData>(__db) {
      @Override
      public String createQuery() {
        // Because of REPLACE, inserting (1000,"A") and then (1000,"B") leaves one row, (1000,"B").
        return "INSERT OR REPLACE INTO `QrData`(`timeStamp`,`ticketId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrData value) {
        // Placeholders are numbered from 1 in column order. A null timestamp binds NULL, and since
        // `timeStamp` is an INTEGER primary key, SQLite then assigns it the next rowid.
        if (value.getTimeStamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTimeStamp());
        }
        if (value.getTicketId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTicketId());
        }
      }
    };
    this.__deletionAdapterOfQrData = new EntityDeletionOrUpdateAdapter<QrData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by `timeStamp` alone; `ticketId` plays no part.
        return "DELETE FROM `QrData` WHERE `timeStamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrData value) {
        // A null timestamp binds NULL, and `= NULL` matches no row, so nothing is deleted.
        if (value.getTimeStamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTimeStamp());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Having no WHERE clause, this removes every row.
        final String _query = "DELETE from QrData";
        return _query;
      }
    };
  }

  @Override
  public void insert(QrData qrData) {
    // The transaction makes the write atomic, and its end is when the tracker learns that `QrData`
    // changed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQrData.insert(qrData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(QrData qrData) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfQrData.handle(qrData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The compiled statement is shared, so it is released in the finally block, after the
    // transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<QrData>> getAll() {
    final String _sql = "SELECT * FROM QrData";
    // The 0 is the number of bind arguments, since the query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming `QrData` ties the Flowable to that table's invalidations, and the Callable runs again
    // for each emission.
    return RxRoom.createFlowable(__db, new String[]{"QrData"}, new Callable<List<QrData>>() {
      @Override
      public List<QrData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
          final int _cursorIndexOfTicketId = _cursor.getColumnIndexOrThrow("ticketId");
          // The list is sized to the row count so adding rows never grows it.
          final List<QrData> _result = new ArrayList<QrData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QrData _item;
            final Long _tmpTimeStamp;
            // NULL is checked first because `getLong` cannot report it, which keeps a missing
            // timestamp null rather than a number.
            if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
              _tmpTimeStamp = null;
            } else {
              _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            }
            final String _tmpTicketId;
            // `getString` already yields null for NULL, so no check is needed here.
            _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
            _item = new QrData(_tmpTimeStamp,_tmpTicketId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused on every re-query, so it is released only when this Callable
        // is finalized.
        _statement.release();
      }
    });
  }
}
