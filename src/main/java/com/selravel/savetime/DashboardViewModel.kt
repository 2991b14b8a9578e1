/*
 * Supplies the dashboard's four summary numbers and five chart datasets from a UsageRepository to
 * the UI as LiveData. Each value has a private MutableLiveData holder and a lazy wrapper. The
 * first call to the matching observe method starts a viewModelScope coroutine that queries the
 * repository on the IO dispatcher, posts the result and returns the holder at once. Later observe
 * calls return the same holder without querying again, so new data arrives only through
 * refreshAll. Coroutines started here are cancelled when the ViewModel is cleared.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All dashboard figures come from usageRepository; this class only moves them onto LiveData.
 */
class DashboardViewModel(val usageRepository: UsageRepository) : ViewModel() {

    //存储图表、卡片的数据
    private val todayUnlockCountData = MutableLiveData<Int>()
    private val everyUnlockLengthData = MutableLiveData<Int>()
    private val todayUnlockLengthData = MutableLiveData<Int>()
    private val lastNightSleepLengthData = MutableLiveData<Int>()
    /**
     * Each chart holder is filled only by the refreshChart method with the same number, or by
     * refreshAll.
     */
    private val chart1Data = MutableLiveData<List<BarEntry>>()
    private val chart2Data = MutableLiveData<List<BarEntry>>()
    private val chart3Data = MutableLiveData<List<Entry>>()
    private val chart4Data = MutableLiveData<WeekSleepData>()
    private val chart5Data = MutableLiveData<List<PieEntry>>()

    /**
     * The holder is returned before the launched fetch finishes, so observers first see no value
     * and then receive the posted one. Kotlin's default lazy is synchronized, so two first calls
     * still start only one fetch.
     */
    private val todayUnlockCountLiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshTodayUnlockCount()
            }
        }
        todayUnlockCountData
    }
    private val everyUnlockLengthLiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshEveryUnlockLength()
            }
        }
        everyUnlockLengthData
    }
    private val todayUnlockLengthLiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshTodayUnlockLength()
            }
        }
        todayUnlockLengthData
    }
    private val lastNightSleepLengthLiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshLastNightSleepLength()
            }
        }
        lastNightSleepLengthData
    }
    private val chart1LiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshChart1()
            }
        }
        chart1Data
    }
    private val chart2LiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshChart2()
            }
        }
        chart2Data
    }
    private val chart3LiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshChart3()
            }
        }
        chart3Data
    }
    private val chart4LiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshChart4()
            }
        }
        chart4Data
    }
    private val chart5LiveData by lazy {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshChart5()
            }
        }
        chart5Data
    }

    private val tag = "DashboardViewModel"


    //用于更新LiveData的方法
    private suspend fun refreshTodayUnlockCount() {
        // The refresh methods run on IO threads, so they must use postValue rather than setValue.
        // If several posts land before the main thread runs, observers see only the last value.
        todayUnlockCountData.postValue(usageRepository.getTodayUnlockCount())
    }

    private suspend fun refreshEveryUnlockLength() {
        everyUnlockLengthData.postValue(usageRepository.getAverageUnlockLength())
    }

    private suspend fun refreshTodayUnlockLength() {
        // The repository result is narrowed with toInt to fit this Int holder.
        todayUnlockLengthData.postValue(
            usageRepository.getTodayUsageLengthByLauncher(true).toInt()
        )
    }

    private suspend fun refreshLastNightSleepLength() {
        lastNightSleepLengthData.postValue(usageRepository.getSleepLengthLastNight())
    }

    private suspend fun refreshChart1() {
        chart1Data.postValue(usageRepository.getWeekUnlockCount())
    }

    private suspend fun refreshChart2() {
        chart2Data.postValue(usageRepository.getTodayUnlockLengthList())
    }

    private suspend fun refreshChart3() {
        chart3Data.postValue(usageRepository.getWeekUnlockLength())
    }

    private suspend fun refreshChart4() {
        chart4Data.postValue(usageRepository.getWeekSleepLength())
    }

    private suspend fun refreshChart5() {
        chart5Data.postValue(usageRepository.getTodayAppUsageRankPie())
    }


    /**
     * The observe methods differ only in which lazy wrapper they read; reading one is what
     * triggers its first load.
     */
    fun observeTodayUnlockCount(): LiveData<Int> {
        return todayUnlockCountLiveData
    }

    fun observeEveryUnlockLength(): LiveData<Int> {
        return everyUnlockLengthLiveData
    }

    fun observeTodayUnlockLength(): LiveData<Int> {
        return todayUnlockLengthLiveData
    }

    fun observeLastNightSleepLength(): LiveData<Int> {
        return lastNightSleepLengthLiveData
    }

    fun observeChart1(): LiveData<List<BarEntry>> {
        return chart1LiveData
    }

    fun observeChart2(): LiveData<List<BarEntry>> {
        return chart2LiveData
    }

    fun observeChart3(): LiveData<List<Entry>> {
        return chart3LiveData
    }

    fun observeChart4(): LiveData<WeekSleepData> {
        return chart4LiveData
    }

    fun observeChart5(): LiveData<List<PieEntry>> {
        return chart5LiveData
    }
    /**
     * Runs all nine refreshes one after another on a single IO coroutine, so each value is posted
     * as soon as its query returns. An exception in one query skips the queries after it. Calling
     * this before an observe method does not stop that method's lazy wrapper from starting its own
     * fetch later.
     */
    fun refreshAll() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                refreshTodayUnlockCount()
                refreshEveryUnlockLength()
                refreshTodayUnlockLength()
                refreshLastNightSleepLength()
                refreshChart1()
                refreshChart2()
                refreshChart3()
                refreshChart4()
                refreshChart5()
            }
        }
    }
}
