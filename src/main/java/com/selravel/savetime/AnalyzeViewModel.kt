/*
 * Holds the data for an analysis screen as LiveData, filled from a usage repository and an
 * off-time repository. Each public property is lazy, so reading it the first time starts its
 * matching refresh and then returns the backing MutableLiveData. The one exception is todayTrend,
 * which stays empty until refreshTodayTrend is called. The refresh methods post their results with
 * postValue, so they can run off the main thread. Off-time refreshes replace any failure with a
 * fallback value, so observers still get an update.
 */
package com.selravel.savetime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selravel.savetime.mvvm.model.net.api.MyTrend
import com.selravel.savetime.mvvm.model.net.api.OffTimeDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnalyzeViewModel(
    private val usageRepository: UsageRepository,
    private val offTimeRepository: OffTimeRepository
) : BaseViewModel() {

    private val TAG = "AnalyzeViewModel"

    /**
     * These backing fields are written only by the refresh methods below, and always through
     * postValue.
     */
    private val _yesterdayTop = MutableLiveData<MutableList<OffTimeDetail>>()
    private val _todayTop = MutableLiveData<MutableList<OffTimeDetail>>()
    private val _todayTrend = MutableLiveData<MutableList<OffTimeDetail>>()
    private val _appUsageTimeToday = MutableLiveData<MutableList<AppTime>>()
    private val _appAnalyzeToday = MutableLiveData<MutableList<AppAnalyzeItem>>()
    private val _myTrend = MutableLiveData<MyTrend>()
    private val _myTrendYesterday = MutableLiveData<MyTrend>()
    private val _lockLength = MutableLiveData<MutableList<Int>>()

    /**
     * By default, Kotlin's lazy runs this block once per view model. Later reads return the same
     * LiveData without fetching again, so callers must call the refresh methods to get new data.
     */
    val yesterdayTop by lazy {
        refreshYesterdayTop()
        _yesterdayTop
    }

    // 首次访问时不自动刷新今日趋势
    val todayTrend by lazy {
        _todayTrend
    }

    val todayTop by lazy {
        refreshTodayTop()
        _todayTop
    }

    val myTrend by lazy {
        refreshMyTrend()
        _myTrend
    }

    val myTrendYesterday by lazy {
        refreshMyTrendYesterday()
        _myTrendYesterday
    }

    val lockLength by lazy {
        refreshLockLength()
        _lockLength
    }

    val appUsageTimeToday by lazy {
        refreshAppUsageTimeToday()
        _appUsageTimeToday
    }
    val appAnalyzeToday by lazy {
        refreshAppAnalyzeToday()
        _appAnalyzeToday
    }

    /**
     * viewModelScope cancels this coroutine when the view model is cleared. The repository call
     * runs on the IO dispatcher, and postValue hands the list to the main thread.
     */
    fun refreshAppUsageTimeToday() {
        viewModelScope.launch { // 创建一个新的协程
            withContext(Dispatchers.IO) { // 切换到IO线程
                _appUsageTimeToday.postValue(usageRepository.getTodayAppUsageRank().toMutableList())
            }
        }
    }


    /**
     * Failures can come by two routes: an error result passed to the second onResult callback, or
     * a throwable caught by tryCatch. Both post the same fallback.
     */
    fun refreshLockLength() {
        tryCatch({
            offTimeRepository.getLockLength().toResult().onResult(
                {
                    _lockLength.postValue(it)
                },
                {
                    // An empty list, rather than no post at all, lets observers finish loading
                    // when the call fails.
                    _lockLength.postValue(mutableListOf())
                    logError(it)
                }
            )
        }, {
            _lockLength.postValue(mutableListOf())
            logThrowable(it)
        })
    }

    fun refreshMyTrend() {
        tryCatch({
            offTimeRepository.getMyTrend(0).toResult().onResult(
                {
                    _myTrend.postValue(it)
                },
                {
                    // Both failure routes post MyTrend(1000) as the fallback value.
                    _myTrend.postValue(MyTrend(1000))
                    logError(it)
                }
            )
        }, {
            _myTrend.postValue(MyTrend(1000))
            logThrowable(it)
        })
    }

    fun refreshMyTrendYesterday() {
        tryCatch({
            // This differs from refreshMyTrend only in passing -1 instead of 0 and in the LiveData
            // it writes.
            offTimeRepository.getMyTrend(-1).toResult().onResult(
                {
                    _myTrendYesterday.postValue(it)
                },
                {
                    _myTrendYesterday.postValue(MyTrend(1000))
                    logError(it)
                }
            )
        }, {
            _myTrendYesterday.postValue(MyTrend(1000))
            logThrowable(it)
        })
    }

    fun refreshTodayTop() {
        tryCatch({
            offTimeRepository.getTodayTop().toResult().onResult(
                {
                    _todayTop.postValue(it)
                },
                {
                    _todayTop.postValue(mutableListOf())
                    logError(it)
                }
            )
        }, {
            _todayTop.postValue(mutableListOf())
            logThrowable(it)
        })
    }

    /**
     * This is the only method that fills todayTrend, because that property's lazy block does not
     * call it.
     */
    fun refreshTodayTrend() {
        tryCatch({
            offTimeRepository.getTodayTrend().toResult().onResult(
                {
                    _todayTrend.postValue(it)
                },
                {
                    _todayTrend.postValue(mutableListOf())
                    logError(it)
                }
            )
        }, {
            _todayTrend.postValue(mutableListOf())
            logThrowable(it)
        })
    }

    fun refreshYesterdayTop() {
        tryCatch({
            offTimeRepository.getYesterdayTop().toResult().onResult(
                {
                    _yesterdayTop.postValue(it)
                },
                {
                    _yesterdayTop.postValue(mutableListOf())
                    logError(it)
                }
            )
        }, {
            _yesterdayTop.postValue(mutableListOf())
            logThrowable(it)
        })
    }

    /**
     * This follows the same coroutine and IO-thread pattern as refreshAppUsageTimeToday, but reads
     * getAppAnalyze.
     */
    fun refreshAppAnalyzeToday() {
        viewModelScope.launch { // 创建一个新的协程
            withContext(Dispatchers.IO) { // 切换到IO线程
                _appAnalyzeToday.postValue(usageRepository.getAppAnalyze().toMutableList())
            }
        }
    }
}
