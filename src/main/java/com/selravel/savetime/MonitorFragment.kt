/*
 * Shows the phone's daily usage against a global daily limit and a two-column grid of per-app
 * limits, and lets the user edit both through dialogs. onResume checks usage-access permission
 * and, when granted, runs both refreshes; LiveData observers registered in setupListeners store
 * new limits in the fields dayLimit and appLimits and redraw the matching section. Each refresh
 * queries usage on the IO dispatcher, then switches to the main thread to set texts, start
 * progress animations and stop the swipe spinner. Edit paths block changes while a limit is
 * already reached or close to it, and they write results back through appViewModel.
 */
package com.selravel.savetime

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.selravel.savetime.mvvm.view.custom.CirclePercentView
import com.selravel.savetime.mvvm.view.custom.LinePercentView
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.getAppIcon
import com.selravel.savetime.utils.getAppName
import com.selravel.savetime.utils.secondToHmEnglish
import com.selravel.savetime.utils.secondToSimpleHm
import com.selravel.savetime.utils.startAnimation
import com.umeng.analytics.MobclickAgent
import java.util.Calendar
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MonitorFragment : BaseFragment() {
    private var firstParam: String? = null
    private var secondParam: String? = null
    /**
     * Name reported to the analytics page start and end calls, which are paired across onResume
     * and onPause.
     */
    private val pageName = "MonitorFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            firstParam = it.getString("param1")
            secondParam = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_monitor, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(pageName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(pageName)
        // Without usage-access permission the usage queries cannot run, so the refreshable content
        // is hidden, the empty view with the permission button is shown, and any spinner started
        // in setupListeners is stopped.
        val hasPermission = PermissionUtil.hasUsagePermission(requireContext().applicationContext)
        if (hasPermission) {
            rootView.findViewById<SwipeRefreshLayout>(R.id.srl_monitor).visibility = View.VISIBLE
            rootView.findViewById<ConstraintLayout>(R.id.cl_monitor_empty_view).visibility = View.GONE
            refreshAll()
        } else {
            rootView.findViewById<SwipeRefreshLayout>(R.id.srl_monitor).visibility = View.GONE
            rootView.findViewById<ConstraintLayout>(R.id.cl_monitor_empty_view).visibility = View.VISIBLE
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // The VIP flag is shown only to users who are not VIP; tapping it opens the VIP page with
        // its own source key.
        val isVip = MyUtil.isVIP(requireContext().applicationContext)
        if (isVip) {
            rootView.findViewById<TextView>(R.id.tv_vip_flag_monitor).visibility = View.GONE
        }else{
            rootView.findViewById<TextView>(R.id.tv_vip_flag_monitor).visibility = View.VISIBLE
        }
    }

    override fun setupListeners() {
        // swipeRefreshLayout is lateinit and is assigned only here, so this must run before
        // onResume or any refresh reads it. The spinner starts on and is turned off by whichever
        // refresh finishes first.
        swipeRefreshLayout =rootView.findViewById(R.id.srl_monitor)
        swipeRefreshLayout.isRefreshing = true
        rootView.findViewById<TextView>(R.id.tv_home_set_global_limit).setOnClickListener(::onGlobalLimitClicked)
        rootView.findViewById<MaterialButton>(R.id.btn_goto_usage_permission).setOnClickListener(::onUsagePermissionClicked)
        // A null DayLimit from the observer leads to a reload rather than a redraw, as handled in
        // onDayLimitChanged.
        appViewModel.dayLimitData.observe(viewLifecycleOwner, ::onDayLimitChanged)
        appViewModel.appLimitData.observe(viewLifecycleOwner, ::onAppLimitsChanged)
        swipeRefreshLayout.setOnRefreshListener(::onSwipeRefresh)
        rootView.findViewById<TextView>(R.id.tv_vip_flag_monitor).setOnClickListener(::onVipFlagClicked)
    }
    private val appViewModel: AppLimitViewModel by viewModels {
        val context = requireContext().applicationContext
        ViewModelFactories.appLimitFactory(context)
    }
    private val dayLimitViewModel: LockViewModel by viewModels {
        val context = requireContext().applicationContext
        ViewModelFactories.dayLimitFactory(context)
    }

    /**
     * Latest values pushed by the observers; the refresh coroutines read these fields at run time
     * instead of taking them as arguments.
     */
    private var dayLimit: DayLimit = DayLimit()
    private var appLimits: List<AppRecord> = ArrayList()



    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Handle to the running grid rebuild, kept so a newer rebuild can cancel it.
     */
    private var appLimitJob: Job? = null

    private lateinit var rootView: View

    private fun refreshAppLimitView() {
        val gridLayout = rootView.findViewById<GridLayout>(R.id.gl_home)
        // The grid is hidden and emptied first and shown again only after the add tile is placed,
        // so a partly built grid is never visible.
        gridLayout.visibility = View.GONE
        gridLayout.removeAllViews()

        // A rebuild still running would add its tiles after these; only the latest one goes on.
        appLimitJob?.cancel()
        appLimitJob = lifecycleScope.launch(Dispatchers.IO) {
            for ((index, appLimit) in appLimits.withIndex()) {
                // Seconds since local midnight, e.g. 12:30:00 gives 45000. It is recomputed for
                // each app, so a long loop uses the current time.
                val now = Calendar.getInstance()
                val nowSeconds =
                    (now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(
                        Calendar.SECOND
                    )).toLong()

                // The usage window is clipped to now. For a range of 32400 to 64800 (09:00 to
                // 18:00) at 45000, usage is queried over 32400 to 45000; an all-day limit queries
                // from midnight to now.
                val start = if (appLimit.isAllDay) 0L else appLimit.startSeconds
                val end = if (appLimit.isAllDay) nowSeconds else min(appLimit.endSeconds, nowSeconds)

                val appUsedSeconds = appViewModel.queryAppUsed(appLimit.packageName, start, end)
                val appName = getAppName(appLimit.packageName)
                val appIcon = getAppIcon(appLimit.packageName)

                // Inflating and adding views must happen on the main thread; withContext also
                // checks for cancellation, so a cancelled rebuild stops before adding its next
                // tile.
                withContext(Dispatchers.Main) {
                    val appView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_app_limit, null)
                    appView.findViewById<TextView>(R.id.tv_item_app_name).text = appName
                    appView.findViewById<ImageView>(R.id.iv_item_app_icon).setImageDrawable(appIcon)
                    if(appLimit.isAllDay){
                        appView.findViewById<TextView>(R.id.tv_item_app_time_range).text = "全天"
                    }else{
                        appView.findViewById<TextView>(R.id.tv_item_app_time_range).text = "${secondToSimpleHm(appLimit.startSeconds)}-${secondToSimpleHm(appLimit.endSeconds)}"
                    }
                    appView.findViewById<TextView>(R.id.tv_item_app_time_used).text = "已用：${secondToHmEnglish(appUsedSeconds)}"
                    if(appLimit.limitSeconds>appUsedSeconds){
                        // Remaining time is rounded down to whole minutes on each side: limit 3600
                        // and used 1250 give (60 - 20) * 60 = 2400 seconds.
                        appView.findViewById<TextView>(R.id.tv_item_app_time_left).text="剩余：${secondToHmEnglish((appLimit.limitSeconds / 60 - appUsedSeconds / 60) * 60)}"
                    }else{
                        appView.findViewById<TextView>(R.id.tv_item_app_time_left).text="已用完"
                    }
                    // Share of the limit used, capped at 100; 1250 of 3600 seconds gives about
                    // 34.7.
                    val percent = if(appLimit.limitSeconds>appUsedSeconds)appUsedSeconds *100F/ appLimit.limitSeconds else 100F
                    val animator = ObjectAnimator.ofFloat(
                        appView.findViewById<CirclePercentView>(R.id.circlePercentView),
                        "progress",
                        0f,
                        percent,
                    )
                    animator.setDuration(1500)
                    animator.start()

                    // Tiles fill two columns row by row: index 0 goes to row 0 column 0, index 3
                    // to row 1 column 1. A width of 0 with weight 1f makes the two columns share
                    // the width evenly.
                    val rowSpec = GridLayout.spec(index / 2, 1f)
                    val colSpec = GridLayout.spec(index % 2, 1f)
                    val layoutParams = GridLayout.LayoutParams(rowSpec, colSpec)
                    layoutParams.width = 0
                    // The used seconds captured at build time are passed on, so the click check in
                    // onAppItemClicked uses the value shown on the tile.
                    appView.setOnClickListener { v -> onAppItemClicked(appLimit, appUsedSeconds, v) }
                    gridLayout.addView(appView, layoutParams)
                }
            }
            withContext(Dispatchers.Main) {
                val addAppView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_app_limit_add, null)
                addAppView.setOnClickListener { v -> onAddAppClicked(v) }
                // The add tile takes the slot after the last app; with three apps it lands at row
                // 1, column 1.
                val index = appLimits.size
                val rowSpec = GridLayout.spec(index / 2, 1f)
                val colSpec = GridLayout.spec(index % 2, 1f)
                val layoutParams = GridLayout.LayoutParams(rowSpec, colSpec)
                layoutParams.width = 0
                gridLayout.addView(addAppView, layoutParams)
                gridLayout.visibility = View.VISIBLE
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    private fun refreshDayLimitView() {
        lifecycleScope.launch(Dispatchers.IO) {
            // In all-apps mode the total for the day is used; otherwise usage is summed over the
            // apps returned by loadWhiteApps.
            val usedAll: Long = if (dayLimit.isAllAppsMode) {
                appViewModel.queryDayUsed()
            } else {
                val blackApps = dayLimitViewModel.loadWhiteApps()
                appViewModel.queryDayUsedByApps(blackApps)
            }

            withContext(Dispatchers.Main) {
                rootView.findViewById<TextView>(R.id.tv_home_used_all_time).text = "已用：${secondToHmEnglish(usedAll)}"
                startAnimation(rootView.findViewById<TextView>(R.id.tv_home_used_all_time))
                // A limit of -1 means no daily limit: the remaining text shows the unlimited label
                // and the bar stays at 0.
                if (dayLimit.limitSeconds==-1L) {
                    rootView.findViewById<TextView>(R.id.tv_home_time_all_left).text = "无限制"
                } else {
                    if(dayLimit.limitSeconds>usedAll){
                        // Rounded down to whole minutes as in the app tiles: limit 7200 and used
                        // 3000 give (120 - 50) * 60 = 4200 seconds.
                        val left = (dayLimit.limitSeconds / 60 - usedAll / 60) * 60
                        rootView.findViewById<TextView>(R.id.tv_home_time_all_left).text = "还剩：${secondToHmEnglish(left)}"
                    }else{
                        rootView.findViewById<TextView>(R.id.tv_home_time_all_left).text="已用完"
                    }
                }
                startAnimation(rootView.findViewById<TextView>(R.id.tv_home_time_all_left))

                val all = rootView.findViewById<LinePercentView>(R.id.view_home_usage_percent)
                val percent =if(dayLimit.limitSeconds==-1L) 0F else if(usedAll<dayLimit.limitSeconds)usedAll * 100f / dayLimit.limitSeconds else 100F
                val animator = ObjectAnimator.ofFloat(all, "progress", 0f, percent)
                animator.setDuration(1500)
                animator.start()

                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    /**
     * Both sections refresh independently; the spinner is turned off by whichever section finishes
     * first.
     */
    private fun refreshAll() {
        refreshDayLimitView()
        refreshAppLimitView()
    }

    private fun onDayLimitChanged(dayLimit: DayLimit?) {
        if (dayLimit == null) {
            // On null the current dayLimit is passed back to the view model for reloading, and
            // nothing is redrawn here.
            appViewModel.reloadDayLimit(this.dayLimit)
        } else {
            this.dayLimit = dayLimit
            refreshDayLimitView()
        }
    }

    /**
     * Replacing the list and rebuilding cancels any rebuild still running with the old list.
     */
    private fun onAppLimitsChanged(appLimits: List<AppRecord>) {
        this.appLimits = appLimits
        refreshAppLimitView()
    }

    private fun onSwipeRefresh() {
        refreshAll()
    }

    private fun onGlobalLimitClicked(view: View) {
        // Usage is queried again here instead of reusing the displayed value, so the lock check
        // uses the current total.
        lifecycleScope.launch(Dispatchers.IO) {
            val usedAll: Long = if (dayLimit.isAllAppsMode) {
                appViewModel.queryDayUsed()
            } else {
                val blackApps = dayLimitViewModel.loadWhiteApps()

                appViewModel.queryDayUsedByApps(blackApps)
            }
            withContext(Dispatchers.Main){
                // Changes are locked within 20 minutes of reaching an enabled limit
                if(dayLimit.isEnabled && dayLimit.limitSeconds!=-1L && usedAll+60*20>=dayLimit.limitSeconds){
                    MyToastUtil.showError(requireContext().applicationContext,"您设置了监督任务在到达限时前20分钟内禁止修改")
                }else{
                    val dialog = TimeLimitDialogFragment(this@MonitorFragment)
                    dialog.setTitle("设置每日时长限制")
                    dialog.setContent("每天手机使用时长超过该时间后，\n将被强制锁定到第二天凌晨0点。")
                    dialog.setDayLimit(dayLimit)
                    dialog.setOkListener(object: DayLimitDialog.OkListener{
                        override fun onOk(dayLimit: DayLimit) {
                            // Whole minutes are compared: 1799 seconds gives 29 and is rejected,
                            // while 1800 gives 30 and is saved.
                            if(dayLimit.limitSeconds/60<30){
                                MyToastUtil.showError(requireContext().applicationContext,"禁止设置为30分钟以内")
                            }else{
                                appViewModel.saveDayLimit(dayLimit)
                            }
                        }

                    })
                    dialog.setCancelListener(object: CancelListener{
                        override fun onclick() {
                            // Cancel clears the limit by setting -1 on the fragment's current
                            // dayLimit object in place and saving it.
                            dayLimit.limitSeconds = -1
                            appViewModel.saveDayLimit(dayLimit)
                        }

                    })
                    dialog.show()
                }
            }
            }

        }


    /**
     * Opens the system screen where usage access is granted; onResume checks the permission again
     * on return.
     */
    private fun onUsagePermissionClicked(view: View) {
        PermissionUtil.openUsagePermission(requireContext().applicationContext)
    }

    private fun onAddAppClicked(view: View) {
        // Users who are not VIP can keep at most five app limits; at five or more they are sent to
        // the VIP page with their source key instead of the picker.
        if (!MyUtil.isVIP(requireContext().applicationContext) && appLimits.size >= 5) {
            val intent = Intent(requireContext(), VIP2Activity::class.java)
            intent.putExtra(IntentKeys.sourceKey, "5MonitorLimit")
            startActivity(intent)
            MyToastUtil.showInfo(requireContext().applicationContext,"VIP添加5个以上监督APP")
        } else {
            val picker = AppPickerDialog(this)
            picker.setPickerListener(object: AppPickerDialog.AppPickerListener{
                override fun onAppPicked(pkg: String, appName: String) {
                    val appLimitDialog = AppLimitDialog(this@MonitorFragment)
                    appLimitDialog.setEditListener(object: AppLimitDialog.AppLimitDialogEditListener{
                        override fun onAppLimitEdited(appLimit: AppRecord) {
                            // A limit on this app's own package is refused with an error toast.
                            if (appLimit.packageName == requireContext().packageName){
                                MyToastUtil.showError(requireContext().applicationContext,"禁止为${getAppName(requireContext().packageName)}设置限时")
                            }else{
                                appViewModel.addAppLimit(appLimit)
                            }
                        }
                    })
                    appLimitDialog.setDeleteListener(object: AppLimitDialog.AppLimitDialogDeleteListener{
                        override fun onAppLimitDeleted(appLimit: AppRecord) {

                        }

                    })
                    // The dialog opens on a fresh record holding only the picked package name.
                    appLimitDialog.setAppLimit(AppRecord(packageName = pkg))
                    appLimitDialog.show()
                }
            })
            picker.show()
        }
    }

    private fun onAppItemClicked(appLimit: AppRecord, usedSeconds: Long, view: View) {
        val now = Calendar.getInstance()
        val nowSeconds =
            (now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(
                Calendar.SECOND
            )).toLong()
        // The limit counts as reached only when it is positive and the used seconds are at least
        // the limit; a limit of 0 never blocks.
        val isLimitedHit = appLimit.limitSeconds in 1..usedSeconds
        // Both range ends are inclusive, so with a range of 32400 to 64800 a click at exactly
        // 64800 still counts as inside.
        val isTimeInRange = appLimit.isAllDay || (nowSeconds >= appLimit.startSeconds && nowSeconds <= appLimit.endSeconds)
        // A limit is locked only while it is reached and the current time is inside its range;
        // outside the range the dialog opens for editing or deleting.
        if (isLimitedHit && isTimeInRange) {
            MyToastUtil.showError(requireContext().applicationContext,"该应用因使用超时已被禁用，解禁后才能修改")
        } else {
            val dialog = AppLimitDialog(this)
            dialog.setEditListener(object :AppLimitDialog.AppLimitDialogEditListener{
                override fun onAppLimitEdited(appLimit: AppRecord) {
                    appViewModel.editAppLimit(appLimit)
                }
            })
            dialog.setDeleteListener(object :AppLimitDialog.AppLimitDialogDeleteListener{
                override fun onAppLimitDeleted(appLimit: AppRecord) {
                    appViewModel.deleteAppLimit(appLimit)
                }
            })
            dialog.setAppLimit(appLimit)
            dialog.show()
        }
    }
    private fun onVipFlagClicked(view: View){
        val intent = Intent(requireContext(), VIP2Activity::class.java)
        intent.putExtra(IntentKeys.sourceKey, "5MonitorCard")
        startActivity(intent)
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MonitorFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MonitorFragment().apply {
                // These keys match the ones read in onCreate.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
