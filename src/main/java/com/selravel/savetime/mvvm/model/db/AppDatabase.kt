/*
 * Keeps one Room database per process: getDatabase builds it lazily from the application context,
 * and the AppDatabase_Impl subclass that Room instantiates supplies the abstract DAO properties.
 */
package com.selravel.savetime.mvvm.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.selravel.savetime.AppLimit
import com.selravel.savetime.FastDao
import com.selravel.savetime.LockHistory
import com.selravel.savetime.LockHistoryDao
import com.selravel.savetime.ScheduleDao
import com.selravel.savetime.TomatoDao
import com.selravel.savetime.WhiteAppDao
import com.selravel.savetime.WhiteListDao
import com.selravel.savetime.AppConstants.dbName

/**
 * The app's one Room database (file dbName); AppDatabase_Impl creates its tables and hands out the
 * DAO implementations.
 */
@Database(
    entities = [Fast::class, WhiteApp::class, Schedule::class, Tomato::class, LockHistory::class, AppLimit::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract val fastDao: FastDao
    abstract val tomatoDao: TomatoDao
    abstract val scheduleDao: ScheduleDao
    abstract val whiteAppDao: WhiteAppDao
    abstract val lockHistoryDao: LockHistoryDao
    abstract val whiteListDao: WhiteListDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The first call opens the database; later calls return the same instance.
         */
        fun getDatabase(context: Context): AppDatabase {
            // After the first build, this lock-free read serves every call.
            return instance ?: synchronized(this) {
                // Checked again under the lock, so two threads racing past the first check cannot
                // build two databases; applicationContext keeps the singleton from holding an
                // Activity.
                instance ?: Room.databaseBuilder(
                    context.applicationContext, AppDatabase::class.java, dbName
                ).build().also { instance = it }
            }
        }
    }
}
