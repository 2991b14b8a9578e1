/*
 * Screen listing today's per-app usage times. onCreate sets up the back button and a RecyclerView
 * whose adapter starts with an empty list and a total of 0, then observes appUsageTimeToday.
 * refreshList sums the emitted durations, hands that total to the adapter, then replaces the list
 * so every row is drawn against the new sum.
 */
package com.selravel.savetime.mvvm.view.tab3analyze.todayappusage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravel.savetime.AnalyzeViewModel
import com.selravel.savetime.AppTime
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.ViewModelFactories

class TodayAppUsageActivity : BaseActivity() {


    private val viewModel by viewModels<AnalyzeViewModel> {
        ViewModelFactories.provideAnalyzeViewModelFactory(this)
    }
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mAdapter: TodayAppUsageAdapter


    @SuppressLint("NotifyDataSetChanged")
    private fun refreshList(result: MutableList<AppTime>) {
        // The total of all durations, not the largest one, goes into maxUsage; for 30 and 90
        // minutes it is 120 minutes, and an empty list gives 0.
        var sum = 0L
        result.forEach { appTime: AppTime ->
            sum += appTime.duration
        }
        // Set before the list is replaced, so the rows rebound by notifyDataSetChanged size their
        // bars from this total.
        mAdapter.maxUsage = sum
        mAdapter.setNewInstance(result)
        mAdapter.notifyDataSetChanged()
    }

    // 返回
    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_app_usage)

        findViewById<ImageView>(R.id.iv_return_app_usage).setOnClickListener(::onBackClicked)

        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_today_app_usage).layoutManager = mLayoutManager
        mAdapter = TodayAppUsageAdapter(0L, R.layout.item_today_length, ArrayList())
        mAdapter.animationEnable = true
        findViewById<RecyclerView>(R.id.rv_today_app_usage).adapter = mAdapter

        // Observation comes after the adapter is assigned, since refreshList reads mAdapter.
        viewModel.appUsageTimeToday.observe(this, ::refreshList)

    }
}
