/*
 * Hand-written Room DAO for LockHistory. The constructor builds three statement adapters, and
 * bindLockHistory fills positions 1–14 in COLUMNS order for both insert and update. Writes run
 * through CoroutinesRoom.execute inside an explicit transaction. One-shot reads go through query,
 * which turns a cursor into rows with readRows. getLatestLive goes through observe, which reruns
 * the same reader whenever Room's invalidation tracker reports a change to LockHistory.
 */
package com.selravel.savetime;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DAO for the LockHistory table, written like the other Impl classes: writes run in a transaction,
 * reads come as suspend calls or LiveData.
 */
public final class LockHistoryDaoImpl implements LockHistoryDao {
  /**
   * The order here is a contract: bindLockHistory binds COLUMNS[k] at position k+1, readRows
   * passes COLUMNS[k] as the k-th constructor argument, and both SQL column lists follow the same
   * order. A new column must go in the same place in each of them.
   */
  private static final String[] COLUMNS = {"id", "title", "startTime", "endTime", "planLength", "leftLength", "type", "length", "tomatoIndexId", "scheduleIndexId", "isPatternStatusBarNotFinish", "isAllowShowPop", "isPatternPiP_CardShowPhone", "isPatternPiP_CardShowPop"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LockHistory> __insertionAdapterOfLockHistory;

  private final EntityDeletionOrUpdateAdapter<LockHistory> __deletionAdapterOfLockHistory;

  private final EntityDeletionOrUpdateAdapter<LockHistory> __updateAdapterOfLockHistory;

  public LockHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLockHistory = new EntityInsertionAdapter<LockHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0, LockHistory's default, into NULL so SQLite assigns the
        // next row id. Any other id is inserted as given, and OR ABORT makes a clash with an
        // existing id throw.
        return "INSERT OR ABORT INTO `LockHistory` (`id`,`title`,`startTime`,`endTime`,`planLength`,`leftLength`,`type`,`length`,`tomatoIndexId`,`scheduleIndexId`,`isPatternStatusBarNotFinish`,`isAllowShowPop`,`isPatternPiP_CardShowPhone`,`isPatternPiP_CardShowPop`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LockHistory value) {
        bindLockHistory(statement, value);
      }
    };
    this.__deletionAdapterOfLockHistory = new EntityDeletionOrUpdateAdapter<LockHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LockHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LockHistory value) {
        // Only the key is bound; the passed object's other fields play no part in the delete.
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLockHistory = new EntityDeletionOrUpdateAdapter<LockHistory>(__db) {
      @Override
      public String createQuery() {
        // Setting id to its own value keeps the key unchanged. OR ABORT makes a constraint failure
        // throw instead of being skipped.
        return "UPDATE OR ABORT `LockHistory` SET `id` = ?,`title` = ?,`startTime` = ?,`endTime` = ?,`planLength` = ?,`leftLength` = ?,`type` = ?,`length` = ?,`tomatoIndexId` = ?,`scheduleIndexId` = ?,`isPatternStatusBarNotFinish` = ?,`isAllowShowPop` = ?,`isPatternPiP_CardShowPhone` = ?,`isPatternPiP_CardShowPop` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LockHistory value) {
        bindLockHistory(statement, value);
        // The last position is the WHERE id.
        statement.bindLong(15, value.getId());
      }
    };
  }

  // Bind positions follow COLUMNS.
  private static void bindLockHistory(SupportSQLiteStatement statement, LockHistory value) {
    statement.bindLong(1, value.getId());
    statement.bindString(2, value.getTitle());
    statement.bindLong(3, value.getStartTime());
    statement.bindLong(4, value.getEndTime());
    statement.bindLong(5, value.getPlanLength());
    statement.bindLong(6, value.getLeftLength());
    statement.bindLong(7, value.getType());
    statement.bindLong(8, value.getLength());
    statement.bindString(9, value.getTomatoIndexId());
    statement.bindString(10, value.getScheduleIndexId());
    // Booleans are stored as 1 and 0, and readRows maps any non-zero value back to true.
    statement.bindLong(11, value.isPatternStatusBarNotFinish() ? 1 : 0);
    statement.bindLong(12, value.isAllowShowPop() ? 1 : 0);
    statement.bindLong(13, value.isPatternPiP_CardShowPhone() ? 1 : 0);
    statement.bindLong(14, value.isPatternPiP_CardShowPop() ? 1 : 0);
  }

  // Reads every row of a `select *` cursor; the column order of the cursor does not matter.
  private static List<LockHistory> readRows(Cursor _cursor) {
    // i[k] holds the cursor position of COLUMNS[k]. getColumnIndexOrThrow throws if the cursor
    // lacks any of these columns.
    final int[] i = new int[COLUMNS.length];
    for (int k = 0; k < COLUMNS.length; k++) {
      i[k] = CursorUtil.getColumnIndexOrThrow(_cursor, COLUMNS[k]);
    }
    final List<LockHistory> _result = new ArrayList<LockHistory>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // Argument order matches both the LockHistory constructor and COLUMNS. An empty cursor
      // yields an empty list.
      _result.add(new LockHistory(_cursor.getLong(i[0]), _cursor.getString(i[1]), _cursor.getLong(i[2]),
          _cursor.getLong(i[3]), _cursor.getLong(i[4]), _cursor.getLong(i[5]),
          _cursor.getInt(i[6]), _cursor.getInt(i[7]), _cursor.getString(i[8]),
          _cursor.getString(i[9]), _cursor.getInt(i[10]) != 0, _cursor.getInt(i[11]) != 0,
          _cursor.getInt(i[12]) != 0, _cursor.getInt(i[13]) != 0));
    }
    return _result;
  }

  // Runs a one-shot query; with first set it returns the first row or null, else the list.
  @SuppressWarnings("unchecked")
  private Object query(final RoomSQLiteQuery _statement, final boolean first,
      final Continuation<?> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<LockHistory> _result = readRows(_cursor);
          if (first) {
            // The limit 1 in the SQL leaves at most one row, and an empty table gives null, which
            // getLatest returns as no run.
            return _result.isEmpty() ? null : _result.get(0);
          }
          return _result;
        } finally {
          // The cursor and the statement are released on both success and error, so each statement
          // from acquire serves exactly one read.
          _cursor.close();
          _statement.release();
        }
      }
    }, (Continuation<Object>) continuation);
  }

  /**
   * Reads rows through readRows like query does, but returns them as LiveData that Room fills
   * while it has active observers.
   */
  private LiveData<List<LockHistory>> observe(final String _sql) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again on each change of the table; the statement lives as long as the
    // LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LockHistory"}, false, new Callable<List<LockHistory>>() {
      @Override
      public List<LockHistory> call() throws Exception {
        // Runs each time the LiveData becomes active or the table changes. The cursor is closed
        // after every run, while the statement is kept.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The reused statement goes back to Room's pool only when this callable is
        // garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final LockHistory lockHistory, final Continuation<? super Long> continuation) {
    // With inTransaction set to true, Room runs the call on its transaction executor, and the
    // explicit begin and end calls mark the transaction itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The new row id; for a run with id 0, this is the id SQLite assigned.
          long _result = __insertionAdapterOfLockHistory.insertAndReturnId(lockHistory);
          // Marks the transaction for commit. If the insert throws, endTransaction runs without
          // this mark and the write is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final LockHistory lockHistory, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of changed rows, which is dropped here, so updating a run
          // whose id is not stored finishes without error.
          __updateAdapterOfLockHistory.handle(lockHistory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LockHistory lockHistory, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with update, deleting a run that is not stored changes nothing and does not throw.
          __deletionAdapterOfLockHistory.handle(lockHistory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLatest(final Continuation<? super LockHistory> continuation) {
    // This SQL repeats the query in LockHistoryDao's annotation, and this class runs its own copy,
    // so a change to one must be made to the other.
    return query(RoomSQLiteQuery.acquire("select * from LockHistory order by startTime desc limit 1", 0), true, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<LockHistory>> continuation) {
    return query(RoomSQLiteQuery.acquire("select * from LockHistory order by startTime desc", 0), false, continuation);
  }

  @Override
  public LiveData<List<LockHistory>> getLatestLive() {
    // Returns every row, latest first, not only the latest one. Observers get the whole list again
    // after each change to the table.
    return observe("select * from LockHistory order by startTime desc");
  }
}
