/*
 * Implements WhiteListDao by hand over Room's runtime classes. Each write runs in its own
 * transaction through CoroutinesRoom.execute, so a statement that throws skips
 * setTransactionSuccessful and endTransaction rolls it back. The one-shot reads share query, and
 * getAllLive shares observe, but both turn cursors into AppLimit objects through readRows. Insert
 * and update bind through bindAppLimit in the order of COLUMNS, which must match the constructor
 * order in readRows and the table that AppDatabase_Impl creates.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DAO for the AppLimit table (the per-app limits), written like the other Impl classes: writes run
 * in a transaction, reads come as suspend calls or LiveData.
 */
public final class WhiteListDaoImpl implements WhiteListDao {
  /**
   * Index k here is the k-th AppLimit constructor argument in readRows and bind position k+1 in
   * bindAppLimit.
   */
  private static final String[] COLUMNS = {"id", "packageName", "isAllDay", "startSeconds", "endSeconds", "limitSeconds", "trend", "syncState", "syncTime", "uuid", "version"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppLimit> __insertionAdapterOfAppLimit;

  private final EntityDeletionOrUpdateAdapter<AppLimit> __deletionAdapterOfAppLimit;

  private final EntityDeletionOrUpdateAdapter<AppLimit> __updateAdapterOfAppLimit;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WhiteListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppLimit = new EntityInsertionAdapter<AppLimit>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so SQLite's AUTOINCREMENT picks the id. For
        // example, a fresh AppLimit with id 0 may be stored as id 7, and insertAndReturnId then
        // returns 7. A nonzero id that already exists breaks the primary key, and OR ABORT then
        // throws.
        return "INSERT OR ABORT INTO `AppLimit` (`id`,`packageName`,`isAllDay`,`startSeconds`,`endSeconds`,`limitSeconds`,`trend`,`syncState`,`syncTime`,`uuid`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppLimit value) {
        bindAppLimit(statement, value);
      }
    };
    this.__deletionAdapterOfAppLimit = new EntityDeletionOrUpdateAdapter<AppLimit>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row: the other fields of the passed AppLimit play no part, and an
        // id that is not in the table deletes nothing.
        return "DELETE FROM `AppLimit` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppLimit value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAppLimit = new EntityDeletionOrUpdateAdapter<AppLimit>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is overwritten from the object; if no row has that id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `AppLimit` SET `id` = ?,`packageName` = ?,`isAllDay` = ?,`startSeconds` = ?,`endSeconds` = ?,`limitSeconds` = ?,`trend` = ?,`syncState` = ?,`syncTime` = ?,`uuid` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppLimit value) {
        bindAppLimit(statement, value);
        // The last position is the WHERE id.
        statement.bindLong(12, value.getId());
      }
    };
    // Shared so that repeated deleteAll calls reuse one compiled statement; it must be released
    // after each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from AppLimit";
      }
    };
  }

  // Bind positions follow COLUMNS.
  private static void bindAppLimit(SupportSQLiteStatement statement, AppLimit value) {
    statement.bindLong(1, value.getId());
    statement.bindString(2, value.getPackageName());
    // Booleans are stored as 1 or 0, and readRows turns any nonzero value back into true.
    statement.bindLong(3, value.isAllDay() ? 1 : 0);
    statement.bindLong(4, value.getStartSeconds());
    statement.bindLong(5, value.getEndSeconds());
    statement.bindLong(6, value.getLimitSeconds());
    statement.bindLong(7, value.getTrend());
    statement.bindLong(8, value.getSyncState());
    statement.bindLong(9, value.getSyncTime());
    statement.bindLong(10, value.getUuid());
    statement.bindLong(11, value.getVersion());
  }

  // Reads every row of a `select *` cursor; the column order of the cursor does not matter.
  private static List<AppLimit> readRows(Cursor _cursor) {
    // Indexes are looked up by name once per cursor, and a missing column throws before any row is
    // read. For example, if the cursor put trend at position 2, i[6] would be 2.
    final int[] i = new int[COLUMNS.length];
    for (int k = 0; k < COLUMNS.length; k++) {
      i[k] = CursorUtil.getColumnIndexOrThrow(_cursor, COLUMNS[k]);
    }
    final List<AppLimit> _result = new ArrayList<AppLimit>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // Argument order follows COLUMNS, so adding a column means changing COLUMNS, this call,
      // bindAppLimit, the SQL strings and the CREATE statement together.
      _result.add(new AppLimit(_cursor.getLong(i[0]), _cursor.getString(i[1]), _cursor.getInt(i[2]) != 0,
          _cursor.getLong(i[3]), _cursor.getLong(i[4]), _cursor.getLong(i[5]),
          _cursor.getInt(i[6]), _cursor.getInt(i[7]), _cursor.getLong(i[8]),
          _cursor.getLong(i[9]), _cursor.getInt(i[10])));
    }
    return _result;
  }

  // Runs a one-shot query; with first set it returns the first row or null, else the list.
  @SuppressWarnings("unchecked")
  private Object query(final RoomSQLiteQuery _statement, final boolean first,
      final Continuation<?> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a read needs no transaction, so the call runs on Room's query dispatcher rather
    // than its transaction dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AppLimit> _result = readRows(_cursor);
          if (first) {
            // With first set, the list holds at most one row, because getFirst's SQL has limit 1;
            // an empty table gives null.
            return _result.isEmpty() ? null : _result.get(0);
          }
          return _result;
        } finally {
          // Cursor and statement are both released even when reading throws, and the pooled
          // statement must not be used afterwards.
          _cursor.close();
          _statement.release();
        }
      }
    }, (Continuation<Object>) continuation);
  }

  /**
   * Only parameterless SQL fits here, because the statement is acquired with zero arguments and
   * never bound.
   */
  private LiveData<List<AppLimit>> observe(final String _sql) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again on each change of the table; the statement lives as long as the
    // LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppLimit"}, false, new Callable<List<AppLimit>>() {
      @Override
      public List<AppLimit> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final AppLimit appLimit, final Continuation<? super Long> continuation) {
    // true puts the call on Room's transaction dispatcher, and the begin/end pair below makes the
    // insert commit or roll back as a whole.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfAppLimit.insertAndReturnId(appLimit);
          // Reached only if the insert did not throw; without this call, endTransaction would roll
          // the row back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final AppLimit appLimit, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is dropped here, so callers cannot
          // tell when an update matched no row.
          __updateAdapterOfAppLimit.handle(appLimit);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final AppLimit appLimit, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAppLimit.handle(appLimit);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<AppLimit>> continuation) {
    return query(RoomSQLiteQuery.acquire("select * From AppLimit order by trend", 0), false, continuation);
  }

  @Override
  public Object getByState(final int state, final Continuation<? super List<AppLimit>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * From AppLimit Where syncState = ? order by trend", 1);
    // The state is bound as a long to the single ? in the WHERE clause, and a state no row has
    // gives an empty list.
    _statement.bindLong(1, state);
    return query(_statement, false, continuation);
  }

  @Override
  public LiveData<List<AppLimit>> getAllLive() {
    // Rows with negative syncState never reach observers, although getAll still returns them.
    return observe("select * From AppLimit where syncState>=0 order by trend");
  }

  @Override
  public Object getFirst(final Continuation<? super AppLimit> continuation) {
    return query(RoomSQLiteQuery.acquire("select * from AppLimit order by trend desc limit 1", 0), true, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction and returned in finally, so the
        // next deleteAll can reuse it even after a failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The count of removed rows is ignored, and on an empty table nothing changes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }
}
