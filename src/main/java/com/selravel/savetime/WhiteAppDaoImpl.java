/*
 * Maps rows of the WhiteApp table to WhiteApp objects and back through the WhiteAppDao methods.
 * The constructor builds three entity adapters and one shared statement around the same
 * AppDatabase. Every write borrows one of them inside a begin, mark-successful, end transaction
 * that CoroutinesRoom runs. Each row read acquires a pooled RoomSQLiteQuery, binds its arguments
 * by position, runs it, and turns each cursor row into a WhiteApp with the same eleven-column
 * mapping, then closes the cursor and releases the query; exists reads a single number instead.
 * The LiveData reads keep their bound query for the whole observation and release it only when the
 * callable is finalized.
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
import com.selravel.savetime.mvvm.model.db.WhiteApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * This DAO reads and writes the WhiteApp table of AppDatabase. Writes go through suspend
 * functions that run in a transaction. Reads come in suspend, blocking and LiveData forms. Most
 * list queries hide rows with a negative `syncState` and sort by `trend` in ascending order.
 */
public final class WhiteAppDaoImpl implements WhiteAppDao {
  /**
   * The database that every adapter, statement and query in this class runs against; it also
   * supplies the transactions around writes and the invalidation tracker that drives the LiveData
   * reads.
   */
  private final AppDatabase __db;

  /**
   * Holds the INSERT OR ABORT statement used by insert and insertAll, binding one WhiteApp per
   * execution.
   */
  private final EntityInsertionAdapter<WhiteApp> __insertionAdapterOfWhiteApp;

  /**
   * Deletes by primary key only, so the WhiteApp passed to delete needs nothing but a correct id.
   */
  private final EntityDeletionOrUpdateAdapter<WhiteApp> __deletionAdapterOfWhiteApp;

  /**
   * Rewrites every column of the row whose id matches the object's id; used by update and
   * updateAll.
   */
  private final EntityDeletionOrUpdateAdapter<WhiteApp> __updateAdapterOfWhiteApp;

