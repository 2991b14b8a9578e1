/*
 * Builds ViewModelProvider factories for the screens. Most wrap a lambda in Factory, which runs
 * the lambda on every create call, so each request builds a new view model over repositories
 * looked up at that moment. Several public names are aliases that return the same kind of factory.
 */
package com.selravel.savetime

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selravel.savetime.mvvm.model.db.AppDatabase

/**
 * Hands the screens their view models, built over the app's one database and its repositories.
 * Each factory builds its one view model whatever class it is asked for.
 */
object ViewModelFactories {

    /**
     * create ignores modelClass, and the cast to T is unchecked, so asking for another class still
     * returns this view model.
     */
    private class Factory(private val build: () -> ViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return build() as T
        }
    }

    /**
     * Passing applicationContext means the database lookup never gets the caller's own context.
     */
    private fun appRepository(context: Context): AppRepository {
        val db = AppDatabase.getDatabase(context.applicationContext)
        return AppRepository.getOrCreate(
            db.fastDao, db.tomatoDao, db.scheduleDao, db.whiteAppDao, db.lockHistoryDao
        )
    }

    /**
     * The repository is looked up inside the lambda at each create call, not when the factory is
     * made.
     */
    fun getLockViewModelFactory(context: Context): ViewModelProvider.Factory =
        Factory { LockViewModel(appRepository(context)) }

    /**
     * getFactory, dayLimitFactory and provideViewModelFactory all return a LockViewModel factory.
     */
    fun getFactory(context: Context) = getLockViewModelFactory(context)

    fun dayLimitFactory(context: Context) = getLockViewModelFactory(context)

    fun provideViewModelFactory(context: Context) = getLockViewModelFactory(context)

    /**
     * context is unused, and each create builds a new VipRepository.
     */
    fun getVipFactory(context: Context): ViewModelProvider.Factory =
        Factory { VIPViewModel(VipRepository()) }

    fun getLoginFactory(context: Context): ViewModelProvider.Factory =
        Factory { LoginViewModel(LoginRepository.getInstance(context.applicationContext)) }

    fun loginFactory(context: Context) = getLoginFactory(context)

    fun provideLoginViewModelFactory(context: Context) = getLoginFactory(context)

    /**
     * This factory is not built on Factory. It hands a new AccountRepository to
     * AccountViewModelFactory.
     */
    fun userInfoFactory(context: Context): ViewModelProvider.Factory = AccountViewModelFactory(AccountRepository())

    fun provideAnalyzeViewModelFactory(context: Context): ViewModelProvider.Factory = Factory {
        AnalyzeViewModel(UsageRepository.getInstance(context.applicationContext), OffTimeRepository())
    }

    fun provideDashboardViewModelFactory(context: Context): ViewModelProvider.Factory = Factory {
        DashboardViewModel(UsageRepository.getInstance(context.applicationContext))
    }

    /**
     * Reads whiteListDao, not the whiteAppDao given to the lock repository.
     */
    fun appLimitFactory(context: Context): ViewModelProvider.Factory = Factory {
        AppLimitViewModel(
            AppLimitRepository.getOrCreate(AppDatabase.getDatabase(context.applicationContext).whiteListDao),
            UsageRepository.getInstance(context.applicationContext)
        )
    }

    fun provideRoomViewModelFactory(context: Context): ViewModelProvider.Factory =
        Factory { RoomViewModel(RoomRepository.getOrCreate(context.applicationContext)) }

    /** The same factories, as the sheets and the main screen ask for them. */
    object ViewModelUtilsHelper {
        fun createFactory(context: Context) = getLockViewModelFactory(context)

        /**
         * getFactory here returns the login factory, unlike ViewModelFactories.getFactory, which
         * returns the lock one.
         */
        fun getFactory(context: Context) = getLoginFactory(context)

        fun provideVipViewModelFactory(context: Context) = getVipFactory(context)

        fun provideLoginViewModelFactory(context: Context) = getLoginFactory(context)
    }
}
