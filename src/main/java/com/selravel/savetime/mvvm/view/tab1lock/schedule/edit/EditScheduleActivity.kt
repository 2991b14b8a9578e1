/*
 * Creates a new lock schedule, or edits one passed in through the intent, and saves it through
 * LockViewModel. onCreate picks the mode and loads the Schedule and its LockConfig into the
 * widgets. It then attaches listeners that write each user change back into those objects and set
 * hasUnsavedChanges. Per-schedule overrides of global lock settings are accepted only when
 * MyUtil.isVIP is true; otherwise the choice is reverted and VIP2Activity is opened. Saving checks
 * the tomato selection, calls create or update depending on the mode, and finishes. The return
 * icon and the back press both go through confirmExit, so leaving with unsaved edits asks first.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.selravel.savetime.AppConstants
import com.afollestad.materialdialogs.customview.customView
import com.selravel.savetime.IntentKeys
import com.selravel.savetime.LockViewModel
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.ClickCallback
import com.selravel.savetime.CancelListener
import com.selravel.savetime.LockBgSheetFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.RingChooseDialog
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.WhiteBottomSheetFragment
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.view.tab1lock.tomato.TomatoAdapter
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.getAppIcon
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.TimeUtil
import com.xw.repo.BubbleSeekBar
import java.util.ArrayList

/**
 * Edits stay in memory on the schedule objects while the screen is open. Within this class, the
 * view model's write methods are called only from saveSchedule, so leaving through the "直接退出"
 * branch stores nothing.
 */
class EditScheduleActivity : BaseActivity() {

