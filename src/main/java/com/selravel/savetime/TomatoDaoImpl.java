/*
 * Carries out each TomatoDao call by hand over Room. Writes go through adapters built once in the
 * constructor. Reads share one cursor reader, readTomatoes, which maps a `select *` row to a
 * Tomato by the names in COLUMNS. Suspend reads run on the coroutine path of CoroutinesRoom
 * through queryTomatoes or queryFirstWithSub. The WithSub reads go through queryWithSubs, which
 * reads the tomatoes first and then fills in their white apps with fetchWhiteAppsByTomato. Each
 * acquired RoomSQLiteQuery is released once its read is over, except the live one, which is kept
 * for reruns.
 */
package com.selravel.savetime;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selravel.savetime.mvvm.model.db.LockConfig;
import com.selravel.savetime.mvvm.model.db.Tomato;
import com.selravel.savetime.mvvm.model.db.TomatoWithSub;
import com.selravel.savetime.mvvm.model.db.WhiteApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * DAO for the Tomato table, written like ScheduleDaoImpl: writes run in a transaction, the WithSub
 * reads load the white apps of the same tomatoIndexId in one batched query.
 */
public final class TomatoDaoImpl implements TomatoDao {
  /**
   * The order of these names sets the bind order in bindTomato, where the k-th name is position
   * k+1, and the index order in readTomatoes, where the k-th name is i[k]. For example, bgUrl is
   * the fourteenth name: it is bound at 14 and read through i[13]. Adding a column means changing
   * COLUMNS, bindTomato, readTomatoes and the placeholder counts of the insert and the update
   * together.
   */
  private static final String COLUMNS = "`id`,`tomatoIndexId`,`title`,`tomatoWorkLength`,`tomatoRestLength`,`tomatoCount`,`tomatoLongRestPerCount`,`tomatoLongRestLength`,`trend`,`syncState`,`syncTime`,`uuid`,`version`,`bgUrl`,`isRemoveNotification`,`isSilent`,`startVoiceNotify`,`endVoiceNotify`,`startShakeNotify`,`endShakeNotify`,`whiteFollowGlobal`,`bgUrlFollowGlobal`,`isRemoveNotificationFollowGlobal`,`isSilentFollowGlobal`,`startVoiceNotifyFollowGlobal`,`endVoiceNotifyFollowGlobal`,`startShakeNotifyFollowGlobal`,`endShakeNotifyFollowGlobal`";

  /**
   * Every statement, query and transaction of this DAO runs on this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert. Room prepares its statement from createQuery.
   */
  private final EntityInsertionAdapter<Tomato> __insertionAdapterOfTomato;

  /**
   * Built once. It deletes by id only.
   */
  private final EntityDeletionOrUpdateAdapter<Tomato> __deletionAdapterOfTomato;

  /**
   * Built once. It writes all 28 columns and finds the row by the id bound at position 29.
   */
  private final EntityDeletionOrUpdateAdapter<Tomato> __updateAdapterOfTomato;

