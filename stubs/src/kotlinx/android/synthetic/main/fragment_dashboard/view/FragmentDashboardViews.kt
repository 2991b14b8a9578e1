/*
 * Stand-in for the view properties that the kotlin-android-extensions compiler plugin (no longer
 * served) generated for layout fragment_dashboard: each looks its view up by id under the view.
 */
package kotlinx.android.synthetic.main.fragment_dashboard.view

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.charts.ScatterChart
import com.selravel.savetime.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Each getter calls findViewById afresh on every read, as the plugin did for View receivers, but
 * the non-null type makes a missing id throw NullPointerException where the plugin gave null.
 */
val View.chart1: BarChart get() = findViewById(R.id.chart1)
val View.chart2: HorizontalBarChart get() = findViewById(R.id.chart2)
val View.chart3: LineChart get() = findViewById(R.id.chart3)
val View.chart4: ScatterChart get() = findViewById(R.id.chart4)
val View.chart5: PieChart get() = findViewById(R.id.chart5)
val View.liv_chart1: AVLoadingIndicatorView get() = findViewById(R.id.liv_chart1)
val View.liv_chart2: AVLoadingIndicatorView get() = findViewById(R.id.liv_chart2)
val View.liv_chart3: AVLoadingIndicatorView get() = findViewById(R.id.liv_chart3)
val View.liv_chart4: AVLoadingIndicatorView get() = findViewById(R.id.liv_chart4)
val View.liv_chart5: AVLoadingIndicatorView get() = findViewById(R.id.liv_chart5)
val View.srl_dashboard: SwipeRefreshLayout get() = findViewById(R.id.srl_dashboard)
val View.tv_analyse_unlock_count: TextView get() = findViewById(R.id.tv_analyse_unlock_count)
val View.tv_analyse_unlock_time: TextView get() = findViewById(R.id.tv_analyse_unlock_time)
val View.tv_analyse_usage_time: TextView get() = findViewById(R.id.tv_analyse_usage_time)
val View.tv_analyse_sleep_time: TextView get() = findViewById(R.id.tv_analyse_sleep_time)
