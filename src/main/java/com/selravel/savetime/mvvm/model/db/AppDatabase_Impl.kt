/*
 * Supplies the schema and the DAO objects for AppDatabase. createOpenHelper gives Room an open
 * helper whose delegate creates every table in a fresh file and records IDENTITY_HASH in Room's
 * master table. On each open, the delegate hands the connection to the invalidation tracker, which
 * watches the tables in TABLES so that LiveData queries run again after writes. clearAllTables
 * empties those same tables, so TABLES, CREATE_TABLES and the DAO column lists must agree.
 */
package com.selravel.savetime.mvvm.model.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.selravel.savetime.FastDao
import com.selravel.savetime.FastDaoImpl
import com.selravel.savetime.LockHistoryDao
import com.selravel.savetime.LockHistoryDaoImpl
import com.selravel.savetime.ScheduleDao
import com.selravel.savetime.ScheduleDaoImpl
import com.selravel.savetime.TomatoDao
import com.selravel.savetime.TomatoDaoImpl
import com.selravel.savetime.WhiteAppDao
import com.selravel.savetime.WhiteAppDaoImpl
import com.selravel.savetime.WhiteListDao
import com.selravel.savetime.WhiteListDaoImpl

/**
 * The AppDatabase that Room.databaseBuilder instantiates (it looks the class up by this name), as
 * Room would generate it: it creates the tables the DAO implementations read and write, and hands
 * out those implementations.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * lazy makes each DAO one instance per database, created on first access, and Kotlin's default
     * lazy is synchronized, so concurrent first calls get the same object.
     */
    override val fastDao: FastDao by lazy { FastDaoImpl(this) }
    override val tomatoDao: TomatoDao by lazy { TomatoDaoImpl(this) }
    override val scheduleDao: ScheduleDao by lazy { ScheduleDaoImpl(this) }
    override val whiteAppDao: WhiteAppDao by lazy { WhiteAppDaoImpl(this) }
    override val lockHistoryDao: LockHistoryDao by lazy { LockHistoryDaoImpl(this) }
    override val whiteListDao: WhiteListDao by lazy { WhiteListDaoImpl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The version goes to RoomOpenHelper, which compares it with the file's version to choose
        // between create, upgrade or a plain open. IDENTITY_HASH is passed as both the identity
        // hash and the legacy hash, so a file whose stored hash differs makes the open throw.
        val openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Runs only when the file has no schema yet, and IF NOT EXISTS makes a repeat
                // harmless. The master-table row it writes is what later opens check.
                for (sql in CREATE_TABLES) db.execSQL(sql)
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // IF EXISTS lets this run even when some tables were never created.
                for (table in TABLES) db.execSQL("DROP TABLE IF EXISTS `$table`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                // Runs once, after the tables of a new file are created, and forwards to any
                // callbacks added on the builder.
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The connection is stored and the tracker is set up on it before other callbacks
                // run, so writes are tracked from the start.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(openCallback)
            .build()
        // The builder's factory, by default the framework-backed one, opens the file config.name
        // with the callback above.
        return config.sqliteOpenHelperFactory.create(sqliteConfig)
    }

    /**
     * The empty maps mean no shadow tables and no views; the varargs name the tables whose changes
     * reach observers such as getAllLive.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *TABLES)

    override fun clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            // All tables are emptied in one transaction, so an error leaves every table as it was.
            for (table in TABLES) db.execSQL("DELETE FROM `$table`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // Once the transaction has ended, a full WAL checkpoint writes the deletions into the
            // main file.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped while the caller still
            // holds an outer one.
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    private companion object {
        /**
         * Must equal the version declared on AppDatabase; raising it without a migration makes
         * opening an existing file fail.
         */
        const val VERSION = 1
        /**
         * Compared with the hash stored in each existing file, so changing it makes existing files
         * fail the identity check on open.
         */
        const val IDENTITY_HASH = "offphone-db-1"
        /**
         * Used as SQL identifiers for drops, clears and tracking, so each name must match its
         * CREATE statement exactly.
         */
        val TABLES = arrayOf("Fast", "WhiteApp", "Schedule", "Tomato", "LockHistory", "AppLimit")

        /** Column names, types and order as the DAO implementations bind and read them. */
        val CREATE_TABLES = arrayOf(
            "CREATE TABLE IF NOT EXISTS `Fast` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `length` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, `uuid` INTEGER NOT NULL, `version` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `WhiteApp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoIndexId` TEXT NOT NULL, `scheduleIndexId` TEXT NOT NULL, `pkg` TEXT NOT NULL, `mainActivity` TEXT NOT NULL, `maxLen` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, `uuid` INTEGER NOT NULL, `version` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `Schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoIndexId` TEXT NOT NULL, `scheduleIndexId` TEXT NOT NULL, `startHour` INTEGER NOT NULL, `startMinute` INTEGER NOT NULL, `validate` INTEGER NOT NULL, `sunday` INTEGER NOT NULL, `monday` INTEGER NOT NULL, `tuesday` INTEGER NOT NULL, `wednesday` INTEGER NOT NULL, `thursday` INTEGER NOT NULL, `friday` INTEGER NOT NULL, `saturday` INTEGER NOT NULL, `useTomato` INTEGER NOT NULL, `endHour` INTEGER NOT NULL, `endMinute` INTEGER NOT NULL, `isRecycle` INTEGER NOT NULL, `isDenyChange` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, `uuid` INTEGER NOT NULL, `version` INTEGER NOT NULL, `bgUrl` TEXT NOT NULL, `isRemoveNotification` INTEGER NOT NULL, `isSilent` INTEGER NOT NULL, `startVoiceNotify` INTEGER NOT NULL, `endVoiceNotify` INTEGER NOT NULL, `startShakeNotify` INTEGER NOT NULL, `endShakeNotify` INTEGER NOT NULL, `whiteFollowGlobal` INTEGER NOT NULL, `bgUrlFollowGlobal` INTEGER NOT NULL, `isRemoveNotificationFollowGlobal` INTEGER NOT NULL, `isSilentFollowGlobal` INTEGER NOT NULL, `startVoiceNotifyFollowGlobal` INTEGER NOT NULL, `endVoiceNotifyFollowGlobal` INTEGER NOT NULL, `startShakeNotifyFollowGlobal` INTEGER NOT NULL, `endShakeNotifyFollowGlobal` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `Tomato` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tomatoIndexId` TEXT NOT NULL, `title` TEXT NOT NULL, `tomatoWorkLength` INTEGER NOT NULL, `tomatoRestLength` INTEGER NOT NULL, `tomatoCount` INTEGER NOT NULL, `tomatoLongRestPerCount` INTEGER NOT NULL, `tomatoLongRestLength` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, `uuid` INTEGER NOT NULL, `version` INTEGER NOT NULL, `bgUrl` TEXT NOT NULL, `isRemoveNotification` INTEGER NOT NULL, `isSilent` INTEGER NOT NULL, `startVoiceNotify` INTEGER NOT NULL, `endVoiceNotify` INTEGER NOT NULL, `startShakeNotify` INTEGER NOT NULL, `endShakeNotify` INTEGER NOT NULL, `whiteFollowGlobal` INTEGER NOT NULL, `bgUrlFollowGlobal` INTEGER NOT NULL, `isRemoveNotificationFollowGlobal` INTEGER NOT NULL, `isSilentFollowGlobal` INTEGER NOT NULL, `startVoiceNotifyFollowGlobal` INTEGER NOT NULL, `endVoiceNotifyFollowGlobal` INTEGER NOT NULL, `startShakeNotifyFollowGlobal` INTEGER NOT NULL, `endShakeNotifyFollowGlobal` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `LockHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `planLength` INTEGER NOT NULL, `leftLength` INTEGER NOT NULL, `type` INTEGER NOT NULL, `length` INTEGER NOT NULL, `tomatoIndexId` TEXT NOT NULL, `scheduleIndexId` TEXT NOT NULL, `isPatternStatusBarNotFinish` INTEGER NOT NULL, `isAllowShowPop` INTEGER NOT NULL, `isPatternPiP_CardShowPhone` INTEGER NOT NULL, `isPatternPiP_CardShowPop` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `AppLimit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL, `isAllDay` INTEGER NOT NULL, `startSeconds` INTEGER NOT NULL, `endSeconds` INTEGER NOT NULL, `limitSeconds` INTEGER NOT NULL, `trend` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, `uuid` INTEGER NOT NULL, `version` INTEGER NOT NULL)",
        )
    }
}
