/*
 * Shows the full list of today's lock records in a vertical RecyclerView. It observes
 * AnalyzeViewModel.todayTrend, hands every emitted list to the adapter, and asks for a refresh
 * once in each onCreate.
 */
package com.selravel.savetime.mvvm.view.tab3analyze.todaylocktrend

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravel.savetime.AnalyzeViewModel
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.mvvm.model.net.api.OffTimeDetail

/**
 * The whole of today's lock ranking, opened from the Analyze tab's "see all": AnalyzeViewModel's
 * todayTrend, loaded when the screen opens.
 */
class TodayLockTrendActivity : BaseActivity() {

    /**
     * The viewModels delegate scopes the view model to this activity, so it outlives a rotation,
     * although refreshTodayTrend still runs again in the new onCreate.
     */
    private val viewModel by viewModels<AnalyzeViewModel> {
        ViewModelFactories.provideAnalyzeViewModelFactory(this)
    }
    private lateinit var mAdapter: TodayLockTrendAdapter

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshList(result: MutableList<OffTimeDetail>) {
        // notifyDataSetChanged redraws every row, which also renumbers the place column that the
        // adapter derives from each item's position.
        mAdapter.setNewInstance(result)
        mAdapter.notifyDataSetChanged()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_lock_trend)

        findViewById<ImageView>(R.id.iv_return_today_lock_trend).setOnClickListener(::onBackClicked)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_today_lock_trend)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TodayLockTrendAdapter(R.layout.item_analyze_today, ArrayList())
        recyclerView.adapter = mAdapter

        // With this activity as owner, updates stop once it is destroyed.
        viewModel.todayTrend.observe(this, ::refreshList)
        viewModel.refreshTodayTrend()
    }
}