  /**
   * Holds the delete-all statement; deleteAll pairs each acquire with a release so the cached
   * statement is free for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement holders around the given database; no SQL runs until one of the DAO
   * methods is called.
   */
  public WhiteAppDaoImpl(AppDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhiteApp = new EntityInsertionAdapter<WhiteApp>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind positions used in bind below, so a new column needs both
        // changed together. nullif(?, 0) turns an id of 0 into NULL for the insert, while any
        // other id is inserted as given. OR ABORT makes a constraint clash, such as a duplicate
        // key, abort the statement and throw.
        return "INSERT OR ABORT INTO `WhiteApp` (`id`,`tomatoIndexId`,`scheduleIndexId`,`pkg`,`mainActivity`,`maxLen`,`trend`,`syncState`,`syncTime`,`uuid`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteApp entity) {
        // Bound as a plain number; with nullif in the query, an object built with id 0 reaches the
        // table as NULL, while id 42 is inserted as 42.
        stmt.bindLong(1, entity.getId());
        // A null string is bound with bindNull rather than passed to bindString. The reads compare
        // these columns with = or with '', and a NULL column never satisfies either, so a row
        // whose tomatoIndexId is NULL is not matched by getAllByTomato, getUnassigned, findByIds
        // or exists.
        if (entity.getTomatoIndexId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getTomatoIndexId());
        }
        if (entity.getScheduleIndexId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getScheduleIndexId());
        }
        if (entity.getPkg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getPkg());
        }
        if (entity.getMainActivity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getMainActivity());
        }
        // The six numeric columns have no null path: each getter value goes straight to bindLong,
        // with int values widened to long without loss.
        stmt.bindLong(6, entity.getMaxLen());
        stmt.bindLong(7, entity.getTrend());
        stmt.bindLong(8, entity.getSyncState());
        stmt.bindLong(9, entity.getSyncTime());
        stmt.bindLong(10, entity.getUuid());
        stmt.bindLong(11, entity.getVersion());
      }
    };
    this.__deletionAdapterOfWhiteApp = new EntityDeletionOrUpdateAdapter<WhiteApp>(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose id equals the object's id; if none exists the statement changes
        // nothing and raises no error.
        return "DELETE FROM `WhiteApp` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteApp entity) {
        // Only the id is bound, so the other fields of the object may be stale without changing
        // which row is removed.
        stmt.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfWhiteApp = new EntityDeletionOrUpdateAdapter<WhiteApp>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, id included, on the row picked by WHERE id; OR ABORT makes a
        // constraint clash abort this statement and throw.
        return "UPDATE OR ABORT `WhiteApp` SET `id` = ?,`tomatoIndexId` = ?,`scheduleIndexId` = ?,`pkg` = ?,`mainActivity` = ?,`maxLen` = ?,`trend` = ?,`syncState` = ?,`syncTime` = ?,`uuid` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteApp entity) {
        // The SET value for id comes from the same getter as the WHERE key at position 12, so an
        // update never moves a row to a different id.
        stmt.bindLong(1, entity.getId());
        // Same null handling as the insert binding; both bind methods use positions 1 to 11 in the
        // same column order.
        if (entity.getTomatoIndexId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getTomatoIndexId());
        }
        if (entity.getScheduleIndexId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getScheduleIndexId());
        }
        if (entity.getPkg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getPkg());
        }
        if (entity.getMainActivity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getMainActivity());
        }
        stmt.bindLong(6, entity.getMaxLen());
        stmt.bindLong(7, entity.getTrend());
        stmt.bindLong(8, entity.getSyncState());
        stmt.bindLong(9, entity.getSyncTime());
        stmt.bindLong(10, entity.getUuid());
        stmt.bindLong(11, entity.getVersion());
        // Twelfth parameter, the WHERE key. An object whose id matches no row updates nothing;
        // Room counts affected rows, but the update methods here do not return that count.
        stmt.bindLong(12, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears the whole table, including the rows with negative
        // syncState that the filtered reads hide.
        final String _query = "delete from WhiteApp";
        return _query;
      }
    };
  }

  /**
   * Inserts the list in one transaction and returns the row ids in list order: a list of three
   * objects gives a list of three ids, the first id for the first object. If any insert aborts,
   * the exception skips setTransactionSuccessful, so the whole batch rolls back and none of the
   * list is kept.
   */
  @Override
  public Object insertAll(final List<WhiteApp> whiteApps,
      final Continuation<? super List<Long>> continuation) {
    // The true argument tells CoroutinesRoom the block is a transaction, so Room runs it on its
    // transaction dispatcher rather than its query dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Begin, mark successful, end: endTransaction commits only if setTransactionSuccessful ran
        // and otherwise rolls back, so these three calls must keep this order.
        __db.beginTransaction();
        try {
          // Runs the insert statement once per element and collects each row id; an empty list
          // returns an empty list and writes nothing.
          List<Long> _result = __insertionAdapterOfWhiteApp.insertAndReturnIdsList(whiteApps);
          // Reached only when every insert succeeded; an exception from any of them jumps straight
          // to the finally block.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // In finally so the transaction is closed on both success and failure; otherwise the
          // connection would stay inside an open transaction.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Updates the given rows by id.
  @Override
  public Object updateAll(final List<WhiteApp> whiteApps,
      final Continuation<? super Unit> continuation) {
    // Uses the same transaction pattern as insertAll: the updates in the list apply together or,
    // on an exception, none of them do.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the update statement once per element; objects whose id matches no row are
          // skipped without error, and the summed count of changed rows is discarded.
          __updateAdapterOfWhiteApp.handleMultiple(whiteApps);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-row form of insertAll; the returned Long is the row id of the new row, read back after
   * the insert.
   */
  @Override
  public Object insert(final WhiteApp whiteApp, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the object, runs the insert and returns the row id; an abort
          // throws before setTransactionSuccessful, so nothing is kept.
          long _result = __insertionAdapterOfWhiteApp.insertAndReturnId(whiteApp);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row with the object's id inside a transaction; a missing row is not an error.
   */
  @Override
  public Object delete(final WhiteApp whiteApp, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle acquires the delete statement, binds the id, runs it and releases the statement
          // again.
          __deletionAdapterOfWhiteApp.handle(whiteApp);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites the row with the object's id from all of the object's fields, inside a transaction.
   */
  @Override
  public Object update(final WhiteApp whiteApp, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If no row has this id, nothing changes and no error is raised.
          __updateAdapterOfWhiteApp.handle(whiteApp);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Empties the table inside one transaction and returns nothing.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released after it, so the statement is held only
        // while this call uses it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Returns the number of deleted rows, which this method does not pass on; an empty table
          // gives 0.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction and inside finally, so an exception from the delete
          // still frees the statement for the next deleteAll.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Returns every row sorted by ascending trend. Unlike the other list reads it has no syncState
   * filter, so rows with negative syncState are included.
   */
  @Override
  public Object getAll(final Continuation<? super List<WhiteApp>> continuation) {
    final String _sql = "select * From WhiteApp order by trend";
    // RoomSQLiteQuery.acquire takes a pooled query sized for zero bind arguments; it must be
    // released exactly once, which the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom.execute so the read is linked to cancellation of the calling
    // coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for this read-only block.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        // The cursor is closed in finally, whether the loop completes or a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is missing, so a renamed column fails here rather than showing up
          // later as a wrong value.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          // Sized to the row count so the list does not grow during the loop; zero rows give an
          // empty list, not null.
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            // Each of the four string columns is checked with isNull first, so a NULL column
            // becomes a null field on the WhiteApp.
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            // Numeric columns are read without a null check; the insert and update bindings never
            // bind NULL to them.
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            // Arguments follow the insert statement's column order; swapping two arguments of the
            // same type here, such as maxLen and trend, would still compile but would put each
            // value in the other field.
            _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Close before release: the cursor is finished with the query, and release returns the
          // query to the pool for reuse.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking read of the rows with the given scheduleIndexId and a syncState of 0 or more, sorted
   * by trend. A null argument is bound as NULL, and since scheduleIndexId = NULL is never true in
   * SQL, the result is an empty list rather than the rows with a NULL column.
   */
  @Override
  public List<WhiteApp> getAllBySchedule(final String scheduleIndexId) {
    // Same SQL as getLiveBySchedule, which provides the observed version of this list.
    final String _sql = "select * From WhiteApp Where scheduleIndexId = ? and syncState>=0 order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Position 1 is the only placeholder; bindNull keeps a null argument away from bindString.
    if (scheduleIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleIndexId);
    }
    // Fails if the caller is inside a suspending transaction opened through Room's coroutine API,
    // where a blocking read on this thread is not allowed; otherwise it does nothing.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, not through CoroutinesRoom, so the caller's thread does the work
    // and waits for it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
      final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
      final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
      final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhiteApp _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTomatoIndexId;
        if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
          _tmpTomatoIndexId = null;
        } else {
          _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
        }
        final String _tmpScheduleIndexId;
        if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
          _tmpScheduleIndexId = null;
        } else {
          _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
        }
        final String _tmpPkg;
        if (_cursor.isNull(_cursorIndexOfPkg)) {
          _tmpPkg = null;
        } else {
          _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        }
        final String _tmpMainActivity;
        if (_cursor.isNull(_cursorIndexOfMainActivity)) {
          _tmpMainActivity = null;
        } else {
          _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
        }
        final int _tmpMaxLen;
        _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
        _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
        _result.add(_item);
      }
      // Returns an empty list, never null, when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getAllBySchedule but filtered on tomatoIndexId; a null argument likewise returns an
   * empty list.
   */
  @Override
  public List<WhiteApp> getAllByTomato(final String tomatoIndexId) {
    // Only rows with non-negative syncState are kept; a row with syncState -1, for example, is
    // left out.
    final String _sql = "select * From WhiteApp Where tomatoIndexId = ? and syncState>=0 order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tomatoIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tomatoIndexId);
    }
    // Called before the query runs, so a call from inside a suspending transaction fails before
    // any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
      final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
      final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
      final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhiteApp _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTomatoIndexId;
        if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
          _tmpTomatoIndexId = null;
        } else {
          _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
        }
        final String _tmpScheduleIndexId;
        if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
          _tmpScheduleIndexId = null;
        } else {
          _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
        }
        final String _tmpPkg;
        if (_cursor.isNull(_cursorIndexOfPkg)) {
          _tmpPkg = null;
        } else {
          _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        }
        final String _tmpMainActivity;
        if (_cursor.isNull(_cursorIndexOfMainActivity)) {
          _tmpMainActivity = null;
        } else {
          _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
        }
        final int _tmpMaxLen;
        _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
        _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Suspend read of the rows whose tomatoIndexId and scheduleIndexId are both the empty string and
   * whose syncState is 0 or more, sorted by trend.
   */
  @Override
  public Object getUnassigned(final Continuation<? super List<WhiteApp>> continuation) {
    // '' is a literal empty string, not NULL: a row with a NULL id column does not count as
    // unassigned here.
    final String _sql = "select * From WhiteApp Where tomatoIndexId = '' and scheduleIndexId = '' and syncState>=0 order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A read-only block with no transaction; the list is built and handed to the continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Observable form of getUnassigned: the query reruns whenever the WhiteApp table changes while
   * the LiveData is active, and each run posts a fresh list.
   */
  @Override
  public LiveData<List<WhiteApp>> getUnassignedLive() {
    final String _sql = "select * From WhiteApp Where tomatoIndexId = '' and scheduleIndexId = '' and syncState>=0 order by trend";
    // Acquired once for the life of the LiveData rather than once per run, because the callable
    // below may run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells the invalidation tracker which writes trigger a rerun; false runs
    // each query without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WhiteApp"}, false, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        // Each rerun opens a new cursor on the same query object.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query stays acquired for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to the pool only when the garbage collector finalizes the callable,
        // so the moment of release is not fixed.
        _statement.release();
      }
    });
  }

  /**
   * Suspend read of the rows whose syncState equals state exactly, sorted by trend. There is no
   * syncState>=0 filter, so a negative state such as -1 returns rows that the other reads hide.
   */
  @Override
  public Object getBySyncState(final int state,
      final Continuation<? super List<WhiteApp>> continuation) {
    final String _sql = "select * From WhiteApp Where syncState = ? order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long for bindLong.
    _statement.bindLong(_argIndex, state);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the single row with syncState 100 and the largest syncTime, or null when no row has
   * syncState 100. If such rows have syncTime values 5, 9 and 7, the row with 9 is returned.
   */
  @Override
  public Object getLatestSynced(final Continuation<? super WhiteApp> continuation) {
    // limit 1 leaves at most one row in the cursor; when two rows share the largest syncTime, SQL
    // does not fix which of them comes first.
    final String _sql = "select * from WhiteApp where syncState = 100 order by syncTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WhiteApp>() {
      @Override
      public WhiteApp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final WhiteApp _result;
          // moveToFirst is false on an empty cursor, which is how the null result arises.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            // Built from the one row read; there is no loop because limit 1 allows no second row.
            _result = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * LiveData form of getAllBySchedule: same filter and order, rerun on every change to WhiteApp
   * while observed. A null argument binds NULL, which matches no row, so the LiveData emits empty
   * lists.
   */
  @Override
  public LiveData<List<WhiteApp>> getLiveBySchedule(final String scheduleIndexId) {
    final String _sql = "select * From WhiteApp Where scheduleIndexId = ? and syncState>=0 order by trend";
    // Bound once here; every rerun of the callable below uses this same argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (scheduleIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleIndexId);
    }
    // Observes only the WhiteApp table; changes to other tables do not rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WhiteApp"}, false, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor does not release the query, which later reruns still need.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released from finalize, as in getUnassignedLive, once this callable is no longer
        // reachable.
        _statement.release();
      }
    });
  }

  /**
   * LiveData form of getAllByTomato, with the same syncState filter and trend order.
   */
  @Override
  public LiveData<List<WhiteApp>> getLiveByTomato(final String tomatoIndexId) {
    final String _sql = "select * From WhiteApp Where tomatoIndexId = ? and syncState>=0 order by trend";
    // Bound once, so observing another tomatoIndexId needs a new LiveData from a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tomatoIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tomatoIndexId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"WhiteApp"}, false, new Callable<List<WhiteApp>>() {
      @Override
      public List<WhiteApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final List<WhiteApp> _result = new ArrayList<WhiteApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WhiteApp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            _item = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here rather than in the finally above keeps the bound argument in place for
        // every rerun.
        _statement.release();
      }
    });
  }

  /**
   * Returns the row with both given ids and the highest trend, or null when none matches. Unlike
   * the list reads it ignores syncState, so a row with negative syncState can be returned. If the
   * matching rows have trends 3, 7 and 5, the row with 7 is returned.
   */
  @Override
  public Object findByIds(final String tomatoIndexId, final String scheduleIndexId,
      final Continuation<? super WhiteApp> continuation) {
    // Ordering by trend desc with limit 1 picks the largest trend; a null for either id matches
    // nothing and gives a null result.
    final String _sql = "select * from WhiteApp Where tomatoIndexId = ? and scheduleIndexId = ?  order by trend desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tomatoIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tomatoIndexId);
    }
    // Second placeholder; the bind order here must match the order of the ? marks in the SQL.
    _argIndex = 2;
    if (scheduleIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleIndexId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WhiteApp>() {
      @Override
      public WhiteApp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfMainActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "mainActivity");
          final int _cursorIndexOfMaxLen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLen");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final WhiteApp _result;
          // At most one row is present because of limit 1, so only the first is read.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTomatoIndexId;
            if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
              _tmpTomatoIndexId = null;
            } else {
              _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
            }
            final String _tmpScheduleIndexId;
            if (_cursor.isNull(_cursorIndexOfScheduleIndexId)) {
              _tmpScheduleIndexId = null;
            } else {
              _tmpScheduleIndexId = _cursor.getString(_cursorIndexOfScheduleIndexId);
            }
            final String _tmpPkg;
            if (_cursor.isNull(_cursorIndexOfPkg)) {
              _tmpPkg = null;
            } else {
              _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            }
            final String _tmpMainActivity;
            if (_cursor.isNull(_cursorIndexOfMainActivity)) {
              _tmpMainActivity = null;
            } else {
              _tmpMainActivity = _cursor.getString(_cursorIndexOfMainActivity);
            }
            final int _tmpMaxLen;
            _tmpMaxLen = _cursor.getInt(_cursorIndexOfMaxLen);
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
            _result = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
          } else {
            // No matching row gives null, so callers need to handle a missing result.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Suspend check for a row with all four given values, ignoring syncState. EXISTS yields 1 when
   * at least one row matches and 0 otherwise, which becomes true or false; a null argument matches
   * no row, so the answer is false.
   */
  @Override
  public Object exists(final String tomatoIndexId, final String scheduleIndexId, final String pkg,
      final String mainActivity, final Continuation<? super Boolean> continuation) {
    // limit 1 inside EXISTS stops the scan at the first match, so duplicate rows do not change the
    // answer or add cost.
    final String _sql = "SELECT EXISTS(select 1 from WhiteApp Where tomatoIndexId = ? and scheduleIndexId = ? and pkg=? and mainActivity=? limit 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (tomatoIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tomatoIndexId);
    }
    _argIndex = 2;
    if (scheduleIndexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleIndexId);
    }
    _argIndex = 3;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    _argIndex = 4;
    if (mainActivity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainActivity);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // The EXISTS query produces one row with one unnamed column, so it is read by index 0
          // rather than by name.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // Any non-zero value counts as true: 1 gives true and 0 gives false.
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Close and release happen whether or not a row came back.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list: the bindings above use only bindLong, bindString and bindNull, so
   * WhiteApp needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