    /**
     * This is the object handed to createScheduleWithSub or updateScheduleWithSub. Its whiteApps
     * list is drawn by refreshWhiteApps and passed to the white-list bottom sheet.
     */
    private lateinit var scheduleWithSub: ScheduleWithSub
    /**
     * Declared internal rather than private, so code in the same module can reach it. That
     * includes the listener objects that receive this activity, such as StartTimeListener and
     * ConfirmListener.
     */
    internal lateinit var schedule: Schedule
    internal lateinit var lockConfig: LockConfig
    /**
     * Set only in onCreate, from whether the intent carried a parcel. saveSchedule compares it
     * with 0, so any other value takes the update path.
     */
    private var mode = 0   // 0代表新建1代表更新
    /**
     * Read only by confirmExit. Nothing in this class sets it back to false. Each widget's initial
     * state is applied before its listener is attached, so opening the screen does not raise it.
     */
    internal var hasUnsavedChanges = false  // 标记是否有未保存修改
    /**
     * The view model is created lazily by the viewModels delegate on first access, using the
     * factory from ViewModelFactories. It is scoped to this activity, so it outlives configuration
     * changes such as rotation.
     */
    private val viewModel: LockViewModel by viewModels {
        ViewModelFactories.getLockViewModelFactory(this)
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below. Otherwise those lookups find
        // nothing.
        setContentView(R.layout.activity_edit_schedule)

        // 如果可以获取到 intent bundle 中存储的 ScheduleWithSub 则进入更新模式，否则进入新建模式
        val parcelable = intent.getParcelableExtra<Parcelable>("scheduleWithSub")
        // No parcel under "scheduleWithSub" means new mode. A default Schedule is built and
        // wrapped with an empty list, so the white-list grid starts with only placeholders.
        if (parcelable == null) {
            mode = 0
            schedule = Schedule()
            lockConfig = schedule.lockConfig
            scheduleWithSub = ScheduleWithSub(null, ArrayList(), schedule)
        } else {
            mode = 1
            // The !! cannot fail here, because the same key was just read as non-null. This second
            // read is typed as ScheduleWithSub.
            scheduleWithSub = intent.getParcelableExtra("scheduleWithSub")!!
            schedule = scheduleWithSub.schedule
            lockConfig = schedule.lockConfig
        }

        // 初始化开始结束时间选择器
        findViewById<TextView>(R.id.tv_schedule_start_time).apply {
            text = TimeUtil.formatHHMM(schedule.startHour, schedule.startMinute)
            setOnClickListener {
                // Each click builds a fresh dialog preselected with the stored start hour and
                // minute. The listener gets both this activity and the label, so the chosen time
                // can be written back and shown.
                TimeSelectDialog(this@EditScheduleActivity).apply {
                    setSelectedHour(schedule.startHour)
                    setSelectedMinute(schedule.startMinute)
                    // The label is looked up again by id rather than through the apply receiver.
                    // Inside this TimeSelectDialog block, "this" is the dialog, not the TextView.
                    setListener(StartTimeListener(this@EditScheduleActivity, this@EditScheduleActivity.findViewById(R.id.tv_schedule_start_time)))
                }.showDialog()
            }
        }
        findViewById<TextView>(R.id.tv_schedule_end_time).apply {
            text = TimeUtil.formatHHMM(schedule.endHour, schedule.endMinute)
            setOnClickListener {
                TimeSelectDialog(this@EditScheduleActivity).apply {
                    setSelectedHour(schedule.endHour)
                    setSelectedMinute(schedule.endMinute)
                    setListener(EndTimeListener(this@EditScheduleActivity, this@EditScheduleActivity.findViewById(R.id.tv_schedule_end_time)))
                }.showDialog()
            }
        }

        // Tomato mode replaces the fixed end time. It hides the end-time caption, the end-time
        // picker and the lock-config block, and shows the tomato caption and name. The listener
        // below repeats these exact visibility sets, so keep both places in step when adding a
        // view.
        if (schedule.useTomato) {
            findViewById<RadioButton>(R.id.rb_2).isChecked = true
            findViewById<TextView>(R.id.textView34).visibility = View.GONE
            findViewById<TextView>(R.id.tv_schedule_end_time).visibility = View.GONE
            findViewById<View>(R.id.layout_lock_config).visibility = View.GONE
            findViewById<TextView>(R.id.textView83).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_schedule_tomato_name).visibility = View.VISIBLE

        } else {
            findViewById<RadioButton>(R.id.rb_1).isChecked = true
            findViewById<TextView>(R.id.textView34).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_schedule_end_time).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_lock_config).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView83).visibility = View.GONE
            findViewById<TextView>(R.id.tv_schedule_tomato_name).visibility = View.GONE
        }
        // Attached only after the initial radio state above is set, so that setting it did not
        // mark a change. Switching to rb_2 does not clear a previously chosen tomatoIndexId;
        // switching back to rb_1 keeps it as well.
        findViewById<RadioGroup>(R.id.rg_schedule_end).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_1 -> {
                    schedule.useTomato = false
                    findViewById<TextView>(R.id.textView34).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_schedule_end_time).visibility = View.VISIBLE
                    findViewById<View>(R.id.layout_lock_config).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView83).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_schedule_tomato_name).visibility = View.GONE
                }
                R.id.rb_2 -> {
                    schedule.useTomato = true
                    findViewById<TextView>(R.id.textView34).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_schedule_end_time).visibility = View.GONE
                    findViewById<View>(R.id.layout_lock_config).visibility = View.GONE
                    findViewById<TextView>(R.id.textView83).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_schedule_tomato_name).visibility = View.VISIBLE
                }
            }
        }
        // new 一个Tomato后更新数据并刷新
        viewModel.tomatoWithSubList.observe(this) { tomatoList ->
            // 如果当前选择的tomatoId为空，证明未选择
            if (schedule.tomatoIndexId == "") {
                // An empty tomatoIndexId means no tomato has been picked. saveSchedule uses the
                // same empty check to refuse saving in tomato mode.
                findViewById<TextView>(R.id.tv_schedule_tomato_name).text = "未选择"
            } else {
                // 否则就是当前选择的tomatoId是存在的，进入正常流程
                var text = "已删除"

                // This runs on each emission of tomatoWithSubList, so the label is recomputed
                // whenever the tomato list changes. The loop keeps the title of the last entry
                // whose id matches. If none matches, the label keeps "已删除", because the stored id
                // points at a tomato no longer in the list.
                for (tomato in tomatoList) {
                    val tomatoIndexId = tomato.tomato.tomatoIndexId
                    if (tomatoIndexId == schedule.tomatoIndexId) {
                        text = tomato.tomato.title
                    }
                }
                findViewById<TextView>(R.id.tv_schedule_tomato_name).text = text
            }
            // 初始化选择番茄事件
            findViewById<TextView>(R.id.tv_schedule_tomato_name).setOnClickListener {
                // The click listener is replaced on each emission. The dialog therefore lists the
                // tomatoList captured by the latest emission. Before the first emission, tapping
                // the name does nothing.
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_lock_tomato_drag, null)
                view.findViewById<TextView>(R.id.textView211).text = "选择要定时运行的番茄任务"
                // The inflated view is passed in so the title text set just above and the
                // RecyclerView wired below are the ones shown. The dialog gets rounded corners of
                // 8f.
                val tomatoDialog =
                    MaterialDialog(this).customView(R.layout.dialog_lock_tomato_drag, view, false).cornerRadius(8f)

                // 初始化rv的布局控制器
                val layoutManager = LinearLayoutManager(this)
                // A RecyclerView needs a layout manager to display items. A vertical
                // LinearLayoutManager gives a plain list.
                view.findViewById<RecyclerView>(R.id.rv_lock_tomato_drag).layoutManager =
                    layoutManager
                // A new adapter starts empty on each open. Data is added only after the click
                // listener is set, so items never exist without a handler.
                val adapter = TomatoAdapter(R.layout.item_lock_tomato_drag, ArrayList())
                adapter.animationEnable = true
                view.findViewById<RecyclerView>(R.id.rv_lock_tomato_drag).adapter = adapter
                // The position indexes adapter.data, which holds the tomatoList entries in their
                // original order. Picking one stores its id and title, marks the schedule as
                // changed and closes the dialog.
                adapter.setOnItemClickListener { _, _, position ->
                    schedule.tomatoIndexId = adapter.data[position].tomato.tomatoIndexId
                    findViewById<TextView>(R.id.tv_schedule_tomato_name).text = adapter.data[position].tomato.title
                    hasUnsavedChanges = true // 选中番茄后视为发生了修改
                    tomatoDialog.dismiss()
                }
                // The whole list is appended and the adapter is told to rebind. An empty list
                // shows an empty dialog, and nothing can be chosen.
                adapter.addData(tomatoList)
                adapter.notifyDataSetChanged()
                tomatoDialog.show()
            }
        }

        // This has to run after the mode block, because it reads scheduleWithSub.whiteApps.
        refreshWhiteApps()

        // 设置周期功能的控件
        if (schedule.isRecycle) {
            // A repeating schedule shows the weekday panel. A one-off schedule hides it and shows
            // textView84 instead.
            findViewById<RadioButton>(R.id.rb_recycle_1).isChecked = true
            findViewById<RadioButton>(R.id.rb_recycle_2).isChecked = false
            findViewById<ConstraintLayout>(R.id.weeks).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView84).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_recycle_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_recycle_2).isChecked = true
            findViewById<ConstraintLayout>(R.id.weeks).visibility = View.GONE
            findViewById<TextView>(R.id.textView84).visibility = View.VISIBLE
        }
        // Turning repeat off only hides the weekday panel. The day flags keep their values and are
        // saved as they are.
        findViewById<RadioGroup>(R.id.rg_schedule_recycle).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_recycle_1 -> {
                    schedule.isRecycle = true
                    findViewById<ConstraintLayout>(R.id.weeks).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView84).visibility = View.GONE
                }
                R.id.rb_recycle_2 -> {
                    schedule.isRecycle = false
                    findViewById<ConstraintLayout>(R.id.weeks).visibility = View.GONE
                    findViewById<TextView>(R.id.textView84).visibility = View.VISIBLE
                }
            }
        }

        // tv_week_select_1 through tv_week_select_7 map to monday through sunday. A selected day
        // uses bg_week_select, and an unselected day uses bg_week_not_select.
        if (schedule.monday) {
            findViewById<TextView>(R.id.tv_week_select_1).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_1).setBackgroundResource(R.drawable.bg_week_not_select)
        }
        if (schedule.tuesday) {
            findViewById<TextView>(R.id.tv_week_select_2).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_2).setBackgroundResource(R.drawable.bg_week_not_select)
        }
        if (schedule.wednesday) {
            findViewById<TextView>(R.id.tv_week_select_3).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_3).setBackgroundResource(R.drawable.bg_week_not_select)
        }
        if (schedule.thursday) {
            findViewById<TextView>(R.id.tv_week_select_4).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_4).setBackgroundResource(R.drawable.bg_week_not_select)
        }
        if (schedule.friday) {
            findViewById<TextView>(R.id.tv_week_select_5).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_5).setBackgroundResource(R.drawable.bg_week_not_select)
        }
        if (schedule.saturday) {
            findViewById<TextView>(R.id.tv_week_select_6).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_6).setBackgroundResource(R.drawable.bg_week_not_select)
        }
        if (schedule.sunday) {
            findViewById<TextView>(R.id.tv_week_select_7).setBackgroundResource(R.drawable.bg_week_select)
        } else {
            findViewById<TextView>(R.id.tv_week_select_7).setBackgroundResource(R.drawable.bg_week_not_select)
        }

        // Each weekday label flips only its own flag and redraws its background from the new
        // value. Two taps therefore restore the original state, though hasUnsavedChanges stays
        // true.
        findViewById<TextView>(R.id.tv_week_select_1).setOnClickListener {
            hasUnsavedChanges = true
            schedule.monday = !schedule.monday
            if (schedule.monday) {
                findViewById<TextView>(R.id.tv_week_select_1).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_1).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }
        findViewById<TextView>(R.id.tv_week_select_2).setOnClickListener {
            hasUnsavedChanges = true
            schedule.tuesday = !schedule.tuesday
            if (schedule.tuesday) {
                findViewById<TextView>(R.id.tv_week_select_2).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_2).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }
        findViewById<TextView>(R.id.tv_week_select_3).setOnClickListener {
            hasUnsavedChanges = true
            schedule.wednesday = !schedule.wednesday
            if (schedule.wednesday) {
                findViewById<TextView>(R.id.tv_week_select_3).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_3).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }
        findViewById<TextView>(R.id.tv_week_select_4).setOnClickListener {
            hasUnsavedChanges = true
            schedule.thursday = !schedule.thursday
            if (schedule.thursday) {
                findViewById<TextView>(R.id.tv_week_select_4).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_4).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }
        findViewById<TextView>(R.id.tv_week_select_5).setOnClickListener {
            hasUnsavedChanges = true
            schedule.friday = !schedule.friday
            if (schedule.friday) {
                findViewById<TextView>(R.id.tv_week_select_5).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_5).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }
        findViewById<TextView>(R.id.tv_week_select_6).setOnClickListener {
            hasUnsavedChanges = true
            schedule.saturday = !schedule.saturday
            if (schedule.saturday) {
                findViewById<TextView>(R.id.tv_week_select_6).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_6).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }
        findViewById<TextView>(R.id.tv_week_select_7).setOnClickListener {
            hasUnsavedChanges = true
            schedule.sunday = !schedule.sunday
            if (schedule.sunday) {
                findViewById<TextView>(R.id.tv_week_select_7).setBackgroundResource(R.drawable.bg_week_select)
            } else {
                findViewById<TextView>(R.id.tv_week_select_7).setBackgroundResource(R.drawable.bg_week_not_select)
            }
        }

        // 设置schedule是否生效
        if (schedule.validate) {
            // The two buttons reflect schedule.validate. rb_active_1 is checked when it is true,
            // and rb_active_2 when it is false.
            findViewById<RadioButton>(R.id.rb_active_1).isChecked = true
            findViewById<RadioButton>(R.id.rb_active_2).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.rb_active_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_active_2).isChecked = true
        }
        // Only schedule.validate changes here. No view is shown or hidden.
        findViewById<RadioGroup>(R.id.rg_schedule_active).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_active_1 -> schedule.validate = true
                R.id.rb_active_2 -> schedule.validate = false
            }
        }

        // 设置是否不可修改
        if (schedule.isDenyChange) {
            // The two buttons reflect schedule.isDenyChange. rb_deny_change_1 is checked when it
            // is true, and rb_deny_change_2 when it is false.
            findViewById<RadioButton>(R.id.rb_deny_change_1).isChecked = true
            findViewById<RadioButton>(R.id.rb_deny_change_2).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.rb_deny_change_1).isChecked = false
            findViewById<RadioButton>(R.id.rb_deny_change_2).isChecked = true
        }
        findViewById<RadioGroup>(R.id.rg_schedule_deny_change).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_deny_change_1 -> schedule.isDenyChange = true
                R.id.rb_deny_change_2 -> schedule.isDenyChange = false
            }
        }

        // VIP中可使用的性能
        // 是否跟随番茄白名单
        if (lockConfig.isWhiteFollowGlobal) {
            // Following the global white list hides materialCardView1000, the entry point for this
            // schedule's own list. Not following shows it.
            findViewById<RadioButton>(R.id.rb_tomato_white_1).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_tomato_white_2).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.VISIBLE
        }
        // Same gate used by every override group below. The first button means follow the global
        // setting and is free. The second means use this schedule's own setting and is accepted
        // only for VIP users.
        findViewById<RadioGroup>(R.id.rg_tomato_white).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_tomato_white_1 -> {
                    lockConfig.isWhiteFollowGlobal = true
                    findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.GONE
                }
                R.id.rb_tomato_white_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        lockConfig.isWhiteFollowGlobal = false
                        findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.VISIBLE
                    } else {
                        // Checking rb_tomato_white_1 here fires this listener again with that id.
                        // That sets isWhiteFollowGlobal back to true and hides the card. Then the
                        // VIP page opens with a tag naming the source of the request, and a toast
                        // explains the limit.
                        findViewById<RadioButton>(R.id.rb_tomato_white_1).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_白名单")
                        startActivity(intent)
                        MyToastUtil.showInfo(
                            applicationContext,
                            "VIP用户可使用独立设置"
                        )

                    }
                }
            }
        }
        // 定制独立的白名单
        findViewById<ConstraintLayout>(R.id.cl_edit_tomato_white).setOnClickListener {
            // The sheet receives the current whiteApps list. Its ConfirmListener is given this
            // activity, which exposes refreshWhiteApps for redrawing the grid.
            val sheetFragment = WhiteBottomSheetFragment(scheduleWithSub.whiteApps)
            sheetFragment.setListener(ConfirmListener(this))
            sheetFragment.show(
                this.supportFragmentManager,
                "ScheduleWhiteBottomSheetDialogFragment"
            )
        }
        // 刷新白名单
        refreshWhiteApps()

        // 背景设置
        if (lockConfig.isBgUrlFollowGlobal) {
            // Following the global background hides materialCardView10000. Not following shows it,
            // so this schedule's own image can be picked.
            findViewById<RadioButton>(R.id.rb_bg_1).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView10000).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_bg_2).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView10000).visibility = View.VISIBLE
        }
        findViewById<RadioGroup>(R.id.rg_bg).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_bg_1 -> {
                    lockConfig.isBgUrlFollowGlobal = true
                    findViewById<MaterialCardView>(R.id.materialCardView10000).visibility =
                        View.GONE
                }
                R.id.rb_bg_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        lockConfig.isBgUrlFollowGlobal = false
                        findViewById<MaterialCardView>(R.id.materialCardView10000).visibility =
                            View.VISIBLE
                    } else {
                        // Same revert as the white-list group. It re-enters this listener with
                        // rb_bg_1, which sets isBgUrlFollowGlobal back to true and hides the card.
                        findViewById<RadioButton>(R.id.rb_bg_1).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_背景")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
            }
        }
        // This preview is handed to ImageUrlListener below, so a newly chosen image can be shown
        // in it.
        val ivBg = findViewById<ImageView>(R.id.gl_edit_bg)
        // 当前的bg_url若为空，则设置改定制bg为默认，同时给定之后初始化新设置窗口的默认值
        if (lockConfig.bgUrl.isEmpty()){
            // An empty bgUrl is replaced by the built-in default before it is displayed or offered
            // to the picker. The value is written into lockConfig without raising
            // hasUnsavedChanges. So it is stored if the user saves, but leaving never prompts
            // because of it.
            lockConfig.bgUrl = "https://images.example/lock-bg-default.jpg"
        }
        // Glide loads the image asynchronously into ivBg and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(lockConfig.bgUrl).into(ivBg)
        findViewById<ConstraintLayout>(R.id.cl_edit_bg).setOnClickListener {
            // The picker sheet starts from the current bgUrl. That value is never empty at this
            // point, because of the default written above.
            val sheetFragment = LockBgSheetFragment.create(lockConfig.bgUrl)
            sheetFragment.setListener(ImageUrlListener(this, ivBg))
            sheetFragment.show(
                this.supportFragmentManager,
                "BgBottomSheetDialogFragment"
            )
        }
        // 开始音乐
        if (lockConfig.isStartVoiceNotifyFollowGlobal) {
            // Following the global start sound hides cl_voice_start, the row for choosing this
            // schedule's own sound. Not following shows it.
            findViewById<RadioButton>(R.id.rb_voice_start_1).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_voice_start_2).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.VISIBLE
        }
        // The non-VIP branch below reverts to rb_voice_start_1, which re-enters this listener and
        // sets isStartVoiceNotifyFollowGlobal back to true.
        findViewById<RadioGroup>(R.id.rg_voice_start).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_voice_start_1 -> {
                    lockConfig.isStartVoiceNotifyFollowGlobal = true
                    findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.GONE
                }
                R.id.rb_voice_start_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        lockConfig.isStartVoiceNotifyFollowGlobal = false
                        findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.VISIBLE
                    } else {
                        findViewById<RadioButton>(R.id.rb_voice_start_1).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_开始音乐")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
            }
        }

        // startVoiceNotify is used as a position in the tone-name list. It must be a valid index,
        // or this lookup throws and onCreate fails.
        val tvStart = findViewById<TextView>(R.id.tv_voice_start)
        val ringNames = AppConstants.getToneNames()
        tvStart.text = ringNames[lockConfig.startVoiceNotify]
        findViewById<ConstraintLayout>(R.id.cl_voice_start).setOnClickListener {
            // The chooser is preselected with the stored index. VoiceStartListener gets this
            // activity and tvStart, so a new choice can be stored and its name shown.
            RingChooseDialog(this)
                .apply {
                    setSelectedIndex(lockConfig.startVoiceNotify)
                    setListener(VoiceStartListener(this@EditScheduleActivity, tvStart))
                }
                .showDialog()
        }

        // 结束音乐
        if (lockConfig.isEndVoiceNotifyFollowGlobal) {
            // Following the global end sound hides cl_voice_end. Not following shows it.
            findViewById<RadioButton>(R.id.rb_voice_end_1).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_voice_end_2).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.VISIBLE
        }
        findViewById<RadioGroup>(R.id.rg_voice_end).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_voice_end_1 -> {
                    lockConfig.isEndVoiceNotifyFollowGlobal = true
                    findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.GONE
                }
                R.id.rb_voice_end_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        lockConfig.isEndVoiceNotifyFollowGlobal = false
                        findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.VISIBLE
                    } else {
                        findViewById<RadioButton>(R.id.rb_voice_end_1).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_结束音乐")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
            }
        }
        // The same index rule holds for endVoiceNotify: it has to be a valid position in the list
        // returned by AppConstants.getToneNames.
        val tvEnd = findViewById<TextView>(R.id.tv_voice_end)
        tvEnd.text = AppConstants.getToneNames()[lockConfig.endVoiceNotify]
        findViewById<ConstraintLayout>(R.id.cl_voice_end).setOnClickListener {
            RingChooseDialog(this)
                .apply {
                    setSelectedIndex(lockConfig.endVoiceNotify)
                    setListener(VoiceEndListener(this@EditScheduleActivity, tvEnd))
                }
                .showDialog()
        }

        // 设置震动配置
        if (lockConfig.isStartShakeNotifyFollowGlobal) {
            // Following the global start vibration hides sb_edit_shake_start. Not following shows
            // it.
            findViewById<RadioButton>(R.id.rb_shake_start_1).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_shake_start_2).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.VISIBLE
        }
        findViewById<RadioGroup>(R.id.rg_shake_start).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_shake_start_1 -> {
                    lockConfig.isStartShakeNotifyFollowGlobal = true
                    findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.GONE
                }
                R.id.rb_shake_start_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        lockConfig.isStartShakeNotifyFollowGlobal = false
                        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.VISIBLE
                    } else {
                        findViewById<RadioButton>(R.id.rb_shake_start_1).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_开始震动")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
            }
        }
        // Section labels cover 0 through 5 seconds. Position 0 reads "不振动" (no vibration), and 1
        // to 5 read as 1s to 5s.
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).setCustomSectionTextArray { _, array ->
            array.clear()
            array.put(0, "不振动")
            array.put(1, "振1s")
            array.put(2, "振2s")
            array.put(3, "振3s")
            array.put(4, "振4s")
            array.put(5, "振5s")
            array
        }
        // The stored value is in milliseconds, and the bar works in seconds, so it is divided by
        // 1000. For example, 3000 becomes 3.0. This is set before the change listener exists, so
        // loading does not mark a change.
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).setProgress(lockConfig.startShakeNotify / 1000f)
        // Converts the bar's seconds back to milliseconds on each reported change. For example,
        // 2.0 stores 2000, and 2.5 stores 2500. toLong truncates any fraction below one
        // millisecond.
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            override fun onProgressChanged(bubbleView: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                super.onProgressChanged(bubbleView, progress, progressFloat, fromUser)
                hasUnsavedChanges = true
                lockConfig.startShakeNotify = (progressFloat * 1000).toLong()
            }
        })

        // The end vibration repeats the start pattern. It uses rb_shake_end_1, rb_shake_end_2,
        // sb_edit_shake_end and endShakeNotify, with the same millisecond conversion.
        if (lockConfig.isEndShakeNotifyFollowGlobal) {
            findViewById<RadioButton>(R.id.rb_shake_end_1).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rb_shake_end_2).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.VISIBLE
        }
        findViewById<RadioGroup>(R.id.rg_shake_end).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_shake_end_1 -> {
                    lockConfig.isEndShakeNotifyFollowGlobal = true
                    findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.GONE
                }
                R.id.rb_shake_end_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        lockConfig.isEndShakeNotifyFollowGlobal = false
                        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.VISIBLE
                    } else {
                        findViewById<RadioButton>(R.id.rb_shake_end_1).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_结束震动")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
            }
        }
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).setCustomSectionTextArray { _, array ->
            array.clear()
            array.put(0, "不振动")
            array.put(1, "振1s")
            array.put(2, "振2s")
            array.put(3, "振3s")
            array.put(4, "振4s")
            array.put(5, "振5s")
            array
        }
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).setProgress(lockConfig.endShakeNotify / 1000f)
        // endShakeNotify follows the same rule, so a bar value of 4.0 stores 4000.
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            override fun onProgressChanged(bubbleView: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                super.onProgressChanged(bubbleView, progress, progressFloat, fromUser)
                hasUnsavedChanges = true
                lockConfig.endShakeNotify = (progressFloat * 1000).toLong()
            }
        })

        // 屏蔽通知
        if (scheduleWithSub.schedule.lockConfig.isRemoveNotificationFollowGlobal) {
            // Three states map onto two flags. rb_notification_0 means follow global.
            // rb_notification_1 means follow is off and removal is on. rb_notification_2 means
            // follow is off and removal is off. When following global, isRemoveNotification is
            // ignored for display.
            findViewById<RadioButton>(R.id.rb_notification_0).isChecked = true
        } else {
            if (scheduleWithSub.schedule.lockConfig.isRemoveNotification) {
                findViewById<RadioButton>(R.id.rb_notification_1).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rb_notification_2).isChecked = true
            }
        }
        // Both override buttons require VIP. Only rb_notification_1 also requires notification
        // listener access. Every refusal falls back to rb_notification_0.
        findViewById<RadioGroup>(R.id.rg_tomato_notification).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_notification_0 -> {
                    // Only the follow flag is set. isRemoveNotification keeps whatever value it
                    // had.
                    scheduleWithSub.schedule.lockConfig.isRemoveNotificationFollowGlobal = true
                }
                R.id.rb_notification_1 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        // Blocking notifications needs notification listener access.
                        // Without it the choice is undone and a dialog leads to the grant page.
                        if (PermissionUtil.isNotificationListenersEnabled(this)) {
                            // 有权限则设置参数
                            scheduleWithSub.schedule.lockConfig.isRemoveNotificationFollowGlobal = false
                            // Both flags are written only when VIP and listener access are both
                            // present. So a stored "remove" override implies the permission was
                            // granted at selection time.
                            scheduleWithSub.schedule.lockConfig.isRemoveNotification = true
                        } else {
                            // 没有权限则跳转到授权页面，并撤销本次选择
                            findViewById<RadioButton>(R.id.rb_notification_0).isChecked =
                                true
                            // The confirm button goes through NotificationAccessClickListener,
                            // which receives this activity. The radio has already been reset to
                            // rb_notification_0, which re-enters this listener and sets the follow
                            // flag back to true.
                            val builder = AlertDialogBuilder(this)
                            builder.setTitle("缺少权限")
                            builder.setMessage("需要您授予“通知权限”，点击下方“确定”，跳转权限授予页面")
                            builder.setConfirmButton(NotificationAccessClickListener(this))
                            builder.show()
                        }
                    } else {
                        // Non-VIP users are sent back to rb_notification_0. They are shown the VIP
                        // page tagged for the notification setting.
                        findViewById<RadioButton>(R.id.rb_notification_0).isChecked =
                            true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_屏蔽通知")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
                R.id.rb_notification_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        // Choosing not to remove notifications needs VIP but no extra permission.
                        scheduleWithSub.schedule.lockConfig.isRemoveNotificationFollowGlobal = false
                        scheduleWithSub.schedule.lockConfig.isRemoveNotification = false
                    } else {
                        findViewById<RadioButton>(R.id.rb_notification_0).isChecked =
                            true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_屏蔽通知")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                    }
                }
            }
        }

        // 设置静音选项
        if (scheduleWithSub.schedule.lockConfig.isSilentFollowGlobal) {
            // Silent mode uses the same three-state mapping. rb_silent_0 means follow global,
            // rb_silent_1 means silent, and rb_silent_2 means not silent.
            findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
        } else {
            if (scheduleWithSub.schedule.lockConfig.isSilent) {
                findViewById<RadioButton>(R.id.rb_silent_1).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rb_silent_2).isChecked = true
            }
        }
        findViewById<RadioGroup>(R.id.rg_tomato_silent).setOnCheckedChangeListener { _, checkedId ->
            hasUnsavedChanges = true
            when (checkedId) {
                R.id.rb_silent_0 -> {
                    scheduleWithSub.schedule.lockConfig.isSilentFollowGlobal = true
                }
                R.id.rb_silent_1 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        // Turning silence on also needs hasPermissionVolume. Without it the choice
                        // is undone, as for notifications.
                        if (PermissionUtil.hasPermissionVolume(this)) {
                            scheduleWithSub.schedule.lockConfig.isSilentFollowGlobal = false
                            scheduleWithSub.schedule.lockConfig.isSilent = true
                        } else {
                            // This reset re-enters the listener with rb_silent_0, which sets
                            // isSilentFollowGlobal to true. The dialog's confirm button is handled
                            // by VolumePermissionClickListener.
                            findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
                            val builder = AlertDialogBuilder(this)
                            builder.setTitle("缺少权限")
                            builder.setMessage("需要您授予“免打扰权限”，点击下方“确定”，跳转权限授予页面")
                            builder.setConfirmButton(VolumePermissionClickListener(this))
                            builder.show()
                        }
                    } else {
                        findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_勿扰")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
                // Choosing not to silence needs VIP but no extra permission.
                R.id.rb_silent_2 -> {
                    if (MyUtil.isVIP(applicationContext)) {
                        scheduleWithSub.schedule.lockConfig.isSilentFollowGlobal = false
                        scheduleWithSub.schedule.lockConfig.isSilent = false
                    } else {
                        findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
                        val intent = Intent(this@EditScheduleActivity, VIP2Activity::class.java)
                        intent.putExtra(IntentKeys.key(), "EditScheduleActivity_VIP可使用独立设置_勿扰")
                        startActivity(intent)
                        MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")

                    }
                }
            }
        }

        // 滑动控件显示控制
        findViewById<NestedScrollView>(R.id.nestedScrollView_schedule).setOnScrollChangeListener {
            // BubbleSeekBar places its bubble from the bar's screen position. After the container
            // scrolls, each bar's offset is recomputed so the bubble stays aligned with its bar.
            _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).correctOffsetWhenContainerOnScrolling()
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).correctOffsetWhenContainerOnScrolling()
        }

        // 返回与保存
        findViewById<ImageView>(R.id.iv_edit_schedule_return).setOnClickListener { onReturnClick() }
        // Both icons end the screen only through their own checks. Save goes through
        // saveSchedule's tomato check, and return goes through confirmExit's prompt.
        findViewById<ImageView>(R.id.iv_edit_schedule_save).setOnClickListener { onSaveClick() }
    }

    // 白名单
    internal fun refreshWhiteApps() {
        // The grid is cleared and rebuilt from scratch on each call. Calling this more than once
        // never leaves stale icons behind.
        val gridLayout = findViewById<GridLayout>(R.id.gl_tomato_edit_white)
        gridLayout.removeAllViews()
        // The grid has 7 columns. Each item goes to row index / 7 and column index % 7, with
        // weight 1f. For example, index 9 lands in row 1, column 2.
        scheduleWithSub.whiteApps.forEachIndexed { index, whiteApp ->
            val app = LayoutInflater.from(this).inflate(R.layout.item_gridlayout_selected, null)
            app.findViewById<ImageView>(R.id.iv_app_icon).setImageDrawable(getAppIcon(whiteApp.pkg))
            val params =
                GridLayout.LayoutParams(GridLayout.spec(index / 7, 1f), GridLayout.spec(index % 7, 1f))
            // A width of 0 together with the column weight makes the columns share the grid's
            // width evenly.
            params.width = 0 // 宽度为 0
            gridLayout.addView(app, params)
        }
        // Empty cells pad the first row to 7. Because 0..loopSize is inclusive, 7 minus the app
        // count are added. With 3 apps, loopSize is 3, and i runs 0 to 3, filling columns 3 to 6
        // of row 0. With 7 or more apps, loopSize is negative, the range is empty, and no padding
        // is added.
        val loopSize = 6 - scheduleWithSub.whiteApps.size
        for (i in 0..loopSize) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_gridlayout_selected, null)
            val params = GridLayout.LayoutParams(
                GridLayout.spec((i + scheduleWithSub.whiteApps.size) / 7, 1f),
                GridLayout.spec((i + scheduleWithSub.whiteApps.size) % 7, 1f)
            )
            params.width = 0 // 宽度为 0
            gridLayout.addView(view, params)
        }

    }

    /**
     * Same path as the "保存并退出" button in confirmExit.
     */
    private fun onSaveClick() {
        saveSchedule()
    }

    private fun onReturnClick() {
        confirmExit()
    }

    /**
     * Rejects tomato mode when no tomato is picked. Otherwise it writes by mode and closes. finish
     * runs right after the view-model call, without waiting for any result from it.
     */
    private fun saveSchedule() {
        // 如果没有选择番茄钟，又选择启用番茄钟
        if (schedule.tomatoIndexId == "" && schedule.useTomato) {
            // Returning here keeps the activity open with all edits intact. Nothing is written.
            MyToastUtil.showWarning(this, "还没选择番茄任务哦")
            return
        }

        // 保存逻辑
        if (mode == 0) {
            // New mode creates the record, and edit mode updates the one that was passed in. Both
            // receive the same scheduleWithSub object, which holds the edited schedule.
            viewModel.createScheduleWithSub(scheduleWithSub)
        } else {
            viewModel.updateScheduleWithSub(scheduleWithSub)
        }
        // Reached only after the create or update call has been made.
        finish()
    }

    private fun confirmExit() {
        // With no recorded change, the activity closes directly. Otherwise a dialog offers to save
        // or to discard.
        if (hasUnsavedChanges) {
            val dialog = AlertDialogBuilder(this)
            dialog.setTitle("警告")
            dialog.setMessage("您有数据尚未保存，是否先保存？")
            // If the tomato check in saveSchedule fails, a warning toast shows and the activity
            // stays open.
            dialog.setPositiveButton("保存并退出", object : ClickCallback {
                override fun onclick() {
                    saveSchedule()
                }
            })
            // Closes without calling the view model, so the edits are dropped.
            dialog.setNegativeButton("直接退出", object : CancelListener {
                override fun onclick() {
                    finish()
                }
            })
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * The default back behavior is replaced. Back goes through confirmExit, which decides whether
     * to prompt before finishing.
     */
    override fun onBackPressed() {
        confirmExit()
    }

}
