/*
 * Builds the Room SQLite database that stores scanned QR records in one table, `QrData`.
 * `createOpenHelper` supplies a delegate that creates, drops, opens and validates that table at
 * schema version 1. `createInvalidationTracker` watches the same table so observers hear of
 * writes. `clearAllTables` empties it inside a transaction, and `qrDao` lazily creates one DAO
 * bound to this database and returns it on every later call.
 */
package com.dalsanix.lumbiniticketscanner.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dalsanix.lumbiniticketscanner.model.db.QrDao;
import com.dalsanix.lumbiniticketscanner.model.db.QrDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MyDatabase_Impl extends MyDatabase {
  /**
   * Volatile so that the unlocked first check in `qrDao` sees a fully built DAO published by
   * another thread.
   */
  private volatile QrDao _qrDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version, and the hash string after the delegate
    // is the same value `createAllTables` writes into `room_master_table`, so a schema change must
    // keep the two in step.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `timeStamp` is the only key, so two scans with the same timestamp collide, and the DAO's
        // INSERT OR REPLACE keeps only the later one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QrData` (`timeStamp` INTEGER, `ticketId` TEXT, PRIMARY KEY(`timeStamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 leaves a single master row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1d72f5b72b7b0ab8eb0cbb28585dd42c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `QrData` is dropped; the master table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `QrData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks run only when a callback list exists.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // `mDatabase` is stored before the tracker and callbacks run, so both can work against
        // this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: nullable INTEGER `timeStamp` at primary-key position 1, and nullable
        // TEXT `ticketId` at position 0, meaning not part of the key.
        final HashMap<String, TableInfo.Column> _columnsQrData = new HashMap<String, TableInfo.Column>(2);
        _columnsQrData.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 1));
        _columnsQrData.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrData = new TableInfo("QrData", _columnsQrData, _foreignKeysQrData, _indicesQrData);
        final TableInfo _existingQrData = TableInfo.read(_db, "QrData");
        // Any difference from the table actually read, such as an added NOT NULL, aborts opening,
        // and the message prints both layouts.
        if (! _infoQrData.equals(_existingQrData)) {
          throw new IllegalStateException("Migration didn't properly handle QrData(com.dalsanix.lumbiniticketscanner.model.QrData).\n"
                  + " Expected:\n" + _infoQrData + "\n"
                  + " Found:\n" + _existingQrData);
        }
      }
    }, "1d72f5b72b7b0ab8eb0cbb28585dd42c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only `QrData` is tracked, and this is what lets `getAll`'s Flowable re-query after writes.
    return new InvalidationTracker(this, "QrData");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, so callers must clear tables from a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QrData`");
      super.setTransactionSuccessful();
    } finally {
      // `endTransaction` runs even if the delete throws, so a failed delete is rolled back and the
      // transaction never stays open.
      super.endTransaction();
    }
  }

  @Override
  public QrDao qrDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_qrDao != null) {
      return _qrDao;
    } else {
      synchronized(this) {
        if(_qrDao == null) {
          _qrDao = new QrDao_Impl(this);
        }
        return _qrDao;
      }
    }
  }
}
