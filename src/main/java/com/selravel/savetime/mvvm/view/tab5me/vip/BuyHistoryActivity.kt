/*
 * Lists past VIP purchases. It wires an empty BuyHistoryAdapter into a vertical RecyclerView,
 * observes VIPViewModel.vipHistory and requests the history once.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.VIPViewModel
import com.selravel.savetime.ViewModelFactories

/** The user's VIP orders as the server lists them. */
class BuyHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_history)
        findViewById<ImageView>(R.id.iv_buy_history_return).setOnClickListener { finish() }

        val adapter = BuyHistoryAdapter(R.layout.item_buy_history, mutableListOf())
        val recyclerView = findViewById<RecyclerView>(R.id.rv_buy_history)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The view model is built by calling the factory directly rather than through a
        // ViewModelProvider, so this activity does not keep it across configuration changes.
        val viewModel = ViewModelFactories.getVipFactory(applicationContext).create(VIPViewModel::class.java)
        // A response whose data is null passes null to setNewInstance.
        viewModel.vipHistory.observe(this) { adapter.setNewInstance(it.data?.toMutableList()) }
        viewModel.getBuyHistory()
    }
}
