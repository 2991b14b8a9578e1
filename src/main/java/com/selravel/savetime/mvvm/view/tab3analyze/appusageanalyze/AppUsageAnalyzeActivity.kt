/*
 * Screen that lists per-app analysis items from AnalyzeViewModel. onCreate wires the back button,
 * builds the RecyclerView with a linear layout and an empty adapter, then observes
 * appAnalyzeToday. Each emission goes through refreshList, which replaces the adapter's list and
 * redraws every row.
 */
package com.selravel.savetime.mvvm.view.tab3analyze.appusageanalyze

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravel.savetime.AnalyzeViewModel
import com.selravel.savetime.AppAnalyzeItem
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.ViewModelFactories

class AppUsageAnalyzeActivity : BaseActivity() {


    /**
     * The view model is created lazily through the factory on first access, which happens in
     * onCreate when observation is registered.
     */
    private val viewModel by viewModels<AnalyzeViewModel> {
        ViewModelFactories.provideAnalyzeViewModelFactory(this)
    }
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mAdapter: AppUsageAnalyzeAdapter


    @SuppressLint("NotifyDataSetChanged")
    private fun refreshList(result: MutableList<AppAnalyzeItem>?) {
        // The result may be null, as the observer's parameter type allows, and is passed to the
        // adapter as is.
        mAdapter.setNewInstance(result)
        mAdapter.notifyDataSetChanged()
    }

    // 返回
    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_usage_analyze)

        // The method reference closes this activity when the arrow is tapped.
        findViewById<ImageView>(R.id.iv_return_app_usage_analyze).setOnClickListener(::onBackClicked)

        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_app_usage_analyze).layoutManager = mLayoutManager
        mAdapter = AppUsageAnalyzeAdapter(R.layout.item_analyze_app_used, ArrayList())
        mAdapter.animationEnable = true
        findViewById<RecyclerView>(R.id.rv_app_usage_analyze).adapter = mAdapter

        // Registered last so that mAdapter is already initialised when refreshList runs.
        viewModel.appAnalyzeToday.observe(this, ::refreshList)

    }
}
