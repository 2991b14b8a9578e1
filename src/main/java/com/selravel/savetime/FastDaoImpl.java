/*
 * Stores and reads Fast rows in a Room-managed SQLite table named Fast, backed by a shared
 * AppDatabase. The constructor builds the insert, delete, update and delete-all statements once,
 * and the write methods run them inside database transactions. Each read runs a SELECT ordered by
 * trend and maps every cursor row to a Fast through its seven-value constructor. Methods taking a
 * Continuation hand a Callable to CoroutinesRoom.execute, so callers suspend until it finishes.
 * insert is the one blocking write, and observeAll returns LiveData that re-queries whenever the
 * Fast table changes.
 */
package com.selravel.savetime;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selravel.savetime.mvvm.model.db.AppDatabase;
import com.selravel.savetime.mvvm.model.db.Fast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FastDaoImpl implements FastDao {
  /**
   * Shared by every adapter, query and transaction below; its invalidation tracker also drives
   * observeAll.
   */
  private final AppDatabase database;

  /**
   * Used by both insert and insertAndGetId, so a change to its SQL or binding affects both paths.
   */
  private final EntityInsertionAdapter<Fast> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Fast> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<Fast> updateAdapter;

  /**
   * One compiled DELETE reused across calls; every acquire must be matched by a release or the
   * shared statement stays taken.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public FastDaoImpl(AppDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<Fast>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a Fast with id 0 is written without an
        // explicit id while id 5 binds as 5; OR REPLACE removes a row that conflicts on a unique
        // key before inserting the new one.
        return "INSERT OR REPLACE INTO `Fast` (`id`,`length`,`trend`,`syncState`,`syncTime`,`uuid`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Fast entity) {
        // Bind positions 1 to 7 follow the column list in createQuery exactly; reordering either
        // side silently writes values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getLength());
        statement.bindLong(3, entity.getTrend());
        statement.bindLong(4, entity.getSyncState());
        statement.bindLong(5, entity.getSyncTime());
        statement.bindLong(6, entity.getUuid());
        statement.bindLong(7, entity.getVersion());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Fast>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so the other fields of the passed Fast have no effect on which row
        // is removed.
        return "DELETE FROM `Fast` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Fast entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Fast>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and raise an error instead of
        // replacing rows; id is written back from the same entity, so it never changes here.
        return "UPDATE OR ABORT `Fast` SET `id` = ?,`length` = ?,`trend` = ?,`syncState` = ?,`syncTime` = ?,`uuid` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Fast entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getLength());
        statement.bindLong(3, entity.getTrend());
        statement.bindLong(4, entity.getSyncState());
        statement.bindLong(5, entity.getSyncTime());
        statement.bindLong(6, entity.getUuid());
        statement.bindLong(7, entity.getVersion());
        // The eighth parameter fills the WHERE clause with the same id, so only the row with that
        // id is updated, and nothing changes when no such row exists.
        statement.bindLong(8, entity.getId());
      }
    };
    // Deletes every row with no condition; used only by deleteAll.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Fast";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every Fast field is bound and read directly as a long or int.
   */
  public static List<Class<?>> getConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getAll(final Continuation<? super List<Fast>> arg0) {
    final String _sql = "select * From Fast order by trend";
    // Acquired with zero arguments; it is released in the finally block, so each call needs a
    // fresh statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the running query be cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Fast>>() {
      @Override
      public List<Fast> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<Fast> _result = new ArrayList<Fast>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Fast _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLength;
            _tmpLength = _cursor.getInt(_cursorIndexOfLength);
            final int _tmpTrend;
            _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final long _tmpSyncTime;
            _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
            final long _tmpUuid;
            _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            // Argument order must match the Fast constructor: id, length, trend, syncState,
            // syncTime, uuid, version.
            _item = new Fast(_tmpId,_tmpLength,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally frees both even when mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  @Override
  public Object getBySyncState(final int syncState,
      final Continuation<? super List<Fast>> arg1) {
    final String _sql = "select * From Fast Where syncState = ? order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Position 1 is the only placeholder in the query, so syncState 2 returns just the rows whose
    // syncState is 2.
    _statement.bindLong(_argIndex, syncState);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Fast>>() {
      @Override
      public List<Fast> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<Fast> _result = new ArrayList<Fast>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Fast _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLength;
            _tmpLength = _cursor.getInt(_cursorIndexOfLength);
            final int _tmpTrend;
            _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final long _tmpSyncTime;
            _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
            final long _tmpUuid;
            _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _item = new Fast(_tmpId,_tmpLength,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public LiveData<List<Fast>> observeAll() {
    // Rows with a negative syncState are hidden: a row with -1 is left out, while rows with 0 or 1
    // are emitted.
    final String _sql = "select * From Fast where syncState>=0 order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable is rerun each time the Fast table is invalidated, so the same statement is
    // reused across runs instead of being released after each one.
    return database.getInvalidationTracker().createLiveData(new String[] {"Fast"}, false, new Callable<List<Fast>>() {
      @Override
      public List<Fast> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<Fast> _result = new ArrayList<Fast>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Fast _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLength;
            _tmpLength = _cursor.getInt(_cursorIndexOfLength);
            final int _tmpTrend;
            _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final long _tmpSyncTime;
            _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
            final long _tmpUuid;
            _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _item = new Fast(_tmpId,_tmpLength,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement must survive for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the reused statement only once the Callable itself is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final Fast fast) {
    // Throws if called while a suspending Room transaction is active, since this blocking write
    // would not join it.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(fast);
      // Marking success before endTransaction commits the insert; if insertAndReturnId throws,
      // endTransaction rolls the transaction back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Object delete(final Fast fast, final Continuation<? super Unit> arg1) {
    // Passing true marks the work as transactional for CoroutinesRoom, which runs it on Room's
    // transaction executor.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Runs the id-matched DELETE built in the constructor.
          deleteAdapter.handle(fast);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object update(final Fast fast, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Runs the id-matched UPDATE OR ABORT; a constraint failure throws and the transaction
          // is rolled back.
          updateAdapter.handle(fast);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object getLatest(final Continuation<? super Fast> arg0) {
    // Descending trend with limit 1 picks the single row with the highest trend; among equal
    // trends the row chosen is not fixed by the query.
    final String _sql = "select * from Fast order by trend desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Fast>() {
      @Override
      public Fast call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final Fast _result;
          // An empty table leaves moveToFirst false, so the continuation receives null rather than
          // an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpLength;
            _tmpLength = _cursor.getInt(_cursorIndexOfLength);
            final int _tmpTrend;
            _tmpTrend = _cursor.getInt(_cursorIndexOfTrend);
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final long _tmpSyncTime;
            _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
            final long _tmpUuid;
            _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result = new Fast(_tmpId,_tmpLength,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  @Override
  public Object insertAndGetId(final Fast fast, final Continuation<? super Long> arg1) {
    // Suspending counterpart of insert, using the same adapter and the same commit-or-rollback
    // pattern.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          long _result = insertAdapter.insertAndReturnId(fast);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released after endTransaction, so the shared
        // statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          // The number of deleted rows is returned by executeUpdateDelete but discarded.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, arg0);
  }
}