  /**
   * One statement serves every deleteAll. Each run takes it with acquire and gives it back with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TomatoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTomato = new EntityInsertionAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new Tomato carrying id 0 is inserted
        // without an id value of its own. The other 27 placeholders take positions 2 to 28 from
        // bindTomato. OR ABORT makes a constraint conflict throw, and insert's transaction is then
        // never marked successful.
        return "INSERT OR ABORT INTO `Tomato` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Tomato value) {
        // Binds all 28 columns, id included, in COLUMNS order.
        bindTomato(statement, value);
      }
    };
    this.__deletionAdapterOfTomato = new EntityDeletionOrUpdateAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // Only the id matters; every other field of the Tomato is ignored.
        return "DELETE FROM `Tomato` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Tomato value) {
        // The single placeholder is the id.
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTomato = new EntityDeletionOrUpdateAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // Sets all 28 columns, id included, from positions 1 to 28, then finds the row by the id
        // again at position 29. A Tomato whose id matches no row changes nothing.
        return "UPDATE OR ABORT `Tomato` SET `id` = ?,`tomatoIndexId` = ?,`title` = ?,`tomatoWorkLength` = ?,`tomatoRestLength` = ?,`tomatoCount` = ?,`tomatoLongRestPerCount` = ?,`tomatoLongRestLength` = ?,`trend` = ?,`syncState` = ?,`syncTime` = ?,`uuid` = ?,`version` = ?,`bgUrl` = ?,`isRemoveNotification` = ?,`isSilent` = ?,`startVoiceNotify` = ?,`endVoiceNotify` = ?,`startShakeNotify` = ?,`endShakeNotify` = ?,`whiteFollowGlobal` = ?,`bgUrlFollowGlobal` = ?,`isRemoveNotificationFollowGlobal` = ?,`isSilentFollowGlobal` = ?,`startVoiceNotifyFollowGlobal` = ?,`endVoiceNotifyFollowGlobal` = ?,`startShakeNotifyFollowGlobal` = ?,`endShakeNotifyFollowGlobal` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Tomato value) {
        // Reuses the insert binding for positions 1 to 28.
        bindTomato(statement, value);
        // Position 29 is the WHERE id.
        statement.bindLong(29, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no parameters, so the one shared statement can serve every call.
        return "delete from Tomato";
      }
    };
  }

  // Positions 1 to 13 are the Tomato's own columns, 14 to 28 the embedded LockConfig.
  private static void bindTomato(SupportSQLiteStatement statement, Tomato value) {
    // tomatoIndexId, title and bgUrl go through bindString with no null branch, so each must hold
    // a value.
    statement.bindLong(1, value.getId());
    statement.bindString(2, value.getTomatoIndexId());
    statement.bindString(3, value.getTitle());
    statement.bindLong(4, value.getTomatoWorkLength());
    statement.bindLong(5, value.getTomatoRestLength());
    statement.bindLong(6, value.getTomatoCount());
    statement.bindLong(7, value.getTomatoLongRestPerCount());
    statement.bindLong(8, value.getTomatoLongRestLength());
    statement.bindLong(9, value.getTrend());
    statement.bindLong(10, value.getSyncState());
    statement.bindLong(11, value.getSyncTime());
    statement.bindLong(12, value.getUuid());
    statement.bindLong(13, value.getVersion());
    final LockConfig config = value.getLockConfig();
    statement.bindString(14, config.getBgUrl());
    // Booleans are stored as 1 or 0. readTomatoes reads any non-zero value back as true.
    statement.bindLong(15, config.isRemoveNotification() ? 1 : 0);
    statement.bindLong(16, config.isSilent() ? 1 : 0);
    statement.bindLong(17, config.getStartVoiceNotify());
    statement.bindLong(18, config.getEndVoiceNotify());
    statement.bindLong(19, config.getStartShakeNotify());
    statement.bindLong(20, config.getEndShakeNotify());
    statement.bindLong(21, config.isWhiteFollowGlobal() ? 1 : 0);
    statement.bindLong(22, config.isBgUrlFollowGlobal() ? 1 : 0);
    statement.bindLong(23, config.isRemoveNotificationFollowGlobal() ? 1 : 0);
    statement.bindLong(24, config.isSilentFollowGlobal() ? 1 : 0);
    statement.bindLong(25, config.isStartVoiceNotifyFollowGlobal() ? 1 : 0);
    statement.bindLong(26, config.isEndVoiceNotifyFollowGlobal() ? 1 : 0);
    statement.bindLong(27, config.isStartShakeNotifyFollowGlobal() ? 1 : 0);
    statement.bindLong(28, config.isEndShakeNotifyFollowGlobal() ? 1 : 0);
  }

  // Reads every row of a `select *` cursor; the column order of the cursor does not matter.
  private static List<Tomato> readTomatoes(Cursor _cursor) {
    // Stripping the backticks and splitting on commas gives the 28 plain names in COLUMNS order.
    final String[] names = COLUMNS.replace("`", "").split(",");
    final int[] i = new int[names.length];
    for (int k = 0; k < names.length; k++) {
      // getColumnIndexOrThrow fails when a name is missing from the cursor, so every query read
      // here has to return all 28 columns.
      i[k] = CursorUtil.getColumnIndexOrThrow(_cursor, names[k]);
    }
    // getCount sizes the list to the row count.
    final List<Tomato> _result = new ArrayList<Tomato>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // The embedded LockConfig is built first from names 14 to 28, which are i[13] to i[27]. It
      // then becomes the last argument of the Tomato.
      final LockConfig _tmpLockConfig = new LockConfig(_cursor.getString(i[13]),
          _cursor.getInt(i[14]) != 0, _cursor.getInt(i[15]) != 0, _cursor.getInt(i[16]),
          _cursor.getInt(i[17]), _cursor.getLong(i[18]), _cursor.getLong(i[19]),
          _cursor.getInt(i[20]) != 0, _cursor.getInt(i[21]) != 0, _cursor.getInt(i[22]) != 0,
          _cursor.getInt(i[23]) != 0, _cursor.getInt(i[24]) != 0, _cursor.getInt(i[25]) != 0,
          _cursor.getInt(i[26]) != 0, _cursor.getInt(i[27]) != 0);
      // The Tomato's own columns come from i[0] to i[12].
      _result.add(new Tomato(_cursor.getLong(i[0]), _cursor.getString(i[1]), _cursor.getString(i[2]),
          _cursor.getInt(i[3]), _cursor.getInt(i[4]), _cursor.getInt(i[5]), _cursor.getInt(i[6]),
          _cursor.getInt(i[7]), _cursor.getInt(i[8]), _cursor.getInt(i[9]), _cursor.getLong(i[10]),
          _cursor.getLong(i[11]), _cursor.getInt(i[12]), _tmpLockConfig));
    }
    // An empty cursor gives an empty list, never null.
    return _result;
  }

  // Runs the query and pairs each Tomato with the white apps of its tomatoIndexId.
  private List<TomatoWithSub> queryWithSubs(RoomSQLiteQuery _statement) {
    // The tomatoes are read and the cursor closed before any white app is fetched, so only one
    // cursor is open at a time.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    final List<Tomato> tomatoes;
    try {
      tomatoes = readTomatoes(_cursor);
    } finally {
      _cursor.close();
    }
    // The map holds one list per distinct tomatoIndexId, so two tomatoes with the same key share
    // one list. For example, keys a, a, b give a map of two entries, and both a-tomatoes get the
    // same white apps.
    final ArrayMap<String, ArrayList<WhiteApp>> _collectionWhiteApps = new ArrayMap<String, ArrayList<WhiteApp>>();
    for (Tomato tomato : tomatoes) {
      if (!_collectionWhiteApps.containsKey(tomato.getTomatoIndexId())) {
        _collectionWhiteApps.put(tomato.getTomatoIndexId(), new ArrayList<WhiteApp>());
      }
    }
    // Fills the lists in place. A key with no white apps keeps its empty list.
    fetchWhiteAppsByTomato(_collectionWhiteApps);
    final List<TomatoWithSub> _result = new ArrayList<TomatoWithSub>(tomatoes.size());
    for (Tomato tomato : tomatoes) {
      // Keeps the query's row order. Every lookup finds a list, because every key was put in the
      // map above.
      _result.add(new TomatoWithSub(tomato, _collectionWhiteApps.get(tomato.getTomatoIndexId())));
    }
    return _result;
  }

  // Appends WhiteApp rows to the list stored under their tomatoIndexId, in chunks of 999 keys.
  private void fetchWhiteAppsByTomato(final ArrayMap<String, ArrayList<WhiteApp>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no query, so an empty tomato result skips the white-app read.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunks of 999 keep each IN list within SQLite's default limit on bound parameters. For
    // example, 2,100 keys run as chunks of 999, 999 and 102.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<WhiteApp>> _tmpInnerMap = new ArrayMap<String, ArrayList<WhiteApp>>(999);
      for (int _mapIndex = 0; _mapIndex < _map.size(); _mapIndex++) {
        // Each chunk holds the same list objects as the full map, so rows added in a recursive
        // call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        if (_tmpInnerMap.size() == 999) {
          fetchWhiteAppsByTomato(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<WhiteApp>>(999);
        }
      }
      // Runs the remainder. With exactly 1,998 keys the last chunk is empty, and the call returns
      // at once.
      fetchWhiteAppsByTomato(_tmpInnerMap);
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`tomatoIndexId`,`scheduleIndexId`,`pkg`,`mainActivity`,`maxLen`,`trend`,`syncState`,`syncTime`,`uuid`,`version` FROM `WhiteApp` WHERE `tomatoIndexId` IN (");
    // Adds one placeholder per key. The keys are bound below in key-set order, starting at
    // position 1.
    StringUtil.appendPlaceholders(_stringBuilder, __mapKeySet.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), __mapKeySet.size());
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while (_cursor.moveToNext()) {
        // Column 1 is the WhiteApp's tomatoIndexId, which picks the list to append to. A row whose
        // key is not in this map is skipped.
        final ArrayList<WhiteApp> _tmpRelation = _map.get(_cursor.getString(1));
        if (_tmpRelation != null) {
          // The arguments follow the column order of the SELECT above, positions 0 to 10.
          _tmpRelation.add(new WhiteApp(_cursor.getLong(0), _cursor.getString(1), _cursor.getString(2),
              _cursor.getString(3), _cursor.getString(4), _cursor.getInt(5), _cursor.getInt(6),
              _cursor.getInt(7), _cursor.getLong(8), _cursor.getLong(9), _cursor.getInt(10)));
        }
      }
    } finally {
      _cursor.close();
      // This method acquired the query, so it releases it here.
      _stmt.release();
    }
  }

  /**
   * Shared runner for the plain Tomato reads. With first set, it returns one Tomato, or null when
   * nothing matched; otherwise it returns the whole list. The return type is Object because a
   * suspend call seen from Java may return the suspension marker instead of a result; this is also
   * why the continuation is cast.
   */
  @SuppressWarnings("unchecked")
  private Object queryTomatoes(final RoomSQLiteQuery _statement, final boolean first,
      final Continuation<?> continuation) {
    // The signal lets a cancelled coroutine stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs without a transaction of its own.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Tomato> _result = readTomatoes(_cursor);
          if (first) {
            // Any rows after the first are dropped.
            return _result.isEmpty() ? null : _result.get(0);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after its single use, so each call needs a newly acquired
          // one.
          _statement.release();
        }
      }
    }, (Continuation<Object>) continuation);
  }

  /**
   * Runs a WithSub read and keeps only its first pairing, or returns null when no tomato matched.
   * Both callers' queries carry limit 1.
   */
  private Object queryFirstWithSub(final RoomSQLiteQuery _statement,
      final Continuation<? super TomatoWithSub> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TomatoWithSub>() {
      @Override
      public TomatoWithSub call() throws Exception {
        try {
          final List<TomatoWithSub> _result = queryWithSubs(_statement);
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          // queryWithSubs does not release the statement, so this method does.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<Tomato>> continuation) {
    // Acquired with 0 arguments because the query has no placeholders.
    return queryTomatoes(RoomSQLiteQuery.acquire("select * From Tomato order by trend", 0), false, continuation);
  }

  @Override
  public Object getByState(final int state, final Continuation<? super List<Tomato>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * From Tomato Where syncState = ? order by trend", 1);
    // Position 1 is the syncState to match.
    _statement.bindLong(1, state);
    return queryTomatoes(_statement, false, continuation);
  }

  @Override
  public Object getFirst(final Continuation<? super Tomato> continuation) {
    // With first set, the result is the single row or null.
    return queryTomatoes(RoomSQLiteQuery.acquire("select * from Tomato order by trend desc limit 1", 0), true, continuation);
  }

  @Override
  public Object getWithSubById(final long id, final Continuation<? super TomatoWithSub> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Tomato where id=? and syncState>=0 limit 1", 1);
    // The id is bound at position 1. A match with a negative syncState is filtered out by the
    // query itself.
    _statement.bindLong(1, id);
    return queryFirstWithSub(_statement, continuation);
  }

  @Override
  public Object getWithSubByTomatoId(final String tomatoIndexId,
      final Continuation<? super TomatoWithSub> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Tomato where tomatoIndexId=? and syncState>=0 limit 1", 1);
    // The key is bound at position 1. The row must also have a syncState of 0 or more.
    _statement.bindString(1, tomatoIndexId);
    return queryFirstWithSub(_statement, continuation);
  }

  @Override
  public LiveData<List<TomatoWithSub>> getAllWithSubLive() {
    // Acquired once and reused on every rerun of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Tomato where syncState>=0 order by trend", 0);
    // A write to Tomato or WhiteApp reruns the query; the statement lives as long as the LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WhiteApp", "Tomato"}, false, new Callable<List<TomatoWithSub>>() {
      @Override
      public List<TomatoWithSub> call() throws Exception {
        // Each rerun reads the tomatoes again and refetches all their white apps.
        return queryWithSubs(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final Tomato tomato, final Continuation<? super Long> continuation) {
    // true tells CoroutinesRoom this call writes inside a transaction, matching the one opened
    // below.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the id of the newly inserted row.
          long _result = __insertionAdapterOfTomato.insertAndReturnId(tomato);
          // Reached only when the insert did not throw. Otherwise endTransaction rolls the insert
          // back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Tomato tomato, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle matches the row by id. A missing row is not an error.
          __updateAdapterOfTomato.handle(tomato);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Tomato tomato, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes by id only, so a stale Tomato still deletes the current row with that
          // id.
          __deletionAdapterOfTomato.handle(tomato);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released after it ends, whether or not the delete
        // succeeded.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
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
