/*
 * Maps rows of the SQLite `Schedule` table, accessed through Room, to and from Schedule objects,
 * and builds ScheduleWithSub results that join each schedule with its Tomato (plus that tomato's
 * WhiteApp rows) and with its own WhiteApp rows. The constructor prepares insert, update, delete
 * and delete-all helpers, and the suspend write methods run each one inside a transaction through
 * CoroutinesRoom. Reads come in three forms: suspend calls, a LiveData that re-runs when any of
 * the three tables changes, and blocking calls on the caller's thread. Relation reads walk the
 * Schedule cursor twice. The first pass gathers tomatoIndexId and scheduleIndexId keys, the
 * private fetch helpers then fill keyed maps with batched IN queries, and a second pass builds the
 * results from those maps. Column positions, bind indexes and constructor argument orders all
 * follow one fixed column list, so a schema change must update every one of them together.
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
import com.selravel.savetime.mvvm.model.db.Schedule;
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub;
import com.selravel.savetime.mvvm.model.db.Tomato;
import com.selravel.savetime.mvvm.model.db.TomatoWithSub;
import com.selravel.savetime.mvvm.model.db.WhiteApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds only the database and the statement helpers built once in the constructor. All per-query
 * state, such as cursors, key maps and bound statements, lives in locals of each method.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDaoImpl implements ScheduleDao {
  // Every query, transaction and invalidation lookup in this class goes through this database. The
  // adapters and the shared statement below are bound to this same instance.
  private final RoomDatabase __db;

  // Insert helper whose SQL aborts on a constraint conflict. insertSchedule uses it through
  // insertAndReturnId to hand back the row id of the new row.
  private final EntityInsertionAdapter<Schedule> __insertionAdapterOfSchedule;

  // Delete helper keyed only on id, so a stale or partly filled Schedule still deletes the stored
  // row as long as its id matches.
  private final EntityDeletionOrUpdateAdapter<Schedule> __deletionAdapterOfSchedule;

  // Update helper that rewrites all 38 columns of the row whose id equals the Schedule's id,
  // including the 15 embedded lock columns.
  private final EntityDeletionOrUpdateAdapter<Schedule> __updateAdapterOfSchedule;

  // Reusable statement that empties the Schedule table. deleteAll acquires it for one run and
  // releases it afterwards so the next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // No SQL runs here. Each helper only holds its SQL text and its bind logic until a write method
  // uses it, so building this object costs no database work.
  public ScheduleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchedule = new EntityInsertionAdapter<Schedule>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that the database picks the row id, while any
        // other id is inserted as given. OR ABORT makes a constraint violation throw and undo this
        // statement. The 38 placeholders follow the column list in order and must stay in step
        // with the bind indexes in bind below.
        return "INSERT OR ABORT INTO `Schedule` (`id`,`tomatoIndexId`,`scheduleIndexId`,`startHour`,`startMinute`,`validate`,`sunday`,`monday`,`tuesday`,`wednesday`,`thursday`,`friday`,`saturday`,`useTomato`,`endHour`,`endMinute`,`isRecycle`,`isDenyChange`,`trend`,`syncState`,`syncTime`,`uuid`,`version`,`bgUrl`,`isRemoveNotification`,`isSilent`,`startVoiceNotify`,`endVoiceNotify`,`startShakeNotify`,`endShakeNotify`,`whiteFollowGlobal`,`bgUrlFollowGlobal`,`isRemoveNotificationFollowGlobal`,`isSilentFollowGlobal`,`startVoiceNotifyFollowGlobal`,`endVoiceNotifyFollowGlobal`,`startShakeNotifyFollowGlobal`,`endShakeNotifyFollowGlobal`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Schedule value) {
        // The raw id is bound here, and the nullif in the SQL decides what happens to 0. Example:
        // a new Schedule with id 0 binds 0, the database sees NULL and assigns the next row id,
        // and insertSchedule returns that id.
        statement.bindLong(1, value.getId());
        // Nullable text columns take an explicit branch: an absent tomatoIndexId is stored as SQL
        // NULL rather than being passed to bindString.
        if (value.getTomatoIndexId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTomatoIndexId());
        }
        // scheduleIndexId is the key the relation reads use to find this schedule's own WhiteApp
        // rows, so a NULL here means those reads never attach any white apps to it.
        if (value.getScheduleIndexId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getScheduleIndexId());
        }
        // Hours and minutes are stored as they are. Nothing in this class limits startHour to 0–23
        // or startMinute to 0–59.
        statement.bindLong(4, value.getStartHour());
        statement.bindLong(5, value.getStartMinute());
        final int _tmp;
        // Booleans are stored as the integers 1 or 0. Every read path in this class turns them
        // back with `!= 0`, so any nonzero stored value reads as true.
        _tmp = value.getValidate() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        // Each weekday has its own column, 7 for Sunday through 13 for Saturday. A schedule that
        // runs on Monday and Friday stores 1 in columns 8 and 12 and 0 in the other five.
        _tmp_1 = value.getSunday() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMonday() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTuesday() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getWednesday() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getThursday() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getFriday() ? 1 : 0;
        statement.bindLong(12, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getSaturday() ? 1 : 0;
        statement.bindLong(13, _tmp_7);
        final int _tmp_8;
        // useTomato is stored independently of tomatoIndexId. The relation reads look the tomato
        // up by tomatoIndexId alone, whatever this flag holds.
        _tmp_8 = value.getUseTomato() ? 1 : 0;
        statement.bindLong(14, _tmp_8);
        // End time is stored as a separate hour and minute pair, with no check in this class that
        // it falls after the start time.
        statement.bindLong(15, value.getEndHour());
        statement.bindLong(16, value.getEndMinute());
        final int _tmp_9;
        // isRecycle and isDenyChange use Kotlin-style `is` getters, but they are stored under the
        // column names isRecycle and isDenyChange, as listed in the SQL.
        _tmp_9 = value.isRecycle() ? 1 : 0;
        statement.bindLong(17, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isDenyChange() ? 1 : 0;
        statement.bindLong(18, _tmp_10);
        // trend is the sort key of every ordered read here. getTopSchedule takes the largest
        // value, and the list reads sort ascending.
        statement.bindLong(19, value.getTrend());
        // syncState also filters reads: the ScheduleWithSub reads skip rows below 0, and
        // getSchedulesByState matches it exactly.
        statement.bindLong(20, value.getSyncState());
        statement.bindLong(21, value.getSyncTime());
        // uuid is a long on this entity, not a string, so it is bound with bindLong like the
        // counters around it.
        statement.bindLong(22, value.getUuid());
        statement.bindLong(23, value.getVersion());
        // LockConfig is embedded, meaning its fields live in columns 24–38 of the same Schedule
        // row rather than in a table of their own.
        final LockConfig _tmpLockConfig = value.getLockConfig();
        // A missing LockConfig writes NULL into all 15 embedded columns. The else branch below
        // does this, so no bind index is left unset.
        if (_tmpLockConfig != null) {
          if (_tmpLockConfig.getBgUrl() == null) {
            statement.bindNull(24);
          } else {
            // bgUrl is the only nullable text field of the embedded LockConfig, so it is the only
            // one that needs a null check inside this branch.
            statement.bindString(24, _tmpLockConfig.getBgUrl());
          }
          final int _tmp_11;
          _tmp_11 = _tmpLockConfig.isRemoveNotification() ? 1 : 0;
          statement.bindLong(25, _tmp_11);
          final int _tmp_12;
          _tmp_12 = _tmpLockConfig.isSilent() ? 1 : 0;
          statement.bindLong(26, _tmp_12);
          // Voice settings are read back as int and shake settings as long, so a shake value
          // larger than an int can round-trip while a voice value of that size cannot.
          statement.bindLong(27, _tmpLockConfig.getStartVoiceNotify());
          statement.bindLong(28, _tmpLockConfig.getEndVoiceNotify());
          statement.bindLong(29, _tmpLockConfig.getStartShakeNotify());
          statement.bindLong(30, _tmpLockConfig.getEndShakeNotify());
          final int _tmp_13;
          // Each FollowGlobal flag gets its own column, from 31 for white apps to 38 for the end
          // shake setting, stored as 1 or 0 like the other booleans.
          _tmp_13 = _tmpLockConfig.isWhiteFollowGlobal() ? 1 : 0;
          statement.bindLong(31, _tmp_13);
          final int _tmp_14;
          _tmp_14 = _tmpLockConfig.isBgUrlFollowGlobal() ? 1 : 0;
          statement.bindLong(32, _tmp_14);
          final int _tmp_15;
          _tmp_15 = _tmpLockConfig.isRemoveNotificationFollowGlobal() ? 1 : 0;
          statement.bindLong(33, _tmp_15);
          final int _tmp_16;
          _tmp_16 = _tmpLockConfig.isSilentFollowGlobal() ? 1 : 0;
          statement.bindLong(34, _tmp_16);
          final int _tmp_17;
          _tmp_17 = _tmpLockConfig.isStartVoiceNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(35, _tmp_17);
          final int _tmp_18;
          _tmp_18 = _tmpLockConfig.isEndVoiceNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(36, _tmp_18);
          final int _tmp_19;
          _tmp_19 = _tmpLockConfig.isStartShakeNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(37, _tmp_19);
          final int _tmp_20;
          _tmp_20 = _tmpLockConfig.isEndShakeNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(38, _tmp_20);
        } else {
          // When read back, these NULLs do not produce a null LockConfig. The read paths always
          // build one, with bgUrl null, and getInt and getLong return 0 for NULL on Android's
          // SQLite cursors, so every number reads 0 and every flag reads false.
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
          statement.bindNull(38);
        }
      }
    };
    // Deletes by primary id alone. deleteSchedule is the only caller.
    this.__deletionAdapterOfSchedule = new EntityDeletionOrUpdateAdapter<Schedule>(__db) {
      @Override
      public String createQuery() {
        // If no row has that id, the delete changes nothing and raises no error.
        return "DELETE FROM `Schedule` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Schedule value) {
        // Only the id is bound, so none of the other Schedule fields influence which row goes.
        statement.bindLong(1, value.getId());
      }
    };
    // Rewrites one Schedule row in full. updateSchedule is the only caller.
    this.__updateAdapterOfSchedule = new EntityDeletionOrUpdateAdapter<Schedule>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. The 39th
        // placeholder is the WHERE id, so a Schedule whose id matches no row updates nothing, and
        // setting id to its own value keeps the key unchanged.
        return "UPDATE OR ABORT `Schedule` SET `id` = ?,`tomatoIndexId` = ?,`scheduleIndexId` = ?,`startHour` = ?,`startMinute` = ?,`validate` = ?,`sunday` = ?,`monday` = ?,`tuesday` = ?,`wednesday` = ?,`thursday` = ?,`friday` = ?,`saturday` = ?,`useTomato` = ?,`endHour` = ?,`endMinute` = ?,`isRecycle` = ?,`isDenyChange` = ?,`trend` = ?,`syncState` = ?,`syncTime` = ?,`uuid` = ?,`version` = ?,`bgUrl` = ?,`isRemoveNotification` = ?,`isSilent` = ?,`startVoiceNotify` = ?,`endVoiceNotify` = ?,`startShakeNotify` = ?,`endShakeNotify` = ?,`whiteFollowGlobal` = ?,`bgUrlFollowGlobal` = ?,`isRemoveNotificationFollowGlobal` = ?,`isSilentFollowGlobal` = ?,`startVoiceNotifyFollowGlobal` = ?,`endVoiceNotifyFollowGlobal` = ?,`startShakeNotifyFollowGlobal` = ?,`endShakeNotifyFollowGlobal` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Schedule value) {
        // Bind indexes 1–38 follow the insert adapter one for one. A column added to one adapter
        // must be added to the other at the same index, or values will land in the wrong columns.
        statement.bindLong(1, value.getId());
        if (value.getTomatoIndexId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTomatoIndexId());
        }
        if (value.getScheduleIndexId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getScheduleIndexId());
        }
        statement.bindLong(4, value.getStartHour());
        statement.bindLong(5, value.getStartMinute());
        final int _tmp;
        _tmp = value.getValidate() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getSunday() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMonday() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTuesday() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getWednesday() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getThursday() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getFriday() ? 1 : 0;
        statement.bindLong(12, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getSaturday() ? 1 : 0;
        statement.bindLong(13, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getUseTomato() ? 1 : 0;
        statement.bindLong(14, _tmp_8);
        statement.bindLong(15, value.getEndHour());
        statement.bindLong(16, value.getEndMinute());
        final int _tmp_9;
        _tmp_9 = value.isRecycle() ? 1 : 0;
        statement.bindLong(17, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isDenyChange() ? 1 : 0;
        statement.bindLong(18, _tmp_10);
        statement.bindLong(19, value.getTrend());
        statement.bindLong(20, value.getSyncState());
        statement.bindLong(21, value.getSyncTime());
        statement.bindLong(22, value.getUuid());
        statement.bindLong(23, value.getVersion());
        // Same embedded-column layout as the insert: LockConfig fields fill indexes 24–38 when
        // present.
        final LockConfig _tmpLockConfig = value.getLockConfig();
        if (_tmpLockConfig != null) {
          if (_tmpLockConfig.getBgUrl() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmpLockConfig.getBgUrl());
          }
          final int _tmp_11;
          _tmp_11 = _tmpLockConfig.isRemoveNotification() ? 1 : 0;
          statement.bindLong(25, _tmp_11);
          final int _tmp_12;
          _tmp_12 = _tmpLockConfig.isSilent() ? 1 : 0;
          statement.bindLong(26, _tmp_12);
          statement.bindLong(27, _tmpLockConfig.getStartVoiceNotify());
          statement.bindLong(28, _tmpLockConfig.getEndVoiceNotify());
          statement.bindLong(29, _tmpLockConfig.getStartShakeNotify());
          statement.bindLong(30, _tmpLockConfig.getEndShakeNotify());
          final int _tmp_13;
          _tmp_13 = _tmpLockConfig.isWhiteFollowGlobal() ? 1 : 0;
          statement.bindLong(31, _tmp_13);
          final int _tmp_14;
          _tmp_14 = _tmpLockConfig.isBgUrlFollowGlobal() ? 1 : 0;
          statement.bindLong(32, _tmp_14);
          final int _tmp_15;
          _tmp_15 = _tmpLockConfig.isRemoveNotificationFollowGlobal() ? 1 : 0;
          statement.bindLong(33, _tmp_15);
          final int _tmp_16;
          _tmp_16 = _tmpLockConfig.isSilentFollowGlobal() ? 1 : 0;
          statement.bindLong(34, _tmp_16);
          final int _tmp_17;
          _tmp_17 = _tmpLockConfig.isStartVoiceNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(35, _tmp_17);
          final int _tmp_18;
          _tmp_18 = _tmpLockConfig.isEndVoiceNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(36, _tmp_18);
          final int _tmp_19;
          _tmp_19 = _tmpLockConfig.isStartShakeNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(37, _tmp_19);
          final int _tmp_20;
          _tmp_20 = _tmpLockConfig.isEndShakeNotifyFollowGlobal() ? 1 : 0;
          statement.bindLong(38, _tmp_20);
        } else {
          // A null LockConfig clears all 15 embedded columns of the stored row, overwriting
          // whatever lock settings that row had.
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
          statement.bindNull(38);
        }
        // This is the same id as index 1, used here for the WHERE clause, while index 1 only
        // rewrites id to its own value.
        statement.bindLong(39, value.getId());
      }
    };
    // One statement object shared by every deleteAll call. acquire and release in deleteAll keep
    // concurrent callers from binding the same compiled statement at once.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every Schedule row is removed, including rows with
        // syncState below 0 that the ScheduleWithSub reads never show.
        final String _query = "delete from Schedule";
        return _query;
      }
    };
  }

  // Fills a map keyed by tomatoIndexId with TomatoWithSub values, each holding the matching Tomato
  // row and every WhiteApp row with that tomatoIndexId. Callers put each key with a null value. A
  // key with no matching Tomato row keeps its null value. The method returns nothing, so callers
  // must read their own map after it returns.
  private void fetchTomatoWithSubs(final ArrayMap<String, TomatoWithSub> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would yield `IN ()`, so the method returns before any SQL is built. In that
    // case the map stays as the caller left it.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are split into chunks of 999 to stay within SQLite's bind parameter limit.
    if (_map.size() > 999) {
      // Chunk maps carry keys only, with null values, because this helper creates the values
      // itself.
      ArrayMap<String, TomatoWithSub> _tmpInnerMap = new ArrayMap<String, TomatoWithSub>(999);
      int _tmpIndex = 0;
      // _mapIndex walks the caller's map by position, while _tmpIndex counts how many keys the
      // current chunk holds.
      int _mapIndex = 0;
      // _limit is read once; the putAll calls inside the loop only replace values of existing
      // keys, so the size does not change while the loop runs.
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // Trace with 1,500 keys: _tmpIndex reaches 999 when _mapIndex is 999, that chunk is
        // queried and merged, and the counter resets; the other 501 keys are handled after the
        // loop.
        if (_tmpIndex == 999) {
          fetchTomatoWithSubs(_tmpInnerMap);
          // Copies the chunk's results back. Here the values are new TomatoWithSub objects rather
          // than shared lists, so without this putAll the caller's map would keep its nulls.
          _map.putAll((java.util.Map<String, TomatoWithSub>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, TomatoWithSub>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk. With exactly 999 × n keys the counter was just reset to 0,
      // so this branch is skipped and no empty query runs.
      if(_tmpIndex > 0) {
        fetchTomatoWithSubs(_tmpInnerMap);
        _map.putAll((java.util.Map<String, TomatoWithSub>) _tmpInnerMap);
      }
      // Returning here keeps the oversized key set from ever being bound into one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The column order of this SELECT fixes the positions 0–27 read below. Reordering it without
    // renumbering those positions would read values from the wrong columns.
    _stringBuilder.append("SELECT `id`,`tomatoIndexId`,`title`,`tomatoWorkLength`,`tomatoRestLength`,`tomatoCount`,`tomatoLongRestPerCount`,`tomatoLongRestLength`,`trend`,`syncState`,`syncTime`,`uuid`,`version`,`bgUrl`,`isRemoveNotification`,`isSilent`,`startVoiceNotify`,`endVoiceNotify`,`startShakeNotify`,`endShakeNotify`,`whiteFollowGlobal`,`bgUrlFollowGlobal`,`isRemoveNotificationFollowGlobal`,`isSilentFollowGlobal`,`startVoiceNotifyFollowGlobal`,`endVoiceNotifyFollowGlobal`,`startShakeNotifyFollowGlobal`,`endShakeNotifyFollowGlobal` FROM `Tomato` WHERE `tomatoIndexId` IN (");
    // At this point the key count is at most 999, because larger sets were split above.
    final int _inputSize = __mapKeySet.size();
    // One placeholder is added per key, comma separated. For 3 keys the SQL ends with `IN
    // (?,?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Keys are the only arguments, so the argument count equals the number of placeholders just
    // added.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order, starting at index 1. A null key is bound as
    // NULL, and since `IN (NULL)` matches no row in SQL, that key keeps its null value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The true argument lets DBUtil.query return an in-memory copy of a large result, because this
    // cursor is walked twice.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "tomatoIndexId");
      // If the result has no tomatoIndexId column, the method returns at once and every value in
      // the map stays null; the finally block still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions are fixed rather than looked up by name because the SELECT above lists the
      // columns explicitly.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTomatoIndexId = 1;
      final int _cursorIndexOfTitle = 2;
      final int _cursorIndexOfTomatoWorkLength = 3;
      final int _cursorIndexOfTomatoRestLength = 4;
      final int _cursorIndexOfTomatoCount = 5;
      final int _cursorIndexOfTomatoLongRestPerCount = 6;
      final int _cursorIndexOfTomatoLongRestLength = 7;
      final int _cursorIndexOfTrend = 8;
      final int _cursorIndexOfSyncState = 9;
      final int _cursorIndexOfSyncTime = 10;
      final int _cursorIndexOfUuid = 11;
      final int _cursorIndexOfVersion = 12;
      final int _cursorIndexOfBgUrl = 13;
      final int _cursorIndexOfIsRemoveNotification = 14;
      final int _cursorIndexOfIsSilent = 15;
      final int _cursorIndexOfStartVoiceNotify = 16;
      final int _cursorIndexOfEndVoiceNotify = 17;
      final int _cursorIndexOfStartShakeNotify = 18;
      final int _cursorIndexOfEndShakeNotify = 19;
      final int _cursorIndexOfWhiteFollowGlobal = 20;
      final int _cursorIndexOfBgUrlFollowGlobal = 21;
      final int _cursorIndexOfIsRemoveNotificationFollowGlobal = 22;
      final int _cursorIndexOfIsSilentFollowGlobal = 23;
      final int _cursorIndexOfStartVoiceNotifyFollowGlobal = 24;
      final int _cursorIndexOfEndVoiceNotifyFollowGlobal = 25;
      final int _cursorIndexOfStartShakeNotifyFollowGlobal = 26;
      final int _cursorIndexOfEndShakeNotifyFollowGlobal = 27;
      // Keyed by tomatoIndexId. Each key gets an empty list in the first pass, so the WhiteApp
      // fetch only has to append to existing lists.
      final ArrayMap<String, ArrayList<WhiteApp>> _collectionWhiteApps = new ArrayMap<String, ArrayList<WhiteApp>>();
      // The first pass only collects keys. Tomato objects are built after the white apps are
      // loaded, so each one can receive its finished list.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfTomatoIndexId);
        ArrayList<WhiteApp> _tmpWhiteAppsCollection = _collectionWhiteApps.get(_tmpKey);
        // Several Tomato rows with the same tomatoIndexId share one list and so end up with the
        // same WhiteApp entries.
        if (_tmpWhiteAppsCollection == null) {
          _tmpWhiteAppsCollection = new ArrayList<WhiteApp>();
          _collectionWhiteApps.put(_tmpKey, _tmpWhiteAppsCollection);
        }
      }
      // Rewinds to before the first row, so the next moveToNext starts again at row 0.
      _cursor.moveToPosition(-1);
      // Must run before the second pass, because the lists it fills are attached to the
      // TomatoWithSub objects built there.
      fetchWhiteAppsByTomato(_collectionWhiteApps);
      while (_cursor.moveToNext()) {
        final String _tmpKey_1 = _cursor.getString(_itemKeyIndex);
        // Only rows whose key the caller asked for are mapped. With duplicate tomatoIndexId
        // values, the later row overwrites the earlier one at the put below.
        if (_map.containsKey(_tmpKey_1)) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpTomatoIndexId;
          // The null check keeps SQL NULL as Java null for text columns.
          if (_cursor.isNull(_cursorIndexOfTomatoIndexId)) {
            _tmpTomatoIndexId = null;
          } else {
            _tmpTomatoIndexId = _cursor.getString(_cursorIndexOfTomatoIndexId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final int _tmpTomatoWorkLength;
          // Integer columns are read without a null check, so a NULL in any of them comes back as
          // 0.
          _tmpTomatoWorkLength = _cursor.getInt(_cursorIndexOfTomatoWorkLength);
          final int _tmpTomatoRestLength;
          _tmpTomatoRestLength = _cursor.getInt(_cursorIndexOfTomatoRestLength);
          final int _tmpTomatoCount;
          _tmpTomatoCount = _cursor.getInt(_cursorIndexOfTomatoCount);
          final int _tmpTomatoLongRestPerCount;
          _tmpTomatoLongRestPerCount = _cursor.getInt(_cursorIndexOfTomatoLongRestPerCount);
          final int _tmpTomatoLongRestLength;
          _tmpTomatoLongRestLength = _cursor.getInt(_cursorIndexOfTomatoLongRestLength);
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
          final String _tmpBgUrl;
          if (_cursor.isNull(_cursorIndexOfBgUrl)) {
            _tmpBgUrl = null;
          } else {
            _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
          }
          final boolean _tmpIsRemoveNotification;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
          // Any nonzero stored value counts as true. For example, both 1 and 2 read as true and
          // only 0 reads as false.
          _tmpIsRemoveNotification = _tmp != 0;
          final boolean _tmpIsSilent;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSilent);
          _tmpIsSilent = _tmp_1 != 0;
          final int _tmpStartVoiceNotify;
          _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
          final int _tmpEndVoiceNotify;
          _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
          final long _tmpStartShakeNotify;
          // Shake values are read as long and voice values as int, mirroring how the Schedule
          // reads treat the same embedded columns.
          _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
          final long _tmpEndShakeNotify;
          _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
          final boolean _tmpWhiteFollowGlobal;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
          _tmpWhiteFollowGlobal = _tmp_2 != 0;
          final boolean _tmpBgUrlFollowGlobal;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
          _tmpBgUrlFollowGlobal = _tmp_3 != 0;
          final boolean _tmpIsRemoveNotificationFollowGlobal;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
          _tmpIsRemoveNotificationFollowGlobal = _tmp_4 != 0;
          final boolean _tmpIsSilentFollowGlobal;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
          _tmpIsSilentFollowGlobal = _tmp_5 != 0;
          final boolean _tmpStartVoiceNotifyFollowGlobal;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
          _tmpStartVoiceNotifyFollowGlobal = _tmp_6 != 0;
          final boolean _tmpEndVoiceNotifyFollowGlobal;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
          _tmpEndVoiceNotifyFollowGlobal = _tmp_7 != 0;
          final boolean _tmpStartShakeNotifyFollowGlobal;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
          _tmpStartShakeNotifyFollowGlobal = _tmp_8 != 0;
          final boolean _tmpEndShakeNotifyFollowGlobal;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
          _tmpEndShakeNotifyFollowGlobal = _tmp_9 != 0;
          final LockConfig _tmpLockConfig;
          // A LockConfig is always constructed here, even when every embedded column is NULL, so
          // no Tomato gets a null LockConfig from this path.
          _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
          final Tomato _tmpTomatoEntity;
          // Argument order must match the Tomato constructor. The compiler only checks types, so
          // swapping two int arguments, such as the work and rest lengths, would compile and
          // misplace the values.
          _tmpTomatoEntity = new Tomato(_tmpId,_tmpTomatoIndexId,_tmpTitle,_tmpTomatoWorkLength,_tmpTomatoRestLength,_tmpTomatoCount,_tmpTomatoLongRestPerCount,_tmpTomatoLongRestLength,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
          // The list is looked up again by the tomatoIndexId column. The empty-list fallback below
          // only applies if that key was never added in the first pass.
          final ArrayList<WhiteApp> _tmpWhiteAppsCollection_1 = _collectionWhiteApps.get(_cursor.getString(_cursorIndexOfTomatoIndexId));
          final TomatoWithSub _item_1 = new TomatoWithSub(_tmpTomatoEntity,_tmpWhiteAppsCollection_1 != null ? _tmpWhiteAppsCollection_1 : new ArrayList<WhiteApp>());
          // Replaces the caller's null placeholder. This is the only way results leave the method.
          _map.put(_tmpKey_1, _item_1);
        }
      }
    } finally {
      // The finally block closes the cursor even on the early return when the key column is
      // missing.
      _cursor.close();
    }
  }

  // Appends each WhiteApp row whose tomatoIndexId matches a key to that key's list. The caller
  // must supply a list for every key. Rows are added, never replaced, so a list that already held
  // items keeps them, and a second call with the same map would add duplicates.
  private void fetchWhiteAppsByTomato(final ArrayMap<String, ArrayList<WhiteApp>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are split into chunks of 999 to stay within SQLite's bind parameter limit.
    if (_map.size() > 999) {
      // Unlike the Tomato helper, chunks here copy the caller's values as well as its keys.
      ArrayMap<String, ArrayList<WhiteApp>> _tmpInnerMap = new ArrayMap<String, ArrayList<WhiteApp>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunks share the caller's list objects, so rows appended during the recursive call land
        // directly in the caller's map, and no merge step is needed.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchWhiteAppsByTomato(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<WhiteApp>>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        fetchWhiteAppsByTomato(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Both WhiteApp helpers select the same 11 columns in the same order, and positions 0–10 below
    // depend on that order.
    _stringBuilder.append("SELECT `id`,`tomatoIndexId`,`scheduleIndexId`,`pkg`,`mainActivity`,`maxLen`,`trend`,`syncState`,`syncTime`,`uuid`,`version` FROM `WhiteApp` WHERE `tomatoIndexId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // false: this cursor is walked only once, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is still found by name. If it is missing, the method returns and every list
      // stays as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "tomatoIndexId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTomatoIndexId = 1;
      final int _cursorIndexOfScheduleIndexId = 2;
      final int _cursorIndexOfPkg = 3;
      final int _cursorIndexOfMainActivity = 4;
      final int _cursorIndexOfMaxLen = 5;
      final int _cursorIndexOfTrend = 6;
      final int _cursorIndexOfSyncState = 7;
      final int _cursorIndexOfSyncTime = 8;
      final int _cursorIndexOfUuid = 9;
      final int _cursorIndexOfVersion = 10;
      while (_cursor.moveToNext()) {
        // Rows whose key has no list are skipped. Example: keys {a, b} and result rows a, a give
        // list a two items and leave list b empty.
        final ArrayList<WhiteApp> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final WhiteApp _item_1;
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
          // Argument order must follow the WhiteApp constructor. pkg and mainActivity are both
          // Strings, so swapping them would still compile.
          _item_1 = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
          // The item is appended in cursor order, so a list holds rows in whatever order SQLite
          // returned them; there is no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Works like the tomato variant but matches on scheduleIndexId, and the ScheduleWithSub reads
  // use it for each schedule's own list. A WhiteApp row that has both ids set can therefore appear
  // under a schedule and also under that schedule's tomato.
  private void fetchWhiteAppsBySchedule(final ArrayMap<String, ArrayList<WhiteApp>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are split into chunks of 999 to stay within SQLite's bind parameter limit.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<WhiteApp>> _tmpInnerMap = new ArrayMap<String, ArrayList<WhiteApp>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // As in the tomato variant, the chunk maps hold the caller's own lists, so this helper
        // also needs no copy back after each chunk.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchWhiteAppsBySchedule(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<WhiteApp>>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        fetchWhiteAppsBySchedule(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only the WHERE column differs from the tomato variant; the selected columns and their
    // positions are the same.
    _stringBuilder.append("SELECT `id`,`tomatoIndexId`,`scheduleIndexId`,`pkg`,`mainActivity`,`maxLen`,`trend`,`syncState`,`syncTime`,`uuid`,`version` FROM `WhiteApp` WHERE `scheduleIndexId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key is read from scheduleIndexId here, to match the WHERE clause.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "scheduleIndexId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTomatoIndexId = 1;
      final int _cursorIndexOfScheduleIndexId = 2;
      final int _cursorIndexOfPkg = 3;
      final int _cursorIndexOfMainActivity = 4;
      final int _cursorIndexOfMaxLen = 5;
      final int _cursorIndexOfTrend = 6;
      final int _cursorIndexOfSyncState = 7;
      final int _cursorIndexOfSyncTime = 8;
      final int _cursorIndexOfUuid = 9;
      final int _cursorIndexOfVersion = 10;
      while (_cursor.moveToNext()) {
        // A row is added only when its scheduleIndexId is a key of the map.
        final ArrayList<WhiteApp> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final WhiteApp _item_1;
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
          _item_1 = new WhiteApp(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpPkg,_tmpMainActivity,_tmpMaxLen,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Suspends while reading the one Schedule with the largest trend, and returns null when the
  // table is empty. It does not filter on syncState, so unlike the ScheduleWithSub reads it can
  // return a row whose syncState is negative.
  @Override
  public Object getTopSchedule(final Continuation<? super Schedule> continuation) {
    // Example: with rows whose trend values are 3, 1 and 2, this returns the row with trend 3.
    // Which row wins among equal trends is left to SQLite.
    final String _sql = "select * from Schedule  order by trend desc limit 1";
    // Zero arguments, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute together with the callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Schedule>() {
      @Override
      public Schedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name because of `select *`. getColumnIndexOrThrow throws if a
          // column is missing, for example after a rename the entity does not know about.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
          final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "startMinute");
          final int _cursorIndexOfValidate = CursorUtil.getColumnIndexOrThrow(_cursor, "validate");
          final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
          final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
          final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
          final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
          final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
          final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
          final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
          final int _cursorIndexOfUseTomato = CursorUtil.getColumnIndexOrThrow(_cursor, "useTomato");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
          final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "endMinute");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDenyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "isDenyChange");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
          final int _cursorIndexOfIsRemoveNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotification");
          final int _cursorIndexOfIsSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilent");
          final int _cursorIndexOfStartVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotify");
          final int _cursorIndexOfEndVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotify");
          final int _cursorIndexOfStartShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotify");
          final int _cursorIndexOfEndShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotify");
          final int _cursorIndexOfWhiteFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteFollowGlobal");
          final int _cursorIndexOfBgUrlFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrlFollowGlobal");
          final int _cursorIndexOfIsRemoveNotificationFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotificationFollowGlobal");
          final int _cursorIndexOfIsSilentFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilentFollowGlobal");
          final int _cursorIndexOfStartVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotifyFollowGlobal");
          final int _cursorIndexOfEndVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotifyFollowGlobal");
          final int _cursorIndexOfStartShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotifyFollowGlobal");
          final int _cursorIndexOfEndShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotifyFollowGlobal");
          final Schedule _result;
          // moveToFirst fails on an empty result, which leads to the null branch.
          if(_cursor.moveToFirst()) {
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
            final int _tmpStartHour;
            _tmpStartHour = _cursor.getInt(_cursorIndexOfStartHour);
            final int _tmpStartMinute;
            _tmpStartMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            final boolean _tmpValidate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfValidate);
            _tmpValidate = _tmp != 0;
            final boolean _tmpSunday;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSunday);
            _tmpSunday = _tmp_1 != 0;
            final boolean _tmpMonday;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMonday);
            _tmpMonday = _tmp_2 != 0;
            final boolean _tmpTuesday;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTuesday);
            _tmpTuesday = _tmp_3 != 0;
            final boolean _tmpWednesday;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWednesday);
            _tmpWednesday = _tmp_4 != 0;
            final boolean _tmpThursday;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfThursday);
            _tmpThursday = _tmp_5 != 0;
            final boolean _tmpFriday;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFriday);
            _tmpFriday = _tmp_6 != 0;
            final boolean _tmpSaturday;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSaturday);
            _tmpSaturday = _tmp_7 != 0;
            final boolean _tmpUseTomato;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUseTomato);
            _tmpUseTomato = _tmp_8 != 0;
            final int _tmpEndHour;
            _tmpEndHour = _cursor.getInt(_cursorIndexOfEndHour);
            final int _tmpEndMinute;
            _tmpEndMinute = _cursor.getInt(_cursorIndexOfEndMinute);
            final boolean _tmpIsRecycle;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_9 != 0;
            final boolean _tmpIsDenyChange;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsDenyChange);
            _tmpIsDenyChange = _tmp_10 != 0;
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
            final String _tmpBgUrl;
            if (_cursor.isNull(_cursorIndexOfBgUrl)) {
              _tmpBgUrl = null;
            } else {
              _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
            }
            final boolean _tmpIsRemoveNotification;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
            _tmpIsRemoveNotification = _tmp_11 != 0;
            final boolean _tmpIsSilent;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsSilent);
            _tmpIsSilent = _tmp_12 != 0;
            final int _tmpStartVoiceNotify;
            _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
            final int _tmpEndVoiceNotify;
            _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
            final long _tmpStartShakeNotify;
            _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
            final long _tmpEndShakeNotify;
            _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
            final boolean _tmpWhiteFollowGlobal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
            _tmpWhiteFollowGlobal = _tmp_13 != 0;
            final boolean _tmpBgUrlFollowGlobal;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
            _tmpBgUrlFollowGlobal = _tmp_14 != 0;
            final boolean _tmpIsRemoveNotificationFollowGlobal;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
            _tmpIsRemoveNotificationFollowGlobal = _tmp_15 != 0;
            final boolean _tmpIsSilentFollowGlobal;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
            _tmpIsSilentFollowGlobal = _tmp_16 != 0;
            final boolean _tmpStartVoiceNotifyFollowGlobal;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
            _tmpStartVoiceNotifyFollowGlobal = _tmp_17 != 0;
            final boolean _tmpEndVoiceNotifyFollowGlobal;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
            _tmpEndVoiceNotifyFollowGlobal = _tmp_18 != 0;
            final boolean _tmpStartShakeNotifyFollowGlobal;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
            _tmpStartShakeNotifyFollowGlobal = _tmp_19 != 0;
            final boolean _tmpEndShakeNotifyFollowGlobal;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
            _tmpEndShakeNotifyFollowGlobal = _tmp_20 != 0;
            final LockConfig _tmpLockConfig;
            _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
            // Argument order must match the Schedule constructor. Swapping two int arguments, such
            // as startHour and endHour, would compile and store each value in the wrong field.
            _result = new Schedule(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpStartHour,_tmpStartMinute,_tmpValidate,_tmpSunday,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpUseTomato,_tmpEndHour,_tmpEndMinute,_tmpIsRecycle,_tmpIsDenyChange,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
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

  // Suspends while reading every Schedule in ascending trend order, without any syncState filter.
  // An empty table gives an empty list, never null.
  @Override
  public Object getAllSchedules(final Continuation<? super List<Schedule>> continuation) {
    // Example: rows with trend 3, 1 and 2 come back in the order 1, 2, 3. Rows with equal trends
    // have no order defined.
    final String _sql = "select * From Schedule order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Schedule>>() {
      @Override
      public List<Schedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
          final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "startMinute");
          final int _cursorIndexOfValidate = CursorUtil.getColumnIndexOrThrow(_cursor, "validate");
          final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
          final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
          final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
          final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
          final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
          final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
          final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
          final int _cursorIndexOfUseTomato = CursorUtil.getColumnIndexOrThrow(_cursor, "useTomato");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
          final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "endMinute");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDenyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "isDenyChange");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
          final int _cursorIndexOfIsRemoveNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotification");
          final int _cursorIndexOfIsSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilent");
          final int _cursorIndexOfStartVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotify");
          final int _cursorIndexOfEndVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotify");
          final int _cursorIndexOfStartShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotify");
          final int _cursorIndexOfEndShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotify");
          final int _cursorIndexOfWhiteFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteFollowGlobal");
          final int _cursorIndexOfBgUrlFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrlFollowGlobal");
          final int _cursorIndexOfIsRemoveNotificationFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotificationFollowGlobal");
          final int _cursorIndexOfIsSilentFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilentFollowGlobal");
          final int _cursorIndexOfStartVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotifyFollowGlobal");
          final int _cursorIndexOfEndVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotifyFollowGlobal");
          final int _cursorIndexOfStartShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotifyFollowGlobal");
          final int _cursorIndexOfEndShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotifyFollowGlobal");
          // The row count sizes the list up front.
          final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
          // Each row is mapped field by field in the same way as getTopSchedule, then added in
          // cursor order.
          while(_cursor.moveToNext()) {
            final Schedule _item;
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
            final int _tmpStartHour;
            _tmpStartHour = _cursor.getInt(_cursorIndexOfStartHour);
            final int _tmpStartMinute;
            _tmpStartMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            final boolean _tmpValidate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfValidate);
            _tmpValidate = _tmp != 0;
            final boolean _tmpSunday;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSunday);
            _tmpSunday = _tmp_1 != 0;
            final boolean _tmpMonday;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMonday);
            _tmpMonday = _tmp_2 != 0;
            final boolean _tmpTuesday;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTuesday);
            _tmpTuesday = _tmp_3 != 0;
            final boolean _tmpWednesday;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWednesday);
            _tmpWednesday = _tmp_4 != 0;
            final boolean _tmpThursday;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfThursday);
            _tmpThursday = _tmp_5 != 0;
            final boolean _tmpFriday;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFriday);
            _tmpFriday = _tmp_6 != 0;
            final boolean _tmpSaturday;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSaturday);
            _tmpSaturday = _tmp_7 != 0;
            final boolean _tmpUseTomato;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUseTomato);
            _tmpUseTomato = _tmp_8 != 0;
            final int _tmpEndHour;
            _tmpEndHour = _cursor.getInt(_cursorIndexOfEndHour);
            final int _tmpEndMinute;
            _tmpEndMinute = _cursor.getInt(_cursorIndexOfEndMinute);
            final boolean _tmpIsRecycle;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_9 != 0;
            final boolean _tmpIsDenyChange;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsDenyChange);
            _tmpIsDenyChange = _tmp_10 != 0;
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
            final String _tmpBgUrl;
            if (_cursor.isNull(_cursorIndexOfBgUrl)) {
              _tmpBgUrl = null;
            } else {
              _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
            }
            final boolean _tmpIsRemoveNotification;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
            _tmpIsRemoveNotification = _tmp_11 != 0;
            final boolean _tmpIsSilent;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsSilent);
            _tmpIsSilent = _tmp_12 != 0;
            final int _tmpStartVoiceNotify;
            _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
            final int _tmpEndVoiceNotify;
            _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
            final long _tmpStartShakeNotify;
            _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
            final long _tmpEndShakeNotify;
            _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
            final boolean _tmpWhiteFollowGlobal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
            _tmpWhiteFollowGlobal = _tmp_13 != 0;
            final boolean _tmpBgUrlFollowGlobal;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
            _tmpBgUrlFollowGlobal = _tmp_14 != 0;
            final boolean _tmpIsRemoveNotificationFollowGlobal;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
            _tmpIsRemoveNotificationFollowGlobal = _tmp_15 != 0;
            final boolean _tmpIsSilentFollowGlobal;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
            _tmpIsSilentFollowGlobal = _tmp_16 != 0;
            final boolean _tmpStartVoiceNotifyFollowGlobal;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
            _tmpStartVoiceNotifyFollowGlobal = _tmp_17 != 0;
            final boolean _tmpEndVoiceNotifyFollowGlobal;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
            _tmpEndVoiceNotifyFollowGlobal = _tmp_18 != 0;
            final boolean _tmpStartShakeNotifyFollowGlobal;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
            _tmpStartShakeNotifyFollowGlobal = _tmp_19 != 0;
            final boolean _tmpEndShakeNotifyFollowGlobal;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
            _tmpEndShakeNotifyFollowGlobal = _tmp_20 != 0;
            final LockConfig _tmpLockConfig;
            // The embedded columns always yield a LockConfig, so every Schedule in the list has a
            // non-null lock configuration.
            _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
            _item = new Schedule(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpStartHour,_tmpStartMinute,_tmpValidate,_tmpSunday,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpUseTomato,_tmpEndHour,_tmpEndMinute,_tmpIsRecycle,_tmpIsDenyChange,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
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

  // Returns LiveData with each schedule whose syncState is 0 or more, in ascending trend order,
  // each paired with its TomatoWithSub and its own WhiteApp list. The query re-runs whenever
  // WhiteApp, Tomato or Schedule is invalidated, since a change to any of them can alter the
  // result.
  @Override
  public LiveData<List<ScheduleWithSub>> getAllScheduleWithSubs() {
    // `syncState>=0` hides rows with negative syncState from this view, while getAllSchedules
    // still returns them.
    final String _sql = "select * from Schedule where syncState>=0 order by trend";
    // The statement is reused on every re-run, so it is released in finalize below rather than
    // after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The three table names are what the invalidation tracker watches. A table left out of this
    // list could change without the LiveData updating.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WhiteApp","Tomato",
        "Schedule"}, false, new Callable<List<ScheduleWithSub>>() {
      @Override
      public List<ScheduleWithSub> call() throws Exception {
        // true allows a copied cursor, because this cursor is walked twice: once for keys and once
        // for results.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
          final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "startMinute");
          final int _cursorIndexOfValidate = CursorUtil.getColumnIndexOrThrow(_cursor, "validate");
          final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
          final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
          final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
          final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
          final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
          final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
          final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
          final int _cursorIndexOfUseTomato = CursorUtil.getColumnIndexOrThrow(_cursor, "useTomato");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
          final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "endMinute");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDenyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "isDenyChange");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
          final int _cursorIndexOfIsRemoveNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotification");
          final int _cursorIndexOfIsSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilent");
          final int _cursorIndexOfStartVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotify");
          final int _cursorIndexOfEndVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotify");
          final int _cursorIndexOfStartShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotify");
          final int _cursorIndexOfEndShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotify");
          final int _cursorIndexOfWhiteFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteFollowGlobal");
          final int _cursorIndexOfBgUrlFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrlFollowGlobal");
          final int _cursorIndexOfIsRemoveNotificationFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotificationFollowGlobal");
          final int _cursorIndexOfIsSilentFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilentFollowGlobal");
          final int _cursorIndexOfStartVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotifyFollowGlobal");
          final int _cursorIndexOfEndVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotifyFollowGlobal");
          final int _cursorIndexOfStartShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotifyFollowGlobal");
          final int _cursorIndexOfEndShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotifyFollowGlobal");
          // Keys only at this point; the values stay null until fetchTomatoWithSubs fills them.
          final ArrayMap<String, TomatoWithSub> _collectionTomato = new ArrayMap<String, TomatoWithSub>();
          final ArrayMap<String, ArrayList<WhiteApp>> _collectionWhiteApps = new ArrayMap<String, ArrayList<WhiteApp>>();
          while (_cursor.moveToNext()) {
            // getString returns null for a NULL column, so a schedule without a tomato adds a null
            // key. The IN query never matches NULL, so that schedule ends up with a null
            // TomatoWithSub.
            final String _tmpKey = _cursor.getString(_cursorIndexOfTomatoIndexId);
            // Putting the same key twice leaves a single entry, so schedules that share a tomato
            // trigger one lookup for it.
            _collectionTomato.put(_tmpKey, null);
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfScheduleIndexId);
            // Schedules that share a scheduleIndexId share one list, so each of them gets every
            // WhiteApp row for that id.
            ArrayList<WhiteApp> _tmpWhiteAppsCollection = _collectionWhiteApps.get(_tmpKey_1);
            if (_tmpWhiteAppsCollection == null) {
              _tmpWhiteAppsCollection = new ArrayList<WhiteApp>();
              _collectionWhiteApps.put(_tmpKey_1, _tmpWhiteAppsCollection);
            }
          }
          // Rewinds to before the first row for the second pass.
          _cursor.moveToPosition(-1);
          // The two fetches do not depend on each other, but both must finish before the second
          // pass reads the maps.
          fetchTomatoWithSubs(_collectionTomato);
          fetchWhiteAppsBySchedule(_collectionWhiteApps);
          // One result per Schedule row, in cursor order, so the trend ordering of the SQL is
          // kept.
          final List<ScheduleWithSub> _result = new ArrayList<ScheduleWithSub>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScheduleWithSub _item;
            final Schedule _tmpScheduleEntity;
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
            final int _tmpStartHour;
            _tmpStartHour = _cursor.getInt(_cursorIndexOfStartHour);
            final int _tmpStartMinute;
            _tmpStartMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            final boolean _tmpValidate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfValidate);
            _tmpValidate = _tmp != 0;
            final boolean _tmpSunday;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSunday);
            _tmpSunday = _tmp_1 != 0;
            final boolean _tmpMonday;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMonday);
            _tmpMonday = _tmp_2 != 0;
            final boolean _tmpTuesday;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTuesday);
            _tmpTuesday = _tmp_3 != 0;
            final boolean _tmpWednesday;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWednesday);
            _tmpWednesday = _tmp_4 != 0;
            final boolean _tmpThursday;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfThursday);
            _tmpThursday = _tmp_5 != 0;
            final boolean _tmpFriday;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFriday);
            _tmpFriday = _tmp_6 != 0;
            final boolean _tmpSaturday;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSaturday);
            _tmpSaturday = _tmp_7 != 0;
            final boolean _tmpUseTomato;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUseTomato);
            _tmpUseTomato = _tmp_8 != 0;
            final int _tmpEndHour;
            _tmpEndHour = _cursor.getInt(_cursorIndexOfEndHour);
            final int _tmpEndMinute;
            _tmpEndMinute = _cursor.getInt(_cursorIndexOfEndMinute);
            final boolean _tmpIsRecycle;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_9 != 0;
            final boolean _tmpIsDenyChange;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsDenyChange);
            _tmpIsDenyChange = _tmp_10 != 0;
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
            final String _tmpBgUrl;
            if (_cursor.isNull(_cursorIndexOfBgUrl)) {
              _tmpBgUrl = null;
            } else {
              _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
            }
            final boolean _tmpIsRemoveNotification;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
            _tmpIsRemoveNotification = _tmp_11 != 0;
            final boolean _tmpIsSilent;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsSilent);
            _tmpIsSilent = _tmp_12 != 0;
            final int _tmpStartVoiceNotify;
            _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
            final int _tmpEndVoiceNotify;
            _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
            final long _tmpStartShakeNotify;
            _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
            final long _tmpEndShakeNotify;
            _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
            final boolean _tmpWhiteFollowGlobal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
            _tmpWhiteFollowGlobal = _tmp_13 != 0;
            final boolean _tmpBgUrlFollowGlobal;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
            _tmpBgUrlFollowGlobal = _tmp_14 != 0;
            final boolean _tmpIsRemoveNotificationFollowGlobal;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
            _tmpIsRemoveNotificationFollowGlobal = _tmp_15 != 0;
            final boolean _tmpIsSilentFollowGlobal;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
            _tmpIsSilentFollowGlobal = _tmp_16 != 0;
            final boolean _tmpStartVoiceNotifyFollowGlobal;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
            _tmpStartVoiceNotifyFollowGlobal = _tmp_17 != 0;
            final boolean _tmpEndVoiceNotifyFollowGlobal;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
            _tmpEndVoiceNotifyFollowGlobal = _tmp_18 != 0;
            final boolean _tmpStartShakeNotifyFollowGlobal;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
            _tmpStartShakeNotifyFollowGlobal = _tmp_19 != 0;
            final boolean _tmpEndShakeNotifyFollowGlobal;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
            _tmpEndShakeNotifyFollowGlobal = _tmp_20 != 0;
            final LockConfig _tmpLockConfig;
            _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
            _tmpScheduleEntity = new Schedule(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpStartHour,_tmpStartMinute,_tmpValidate,_tmpSunday,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpUseTomato,_tmpEndHour,_tmpEndMinute,_tmpIsRecycle,_tmpIsDenyChange,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
            final TomatoWithSub _tmpTomatoWithSub;
            // This may be null if the schedule has no tomatoIndexId or no Tomato row carries it.
            // ScheduleWithSub receives that null unchanged.
            _tmpTomatoWithSub = _collectionTomato.get(_cursor.getString(_cursorIndexOfTomatoIndexId));
            final ArrayList<WhiteApp> _tmpWhiteAppsCollection_1;
            final String _tmpKey_2;
            _tmpKey_2 = _cursor.getString(_cursorIndexOfScheduleIndexId);
            _tmpWhiteAppsCollection_1 = _collectionWhiteApps.get(_tmpKey_2);
            // The empty-list fallback covers a key absent from the map. Every scheduleIndexId was
            // added in the first pass, so each schedule normally gets its own list, empty or not.
            _item = new ScheduleWithSub(_tmpTomatoWithSub,_tmpWhiteAppsCollection_1 != null ? _tmpWhiteAppsCollection_1 : new ArrayList<WhiteApp>(),_tmpScheduleEntity);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement is kept for the next re-run.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is garbage collected, which ties the statement's
      // lifetime to the LiveData rather than to any one run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspends while reading schedules whose syncState equals the given value exactly, in ascending
  // trend order. A negative state returns rows that the ScheduleWithSub reads hide.
  @Override
  public Object getSchedulesByState(final int state,
      final Continuation<? super List<Schedule>> continuation) {
    final String _sql = "select * From Schedule Where syncState = ? order by trend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // state is bound as a parameter rather than written into the SQL text.
    _statement.bindLong(_argIndex, state);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Schedule>>() {
      @Override
      public List<Schedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
          final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
          final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "startMinute");
          final int _cursorIndexOfValidate = CursorUtil.getColumnIndexOrThrow(_cursor, "validate");
          final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
          final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
          final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
          final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
          final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
          final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
          final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
          final int _cursorIndexOfUseTomato = CursorUtil.getColumnIndexOrThrow(_cursor, "useTomato");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
          final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "endMinute");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDenyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "isDenyChange");
          final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
          final int _cursorIndexOfIsRemoveNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotification");
          final int _cursorIndexOfIsSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilent");
          final int _cursorIndexOfStartVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotify");
          final int _cursorIndexOfEndVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotify");
          final int _cursorIndexOfStartShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotify");
          final int _cursorIndexOfEndShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotify");
          final int _cursorIndexOfWhiteFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteFollowGlobal");
          final int _cursorIndexOfBgUrlFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrlFollowGlobal");
          final int _cursorIndexOfIsRemoveNotificationFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotificationFollowGlobal");
          final int _cursorIndexOfIsSilentFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilentFollowGlobal");
          final int _cursorIndexOfStartVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotifyFollowGlobal");
          final int _cursorIndexOfEndVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotifyFollowGlobal");
          final int _cursorIndexOfStartShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotifyFollowGlobal");
          final int _cursorIndexOfEndShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotifyFollowGlobal");
          // An unmatched state gives an empty list, never null.
          final List<Schedule> _result = new ArrayList<Schedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Schedule _item;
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
            final int _tmpStartHour;
            _tmpStartHour = _cursor.getInt(_cursorIndexOfStartHour);
            final int _tmpStartMinute;
            _tmpStartMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            final boolean _tmpValidate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfValidate);
            _tmpValidate = _tmp != 0;
            final boolean _tmpSunday;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSunday);
            _tmpSunday = _tmp_1 != 0;
            final boolean _tmpMonday;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMonday);
            _tmpMonday = _tmp_2 != 0;
            final boolean _tmpTuesday;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTuesday);
            _tmpTuesday = _tmp_3 != 0;
            final boolean _tmpWednesday;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfWednesday);
            _tmpWednesday = _tmp_4 != 0;
            final boolean _tmpThursday;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfThursday);
            _tmpThursday = _tmp_5 != 0;
            final boolean _tmpFriday;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFriday);
            _tmpFriday = _tmp_6 != 0;
            final boolean _tmpSaturday;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSaturday);
            _tmpSaturday = _tmp_7 != 0;
            final boolean _tmpUseTomato;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUseTomato);
            _tmpUseTomato = _tmp_8 != 0;
            final int _tmpEndHour;
            _tmpEndHour = _cursor.getInt(_cursorIndexOfEndHour);
            final int _tmpEndMinute;
            _tmpEndMinute = _cursor.getInt(_cursorIndexOfEndMinute);
            final boolean _tmpIsRecycle;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_9 != 0;
            final boolean _tmpIsDenyChange;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsDenyChange);
            _tmpIsDenyChange = _tmp_10 != 0;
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
            final String _tmpBgUrl;
            if (_cursor.isNull(_cursorIndexOfBgUrl)) {
              _tmpBgUrl = null;
            } else {
              _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
            }
            final boolean _tmpIsRemoveNotification;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
            _tmpIsRemoveNotification = _tmp_11 != 0;
            final boolean _tmpIsSilent;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsSilent);
            _tmpIsSilent = _tmp_12 != 0;
            final int _tmpStartVoiceNotify;
            _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
            final int _tmpEndVoiceNotify;
            _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
            final long _tmpStartShakeNotify;
            _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
            final long _tmpEndShakeNotify;
            _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
            final boolean _tmpWhiteFollowGlobal;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
            _tmpWhiteFollowGlobal = _tmp_13 != 0;
            final boolean _tmpBgUrlFollowGlobal;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
            _tmpBgUrlFollowGlobal = _tmp_14 != 0;
            final boolean _tmpIsRemoveNotificationFollowGlobal;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
            _tmpIsRemoveNotificationFollowGlobal = _tmp_15 != 0;
            final boolean _tmpIsSilentFollowGlobal;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
            _tmpIsSilentFollowGlobal = _tmp_16 != 0;
            final boolean _tmpStartVoiceNotifyFollowGlobal;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
            _tmpStartVoiceNotifyFollowGlobal = _tmp_17 != 0;
            final boolean _tmpEndVoiceNotifyFollowGlobal;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
            _tmpEndVoiceNotifyFollowGlobal = _tmp_18 != 0;
            final boolean _tmpStartShakeNotifyFollowGlobal;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
            _tmpStartShakeNotifyFollowGlobal = _tmp_19 != 0;
            final boolean _tmpEndShakeNotifyFollowGlobal;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
            _tmpEndShakeNotifyFollowGlobal = _tmp_20 != 0;
            final LockConfig _tmpLockConfig;
            _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
            // Each row is mapped exactly as in getAllSchedules, so both methods yield equal
            // Schedule objects for the same row.
            _item = new Schedule(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpStartHour,_tmpStartMinute,_tmpValidate,_tmpSunday,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpUseTomato,_tmpEndHour,_tmpEndMinute,_tmpIsRecycle,_tmpIsDenyChange,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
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

  // Blocking read of one schedule, together with its tomato and white apps, found by
  // scheduleIndexId. Rows with negative syncState are skipped, null is returned when nothing
  // matches, and all the work runs on the caller's thread.
  @Override
  public ScheduleWithSub getScheduleWithSubByScheduleId(final String scheduleId) {
    // limit 1 means that if several rows share a scheduleIndexId, only one comes back, and which
    // one is up to SQLite.
    final String _sql = "select * from Schedule where scheduleIndexId=? and syncState>=0 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. `scheduleIndexId=NULL` is never true in SQL, so a null argument
    // always yields null.
    if (scheduleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleId);
    }
    // Room rejects this blocking call when it is made inside a suspending transaction. A caller in
    // that context has to read through a suspend method instead.
    __db.assertNotSuspendingTransaction();
    // true allows a copied cursor because the single-row result is still walked twice.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
      final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "startMinute");
      final int _cursorIndexOfValidate = CursorUtil.getColumnIndexOrThrow(_cursor, "validate");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
      final int _cursorIndexOfUseTomato = CursorUtil.getColumnIndexOrThrow(_cursor, "useTomato");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "endMinute");
      final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
      final int _cursorIndexOfIsDenyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "isDenyChange");
      final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfIsRemoveNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotification");
      final int _cursorIndexOfIsSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilent");
      final int _cursorIndexOfStartVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotify");
      final int _cursorIndexOfEndVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotify");
      final int _cursorIndexOfStartShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotify");
      final int _cursorIndexOfEndShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotify");
      final int _cursorIndexOfWhiteFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteFollowGlobal");
      final int _cursorIndexOfBgUrlFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrlFollowGlobal");
      final int _cursorIndexOfIsRemoveNotificationFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotificationFollowGlobal");
      final int _cursorIndexOfIsSilentFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilentFollowGlobal");
      final int _cursorIndexOfStartVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotifyFollowGlobal");
      final int _cursorIndexOfEndVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotifyFollowGlobal");
      final int _cursorIndexOfStartShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotifyFollowGlobal");
      final int _cursorIndexOfEndShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotifyFollowGlobal");
      final ArrayMap<String, TomatoWithSub> _collectionTomato = new ArrayMap<String, TomatoWithSub>();
      final ArrayMap<String, ArrayList<WhiteApp>> _collectionWhiteApps = new ArrayMap<String, ArrayList<WhiteApp>>();
      // Because of limit 1 this loop sees at most one row, so each map holds at most one key.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfTomatoIndexId);
        _collectionTomato.put(_tmpKey, null);
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfScheduleIndexId);
        ArrayList<WhiteApp> _tmpWhiteAppsCollection = _collectionWhiteApps.get(_tmpKey_1);
        if (_tmpWhiteAppsCollection == null) {
          _tmpWhiteAppsCollection = new ArrayList<WhiteApp>();
          _collectionWhiteApps.put(_tmpKey_1, _tmpWhiteAppsCollection);
        }
      }
      _cursor.moveToPosition(-1);
      // Relations are loaded before the row is mapped, just as in the list read.
      fetchTomatoWithSubs(_collectionTomato);
      fetchWhiteAppsBySchedule(_collectionWhiteApps);
      final ScheduleWithSub _result;
      // After the rewind, moveToFirst returns to the single row. An empty result makes it false,
      // and the maps built above go unused.
      if(_cursor.moveToFirst()) {
        final Schedule _tmpScheduleEntity;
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
        final int _tmpStartHour;
        _tmpStartHour = _cursor.getInt(_cursorIndexOfStartHour);
        final int _tmpStartMinute;
        _tmpStartMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        final boolean _tmpValidate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfValidate);
        _tmpValidate = _tmp != 0;
        final boolean _tmpSunday;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSunday);
        _tmpSunday = _tmp_1 != 0;
        final boolean _tmpMonday;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMonday);
        _tmpMonday = _tmp_2 != 0;
        final boolean _tmpTuesday;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTuesday);
        _tmpTuesday = _tmp_3 != 0;
        final boolean _tmpWednesday;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfWednesday);
        _tmpWednesday = _tmp_4 != 0;
        final boolean _tmpThursday;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfThursday);
        _tmpThursday = _tmp_5 != 0;
        final boolean _tmpFriday;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFriday);
        _tmpFriday = _tmp_6 != 0;
        final boolean _tmpSaturday;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSaturday);
        _tmpSaturday = _tmp_7 != 0;
        final boolean _tmpUseTomato;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseTomato);
        _tmpUseTomato = _tmp_8 != 0;
        final int _tmpEndHour;
        _tmpEndHour = _cursor.getInt(_cursorIndexOfEndHour);
        final int _tmpEndMinute;
        _tmpEndMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        final boolean _tmpIsRecycle;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecycle);
        _tmpIsRecycle = _tmp_9 != 0;
        final boolean _tmpIsDenyChange;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDenyChange);
        _tmpIsDenyChange = _tmp_10 != 0;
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
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final boolean _tmpIsRemoveNotification;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
        _tmpIsRemoveNotification = _tmp_11 != 0;
        final boolean _tmpIsSilent;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsSilent);
        _tmpIsSilent = _tmp_12 != 0;
        final int _tmpStartVoiceNotify;
        _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
        final int _tmpEndVoiceNotify;
        _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
        final long _tmpStartShakeNotify;
        _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
        final long _tmpEndShakeNotify;
        _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
        final boolean _tmpWhiteFollowGlobal;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
        _tmpWhiteFollowGlobal = _tmp_13 != 0;
        final boolean _tmpBgUrlFollowGlobal;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
        _tmpBgUrlFollowGlobal = _tmp_14 != 0;
        final boolean _tmpIsRemoveNotificationFollowGlobal;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
        _tmpIsRemoveNotificationFollowGlobal = _tmp_15 != 0;
        final boolean _tmpIsSilentFollowGlobal;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
        _tmpIsSilentFollowGlobal = _tmp_16 != 0;
        final boolean _tmpStartVoiceNotifyFollowGlobal;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
        _tmpStartVoiceNotifyFollowGlobal = _tmp_17 != 0;
        final boolean _tmpEndVoiceNotifyFollowGlobal;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
        _tmpEndVoiceNotifyFollowGlobal = _tmp_18 != 0;
        final boolean _tmpStartShakeNotifyFollowGlobal;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
        _tmpStartShakeNotifyFollowGlobal = _tmp_19 != 0;
        final boolean _tmpEndShakeNotifyFollowGlobal;
        final int _tmp_20;
        _tmp_20 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
        _tmpEndShakeNotifyFollowGlobal = _tmp_20 != 0;
        final LockConfig _tmpLockConfig;
        _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
        _tmpScheduleEntity = new Schedule(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpStartHour,_tmpStartMinute,_tmpValidate,_tmpSunday,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpUseTomato,_tmpEndHour,_tmpEndMinute,_tmpIsRecycle,_tmpIsDenyChange,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
        final TomatoWithSub _tmpTomatoWithSub;
        // This is null when the schedule has no tomato or its tomatoIndexId matches no Tomato row.
        _tmpTomatoWithSub = _collectionTomato.get(_cursor.getString(_cursorIndexOfTomatoIndexId));
        final ArrayList<WhiteApp> _tmpWhiteAppsCollection_1;
        final String _tmpKey_2;
        _tmpKey_2 = _cursor.getString(_cursorIndexOfScheduleIndexId);
        _tmpWhiteAppsCollection_1 = _collectionWhiteApps.get(_tmpKey_2);
        // The tomato is given first and the Schedule last, matching the ScheduleWithSub
        // constructor used in the list read.
        _result = new ScheduleWithSub(_tmpTomatoWithSub,_tmpWhiteAppsCollection_1 != null ? _tmpWhiteAppsCollection_1 : new ArrayList<WhiteApp>(),_tmpScheduleEntity);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement is released here because, unlike the LiveData read, it serves only this
      // call.
      _cursor.close();
      _statement.release();
    }
  }

  // Same as the scheduleIndexId lookup but keyed on the numeric id. It returns null when no row
  // has that id or when the row's syncState is negative.
  @Override
  public ScheduleWithSub getScheduleWithSubById(final long id) {
    final String _sql = "select * from Schedule where id=? and syncState>=0 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long, so no null case arises here.
    _statement.bindLong(_argIndex, id);
    // The same blocking-call rule as the scheduleIndexId lookup applies.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTomatoIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoIndexId");
      final int _cursorIndexOfScheduleIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleIndexId");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "startMinute");
      final int _cursorIndexOfValidate = CursorUtil.getColumnIndexOrThrow(_cursor, "validate");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "sunday");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "saturday");
      final int _cursorIndexOfUseTomato = CursorUtil.getColumnIndexOrThrow(_cursor, "useTomato");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "endMinute");
      final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
      final int _cursorIndexOfIsDenyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "isDenyChange");
      final int _cursorIndexOfTrend = CursorUtil.getColumnIndexOrThrow(_cursor, "trend");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncTime");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrl");
      final int _cursorIndexOfIsRemoveNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotification");
      final int _cursorIndexOfIsSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilent");
      final int _cursorIndexOfStartVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotify");
      final int _cursorIndexOfEndVoiceNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotify");
      final int _cursorIndexOfStartShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotify");
      final int _cursorIndexOfEndShakeNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotify");
      final int _cursorIndexOfWhiteFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteFollowGlobal");
      final int _cursorIndexOfBgUrlFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "bgUrlFollowGlobal");
      final int _cursorIndexOfIsRemoveNotificationFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveNotificationFollowGlobal");
      final int _cursorIndexOfIsSilentFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "isSilentFollowGlobal");
      final int _cursorIndexOfStartVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startVoiceNotifyFollowGlobal");
      final int _cursorIndexOfEndVoiceNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endVoiceNotifyFollowGlobal");
      final int _cursorIndexOfStartShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "startShakeNotifyFollowGlobal");
      final int _cursorIndexOfEndShakeNotifyFollowGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "endShakeNotifyFollowGlobal");
      final ArrayMap<String, TomatoWithSub> _collectionTomato = new ArrayMap<String, TomatoWithSub>();
      final ArrayMap<String, ArrayList<WhiteApp>> _collectionWhiteApps = new ArrayMap<String, ArrayList<WhiteApp>>();
      // With at most one row, this pass adds at most one tomato key and one schedule key.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfTomatoIndexId);
        _collectionTomato.put(_tmpKey, null);
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfScheduleIndexId);
        ArrayList<WhiteApp> _tmpWhiteAppsCollection = _collectionWhiteApps.get(_tmpKey_1);
        if (_tmpWhiteAppsCollection == null) {
          _tmpWhiteAppsCollection = new ArrayList<WhiteApp>();
          _collectionWhiteApps.put(_tmpKey_1, _tmpWhiteAppsCollection);
        }
      }
      // Rewinds before the relation fetches so the single row can be read again below.
      _cursor.moveToPosition(-1);
      fetchTomatoWithSubs(_collectionTomato);
      fetchWhiteAppsBySchedule(_collectionWhiteApps);
      final ScheduleWithSub _result;
      // A row filtered out by `syncState>=0` leads here to the null branch, just like an unknown
      // id.
      if(_cursor.moveToFirst()) {
        final Schedule _tmpScheduleEntity;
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
        final int _tmpStartHour;
        _tmpStartHour = _cursor.getInt(_cursorIndexOfStartHour);
        final int _tmpStartMinute;
        _tmpStartMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        final boolean _tmpValidate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfValidate);
        _tmpValidate = _tmp != 0;
        final boolean _tmpSunday;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSunday);
        _tmpSunday = _tmp_1 != 0;
        final boolean _tmpMonday;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMonday);
        _tmpMonday = _tmp_2 != 0;
        final boolean _tmpTuesday;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTuesday);
        _tmpTuesday = _tmp_3 != 0;
        final boolean _tmpWednesday;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfWednesday);
        _tmpWednesday = _tmp_4 != 0;
        final boolean _tmpThursday;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfThursday);
        _tmpThursday = _tmp_5 != 0;
        final boolean _tmpFriday;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFriday);
        _tmpFriday = _tmp_6 != 0;
        final boolean _tmpSaturday;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSaturday);
        _tmpSaturday = _tmp_7 != 0;
        final boolean _tmpUseTomato;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseTomato);
        _tmpUseTomato = _tmp_8 != 0;
        final int _tmpEndHour;
        _tmpEndHour = _cursor.getInt(_cursorIndexOfEndHour);
        final int _tmpEndMinute;
        _tmpEndMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        final boolean _tmpIsRecycle;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsRecycle);
        _tmpIsRecycle = _tmp_9 != 0;
        final boolean _tmpIsDenyChange;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsDenyChange);
        _tmpIsDenyChange = _tmp_10 != 0;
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
        final String _tmpBgUrl;
        if (_cursor.isNull(_cursorIndexOfBgUrl)) {
          _tmpBgUrl = null;
        } else {
          _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
        }
        final boolean _tmpIsRemoveNotification;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoveNotification);
        _tmpIsRemoveNotification = _tmp_11 != 0;
        final boolean _tmpIsSilent;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsSilent);
        _tmpIsSilent = _tmp_12 != 0;
        final int _tmpStartVoiceNotify;
        _tmpStartVoiceNotify = _cursor.getInt(_cursorIndexOfStartVoiceNotify);
        final int _tmpEndVoiceNotify;
        _tmpEndVoiceNotify = _cursor.getInt(_cursorIndexOfEndVoiceNotify);
        final long _tmpStartShakeNotify;
        _tmpStartShakeNotify = _cursor.getLong(_cursorIndexOfStartShakeNotify);
        final long _tmpEndShakeNotify;
        _tmpEndShakeNotify = _cursor.getLong(_cursorIndexOfEndShakeNotify);
        final boolean _tmpWhiteFollowGlobal;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfWhiteFollowGlobal);
        _tmpWhiteFollowGlobal = _tmp_13 != 0;
        final boolean _tmpBgUrlFollowGlobal;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfBgUrlFollowGlobal);
        _tmpBgUrlFollowGlobal = _tmp_14 != 0;
        final boolean _tmpIsRemoveNotificationFollowGlobal;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfIsRemoveNotificationFollowGlobal);
        _tmpIsRemoveNotificationFollowGlobal = _tmp_15 != 0;
        final boolean _tmpIsSilentFollowGlobal;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfIsSilentFollowGlobal);
        _tmpIsSilentFollowGlobal = _tmp_16 != 0;
        final boolean _tmpStartVoiceNotifyFollowGlobal;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfStartVoiceNotifyFollowGlobal);
        _tmpStartVoiceNotifyFollowGlobal = _tmp_17 != 0;
        final boolean _tmpEndVoiceNotifyFollowGlobal;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfEndVoiceNotifyFollowGlobal);
        _tmpEndVoiceNotifyFollowGlobal = _tmp_18 != 0;
        final boolean _tmpStartShakeNotifyFollowGlobal;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfStartShakeNotifyFollowGlobal);
        _tmpStartShakeNotifyFollowGlobal = _tmp_19 != 0;
        final boolean _tmpEndShakeNotifyFollowGlobal;
        final int _tmp_20;
        _tmp_20 = _cursor.getInt(_cursorIndexOfEndShakeNotifyFollowGlobal);
        _tmpEndShakeNotifyFollowGlobal = _tmp_20 != 0;
        final LockConfig _tmpLockConfig;
        _tmpLockConfig = new LockConfig(_tmpBgUrl,_tmpIsRemoveNotification,_tmpIsSilent,_tmpStartVoiceNotify,_tmpEndVoiceNotify,_tmpStartShakeNotify,_tmpEndShakeNotify,_tmpWhiteFollowGlobal,_tmpBgUrlFollowGlobal,_tmpIsRemoveNotificationFollowGlobal,_tmpIsSilentFollowGlobal,_tmpStartVoiceNotifyFollowGlobal,_tmpEndVoiceNotifyFollowGlobal,_tmpStartShakeNotifyFollowGlobal,_tmpEndShakeNotifyFollowGlobal);
        _tmpScheduleEntity = new Schedule(_tmpId,_tmpTomatoIndexId,_tmpScheduleIndexId,_tmpStartHour,_tmpStartMinute,_tmpValidate,_tmpSunday,_tmpMonday,_tmpTuesday,_tmpWednesday,_tmpThursday,_tmpFriday,_tmpSaturday,_tmpUseTomato,_tmpEndHour,_tmpEndMinute,_tmpIsRecycle,_tmpIsDenyChange,_tmpTrend,_tmpSyncState,_tmpSyncTime,_tmpUuid,_tmpVersion,_tmpLockConfig);
        final TomatoWithSub _tmpTomatoWithSub;
        // The TomatoWithSub is looked up with the same column value that was used as its key in
        // the first pass.
        _tmpTomatoWithSub = _collectionTomato.get(_cursor.getString(_cursorIndexOfTomatoIndexId));
        final ArrayList<WhiteApp> _tmpWhiteAppsCollection_1;
        final String _tmpKey_2;
        _tmpKey_2 = _cursor.getString(_cursorIndexOfScheduleIndexId);
        _tmpWhiteAppsCollection_1 = _collectionWhiteApps.get(_tmpKey_2);
        // A schedule with no WhiteApp rows gets the empty list created in the first pass rather
        // than null.
        _result = new ScheduleWithSub(_tmpTomatoWithSub,_tmpWhiteAppsCollection_1 != null ? _tmpWhiteAppsCollection_1 : new ArrayList<WhiteApp>(),_tmpScheduleEntity);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the statement are both released, whatever happened while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an immutable empty list, so a caller that tries to add to it gets
  // UnsupportedOperationException.
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  // Suspends while removing every Schedule row in one transaction. This statement does not touch
  // WhiteApp or Tomato rows.
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // true marks the callable as transactional for CoroutinesRoom.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction begins and handed back in
        // finally, so it stays usable for the next call even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // Marking success before endTransaction is what commits. If executeUpdateDelete throws,
          // this line is skipped and the delete is rolled back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, so it cannot be handed to
          // another caller while this transaction is still open.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspends while inserting one Schedule in a transaction and returns its row id. Example: a
  // Schedule with id 0 gets back the id the database assigned, while a Schedule with id 7 gets
  // back 7 if the insert succeeds.
  @Override
  public Object insertSchedule(final Schedule schedule, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // A conflict throws out of this line, so setTransactionSuccessful is skipped and the
          // insert is undone.
          final Long _result = __insertionAdapterOfSchedule.insertAndReturnId(schedule);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Ending the transaction in finally means a failed insert never leaves it open.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends while overwriting, in one transaction, the row that has the Schedule's id with all of
  // its fields. A missing row is not treated as an error.
  @Override
  public Object updateSchedule(final Schedule schedule, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is discarded here, so callers cannot
          // tell a matched row from a miss.
          __updateAdapterOfSchedule.handle(schedule);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends while deleting, in one transaction, the row that has the Schedule's id. As with the
  // update, a missing row passes silently.
  @Override
  public Object deleteSchedule(final Schedule schedule, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Only the id of the passed Schedule matters here, as set by the deletion adapter's
          // bind.
          __deletionAdapterOfSchedule.handle(schedule);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
