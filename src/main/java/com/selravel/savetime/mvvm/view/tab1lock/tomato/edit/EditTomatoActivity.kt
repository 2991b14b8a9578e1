/*
 * Edits one tomato-timer plan and its lock settings. It creates a new plan when the launching
 * intent carries no TomatoWithSub extra, and updates the passed plan otherwise. onCreate copies
 * the plan's values into the views and then attaches listeners. Each settings group offers a
 * follow-global choice and an independent choice; the independent choices need VIP, and the
 * notification and silent "on" options also need a permission. Handlers write straight into the
 * in-memory tomato and lockConfig and raise hasChanges, and nothing is persisted until saveAndExit
 * hands tomatoWithSub to the view model.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.content.Intent
import android.os.Bundle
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
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.AppConstants
import com.selravel.savetime.CountDialog
import com.selravel.savetime.DayLimitViewModel
import com.selravel.savetime.InputDialog
import com.selravel.savetime.IntentKeys
import com.selravel.savetime.LockBgSheetFragment
import com.selravel.savetime.OnNegativeClickListener
import com.selravel.savetime.OnPositiveClickListener
import com.selravel.savetime.R
import com.selravel.savetime.RingChooseDialog
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.TimeSelectDialog
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.WhiteBottomSheetFragment
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.getAppIcon
import com.xw.repo.BubbleSeekBar

/**
 * Every lateinit field below is set in onCreate before any listener exists, so the handlers can
 * read them freely. Reading one before onCreate has run would throw.
 */
class EditTomatoActivity : BaseActivity() {


    /**
     * The object saveAndExit persists. In create mode it wraps the fresh tomato and whiteList
     * built in onCreate; in edit mode it is the parcel taken from the intent.
     */
    private lateinit var tomatoWithSub: TomatoWithSub
    /**
     * Its duration fields hold total minutes, since the pickers split them with / 60 and % 60. It
     * is declared internal, unlike tomatoWithSub, so other code in the module can read and write
     * it.
     */
    internal lateinit var tomato: Tomato
    /**
     * Taken from tomato.lockConfig in onCreate. The handlers write the follow-global flags and the
     * per-plan values here: background URL, tone keys, and start and end shake lengths in
     * milliseconds.
     */
    internal lateinit var lockConfig: LockConfig
    /**
     * The app list held by tomatoWithSub, which is a new empty list in create mode.
     */
    private lateinit var whiteList: MutableList<WhiteApp>
    /**
     * Chosen in onCreate by whether the extra is present, and read only by saveAndExit to decide
     * between create and update on the view model.
     */
    private var mode = 0 // 0: 创建模式 1:编辑模式

    /**
     * The viewModels delegate builds this lazily with the app's factory on first access. Only
     * saveAndExit touches it, so it is first created at save time.
     */
    private val viewModel: DayLimitViewModel by viewModels { ViewModelFactories.provideViewModelFactory(this) }

    /**
     * Every radio-group handler raises this before acting, even when the choice is then rolled
     * back, and confirmExit reads it. It stays false while onCreate restores the radios, because
     * the listeners are attached only afterwards.
     */
    internal var hasChanges = false

    /**
     * With unsaved changes this shows a two-button dialog: the positive button saves through
     * saveAndExit and the negative one finishes without saving. With no changes it finishes at
     * once.
     */
    private fun confirmExit() {
        if (hasChanges) {
            val builder = AlertDialogBuilder(this)
            builder.setTitle("警告")
            builder.setMessage("您有数据尚未保存，是否先保存？")

            builder.setPositiveButton("保存并退出", object : OnPositiveClickListener {
                override fun onclick() {
                    saveAndExit()
                }
            })
            builder.setNegativeButton("直接退出", object : OnNegativeClickListener {
                override fun onclick() {
                    finish()
                }
            })

            builder.show()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_tomato)

        // 获取编辑数据与模式
        val data: TomatoWithSub? = intent.getParcelableExtra("tomatoWithSub")
        // A missing extra means a new plan: a default Tomato is built, and its lockConfig plus an
        // empty list are wrapped into a fresh TomatoWithSub, so both branches leave the same four
        // fields set.
        if (data == null) {
            this.mode = 0
            this.whiteList = mutableListOf()
            this.tomato = Tomato()
            this.lockConfig = tomato.lockConfig
            this.tomatoWithSub = TomatoWithSub(tomato, whiteList)
        } else {
            // Reads the same extra again; it was non-null just above.
            this.tomatoWithSub = intent.getParcelableExtra("tomatoWithSub")!!
            this.mode = 1
            this.tomato = tomatoWithSub.tomato
            this.lockConfig = tomato.lockConfig
            this.whiteList = tomatoWithSub.whiteApps
        }


        // --------标题---------------
        val tvTitle = findViewById<TextView>(R.id.et_tomato_title)
        // Each value row shows the stored value and opens its editor on click. The listener built
        // for that editor receives this activity and the same TextView.
        tvTitle.text = tomato.title
        tvTitle.setOnClickListener { view ->
            showTitleDialog(tvTitle,view)
        }
        // ---------工作时间----------------
        val tvWorkTime = findViewById<TextView>(R.id.et_tomato_length)
        // Durations are formatted from the same minute count that the picker later splits into
        // hours and minutes.
        tvWorkTime.text = TimeUtil.formatHHMMSimple(tomato.tomatoWorkLength)
        tvWorkTime.setOnClickListener { view ->
            showWorkLengthPicker(tvWorkTime,view)
        }
        //--------短期休息时间----------------------
        val tvRestTime = findViewById<TextView>(R.id.et_tomato_rest_length)
        tvRestTime.text = TimeUtil.formatHHMMSimple(tomato.tomatoRestLength)
        tvRestTime.setOnClickListener { view ->
            showRestLengthPicker(tvRestTime,view)
        }
        //--------番茄个数----------------------
        val tvTomatoCount = findViewById<TextView>(R.id.et_tomato_count)
        // Both counts are shown as the number with the 个 suffix.
        tvTomatoCount.text = "${tomato.tomatoCount}个"
        tvTomatoCount.setOnClickListener { view ->
            showTomatoCountPicker(tvTomatoCount,view)
        }
        //--------长期休息周期----------------------
        val tvLongRestCount = findViewById<TextView>(R.id.et_tomato_long_rest_per_count)
        tvLongRestCount.text = "${tomato.tomatoLongRestPerCount}个"
        tvLongRestCount.setOnClickListener { view ->
            showLongRestCountPicker(tvLongRestCount,view)
        }
        //--------长期休息时间----------------------
        val tvLongRestTime = findViewById<TextView>(R.id.et_tomato_rest_length_per)
        tvLongRestTime.text = TimeUtil.formatHHMMSimple(tomato.tomatoLongRestLength)
        tvLongRestTime.setOnClickListener { view ->
            showLongRestLengthPicker(tvLongRestTime,view)
        }
        // ---------白名单----------------
        //如果使用默认设置
        if (lockConfig.isWhiteFollowGlobal) {
            // 更新白名单设置为默认,并隐藏白名单设置
            findViewById<RadioButton>(R.id.rb_tomato_white_1).isChecked = true
            // The radio is checked before the group's listener is set below, so restoring the
            // saved choice fires no handler and leaves hasChanges false. onCreate uses the same
            // order for every radio group.
            findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.GONE
        } else {
            // 使用独立设置，并显示白名单设置
            findViewById<RadioButton>(R.id.rb_tomato_white_2).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.VISIBLE
        }
        // 选择框监听
        findViewById<RadioGroup>(R.id.rg_tomato_white)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onWhiteModeChanged(group, checkedId)
            }
        // Tapping the list area opens the app picker sheet, while the card holding this area is
        // hidden whenever follow-global is selected.
        findViewById<ConstraintLayout>(R.id.cl_edit_tomato_white)
            .setOnClickListener { v: View ->
                onWhiteListClicked(v)
            }
        // Draws the saved app icons once at start.
        refreshWhiteGrid()
        // ---------背景----------------
        //如果使用默认设置
        if (lockConfig.isBgUrlFollowGlobal) {
            // 更新背景设置为默认,并隐藏背景设置
            findViewById<RadioButton>(R.id.rb_bg_1).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView10000).visibility = View.GONE
        } else {
            // 使用独立设置，并更新背景设置
            findViewById<RadioButton>(R.id.rb_bg_2).isChecked = true
            findViewById<MaterialCardView>(R.id.materialCardView10000).visibility = View.VISIBLE
        }
        // 选择背景监听
        findViewById<RadioGroup>(R.id.rg_bg).setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onBgModeChanged(group, checkedId)
        }

        val ivBg = findViewById<ImageView>(R.id.gl_edit_bg)
        // An empty URL is replaced with a fixed default before loading. This writes into
        // lockConfig, so a plan saved later carries the default URL even if no image is ever
        // picked.
        if (lockConfig.bgUrl.isEmpty()) {
            lockConfig.bgUrl =
                "https://images.example/default_bg.jpg"
        }
        // Glide loads the image into the preview; the background sheet listener set below also
        // receives ivBg.
        Glide.with(this).load(lockConfig.bgUrl).into(ivBg)

        findViewById<ConstraintLayout>(R.id.cl_edit_bg)
            .setOnClickListener { view ->
                showBgSheet(ivBg,view)
            }
        // ---------开始音乐----------------
        //如果使用默认设置
        if (lockConfig.isStartVoiceNotifyFollowGlobal) {
            // 更新开始音乐设置为默认,并隐藏开始音乐设置
            findViewById<RadioButton>(R.id.rb_voice_start_1).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.GONE
        } else {
            // 使用独立设置，并更新开始音乐设置
            findViewById<RadioButton>(R.id.rb_voice_start_2).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.VISIBLE
        }
        // 选择开始音乐监听
        findViewById<RadioGroup>(R.id.rg_voice_start)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onVoiceStartChanged(group, checkedId)
            }
        // 显示开始音乐名称
        val tvVoiceStart = findViewById<TextView>(R.id.tv_voice_start)
        // The stored startVoiceNotify value is the key used to look up the shown tone name. The
        // same value preselects the entry in RingChooseDialog.
        val tones = AppConstants.getToneNames()
        tvVoiceStart.text = tones[lockConfig.startVoiceNotify]
        // 点击开始音乐，选择开始音乐
        findViewById<ConstraintLayout>(R.id.cl_voice_start)
            .setOnClickListener { view ->
                showVoiceStartDialog(tvVoiceStart,view)
            }

        // ---------结束音乐----------------
        //如果使用默认设置
        if (lockConfig.isEndVoiceNotifyFollowGlobal) {
            // 更新结束音乐设置为默认,并隐藏结束音乐设置
            findViewById<RadioButton>(R.id.rb_voice_end_1).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.GONE
        } else {
            // 使用独立设置，并更新结束音乐设置
            findViewById<RadioButton>(R.id.rb_voice_end_2).isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.VISIBLE
        }
        // 选择结束音乐监听
        findViewById<RadioGroup>(R.id.rg_voice_end)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onVoiceEndChanged(group, checkedId)
            }
        // 显示结束音乐名称
        val tvVoiceEnd = findViewById<TextView>(R.id.tv_voice_end)
        val tones2 = AppConstants.getToneNames()
        // Same lookup as for the start tone, keyed by endVoiceNotify.
        tvVoiceEnd.text = tones2[lockConfig.endVoiceNotify]
        // 点击结束音乐，选择结束音乐
        findViewById<ConstraintLayout>(R.id.cl_voice_end)
            .setOnClickListener { view ->
                showVoiceEndDialog(tvVoiceEnd,view)
            }


        // ---------开始震动----------------
        //如果使用默认设置
        if (lockConfig.isStartShakeNotifyFollowGlobal) {
            // 更新开始震动设置为默认,并隐藏开始震动设置
            findViewById<RadioButton>(R.id.rb_shake_start_1).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.GONE
        } else {
            // 使用独立设置，并更新开始震动设置
            findViewById<RadioButton>(R.id.rb_shake_start_2).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.VISIBLE
        }
        // 选择开始震动监听
        findViewById<RadioGroup>(R.id.rg_shake_start)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onShakeStartChanged(group, checkedId)
            }


        // 震动时长刻度文字与进度
        var strings = mutableListOf("不振动", "振1s", "振2s", "振3s", "振4s", "振5s")
        // The seek bar works in seconds while lockConfig stores milliseconds: setProgress divides
        // by 1000 and the listener multiplies back. For example, a stored 3000 places the bar at 3
        // with label 振3s, and dragging to 2 stores 2000. Labels go to section indexes 0 through 5.
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).apply {

            // The callback clears and refills the label array each time the bar asks for it. Its
            // first parameter is ignored.
            setCustomSectionTextArray { _, array ->
                array.clear()
                array.put(0, strings[0])
                array.put(1, strings[1])
                array.put(2, strings[2])
                array.put(3, strings[3])
                array.put(4, strings[4])
                array.put(5, strings[5])

                array
            }
            setProgress(lockConfig.startShakeNotify/1000f)
            setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
                override fun onProgressChanged(
                    bubbleSeekBar: BubbleSeekBar?,
                    progress: Int,
                    progressFloat: Float,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser)
                    // This writes on every progress callback, even while follow-global is selected
                    // and the bar is hidden. hasChanges is left as it is here.
                    lockConfig.startShakeNotify = (progressFloat * 1000).toLong()
                }
            })
        }
        // ---------结束震动----------------
        //如果使用默认设置
        if (lockConfig.isEndShakeNotifyFollowGlobal) {
            // 更新结束震动设置为默认,并隐藏结束震动设置
            findViewById<RadioButton>(R.id.rb_shake_end_1).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.GONE
        } else {
            // 使用独立设置，并更新结束震动设置
            findViewById<RadioButton>(R.id.rb_shake_end_2).isChecked = true
            findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.VISIBLE
        }
        // 选择结束震动监听
        findViewById<RadioGroup>(R.id.rg_shake_end)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onShakeEndChanged(group, checkedId)
            }

        var strings2 = mutableListOf("不振动", "振1s", "振2s", "振3s", "振4s", "振5s")
        // Same seconds-to-milliseconds mapping and labels as the start bar, applied to
        // endShakeNotify.
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).apply {
            setCustomSectionTextArray { _, array ->
                array.clear();
                array.put(0, strings2[0]);
                array.put(1, strings2[1]);
                array.put(2, strings2[2]);
                array.put(3, strings2[3]);
                array.put(4, strings2[4]);
                array.put(5, strings2[5]);
                array
            }
            setProgress(lockConfig.endShakeNotify/1000f)
            setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
                override fun onProgressChanged(
                    bubbleSeekBar: BubbleSeekBar?,
                    progress: Int,
                    progressFloat: Float,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser)
                    lockConfig.endShakeNotify = (progressFloat * 1000).toLong()
                }
            })
        }
        // ---------通知----------------
        if (tomatoWithSub.tomato.lockConfig.isRemoveNotificationFollowGlobal) {
            findViewById<RadioButton>(R.id.rb_notification_0).isChecked = true
        } else if (tomatoWithSub.tomato.lockConfig.isRemoveNotification) {
            findViewById<RadioButton>(R.id.rb_notification_1).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rb_notification_2).isChecked = true
        }
        // 设置监听器
        findViewById<RadioGroup>(R.id.rg_tomato_notification)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onNotificationModeChanged(group, checkedId)
            }
        // ---------勿扰----------------
        if (tomatoWithSub.tomato.lockConfig.isSilentFollowGlobal) {
            findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
        } else if (tomatoWithSub.tomato.lockConfig.isSilent) {
            findViewById<RadioButton>(R.id.rb_silent_1).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rb_silent_2).isChecked = true
        }
        // 设置监听器
        findViewById<RadioGroup>(R.id.rg_tomato_silent)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                onSilentModeChanged(group, checkedId)
            }
        // ------------------------------------滚动监听，刷新seekBar防止漂移----------------------------------------------
        findViewById<NestedScrollView>(R.id.nestedScrollView)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                onScrollRefreshSeekBars(v, scrollX, scrollY, oldScrollX, oldScrollY)
            })
        // ------------------------------------返回、保存、按钮监听----------------------------------------------
        // 返回键
        findViewById<ImageView>(R.id.iv_edit_tomato_return).setOnClickListener { view -> onReturnClicked(view) }
        // 保存键
        findViewById<ImageView>(R.id.iv_edit_tomato_save).setOnClickListener { view -> onSaveClicked(view) }


    }

    private fun onReturnClicked(view: View) {
        confirmExit()
    }

    private fun onSaveClicked(view: View) {
        saveAndExit()
    }

    /**
     * Runs on every scroll event of the outer NestedScrollView. It asks both BubbleSeekBars to
     * recompute their bubble offset, whether or not they are visible.
     */
    private fun onScrollRefreshSeekBars(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).correctOffsetWhenContainerOnScrolling()
        findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).correctOffsetWhenContainerOnScrolling()
    }

    /**
     * A rollback works by re-checking rb_notification_0, which fires this same handler again with
     * that id and so sets follow-global true. VIP and permission checks run only for the two
     * independent options. The follow-global branch leaves isRemoveNotification unchanged, so the
     * earlier independent value is kept.
     */
    private fun onNotificationModeChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            R.id.rb_notification_0 -> {
                tomatoWithSub.tomato.lockConfig.isRemoveNotificationFollowGlobal = true
            }
            R.id.rb_notification_1 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    // 再判断是否授予通知权限
                    if (PermissionUtil.isNotificationListenersEnabled(this)) {
                        tomatoWithSub.tomato.lockConfig.isRemoveNotificationFollowGlobal = false
                        tomatoWithSub.tomato.lockConfig.isRemoveNotification = true
                    } else {
                        // 没有通知权限，提示用户授予理由
                        findViewById<RadioButton>(R.id.rb_notification_0).isChecked = true
                        // The neutral button gets a listener built with this activity. The choice
                        // has already been reverted to follow-global, so the user must pick the
                        // option again after granting access.
                        val builder = AlertDialogBuilder(this)
                        builder.setTitle("缺少权限")
                        builder.setMessage("需要您授予“通知权限”，点击下方“确定”，跳转权限授予页面")
                        builder.setNeutralButton(NotificationAccessClickListener(this@EditTomatoActivity))
                        builder.show()
                    }
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_notification_0).isChecked = true
                    // The extra under IntentKeys.key tags which setting led to the VIP page. Each
                    // handler uses one tag for both of its independent options.
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_屏蔽通知")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
            // Turning removal off needs only VIP, not the notification-listener permission.
            R.id.rb_notification_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    tomatoWithSub.tomato.lockConfig.isRemoveNotificationFollowGlobal = false
                    tomatoWithSub.tomato.lockConfig.isRemoveNotification = false
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_notification_0).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_屏蔽通知")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * Same three-way flow as onNotificationModeChanged, including rollback through rb_silent_0.
     * The volume permission is checked only for the silent-on option.
     */
    private fun onSilentModeChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            R.id.rb_silent_0 -> {
                tomatoWithSub.tomato.lockConfig.isSilentFollowGlobal = true
            }
            R.id.rb_silent_1 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    if (PermissionUtil.hasPermissionVolume(this)) {
                        tomatoWithSub.tomato.lockConfig.isSilentFollowGlobal = false
                        tomatoWithSub.tomato.lockConfig.isSilent = true
                    } else{
                        // 没有权限，提示用户授予理由
                        findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
                        val builder = AlertDialogBuilder(this)
                        builder.setTitle("缺少权限")
                        builder.setMessage("需要您授予“免打扰权限”，点击下方“确定”，跳转权限授予页面")
                        // The neutral button carries the volume-permission listener; the flags
                        // stay at follow-global, as set by the re-check above.
                        builder.setNeutralButton(VolumePermissionClickListener(this@EditTomatoActivity))
                        builder.show()
                    }
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_勿扰")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
            R.id.rb_silent_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    tomatoWithSub.tomato.lockConfig.isSilentFollowGlobal = false
                    tomatoWithSub.tomato.lockConfig.isSilent = false
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_silent_0).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_勿扰")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * The listener is built with this activity and tvTitle. Nothing here changes tomato.title.
     */
    private fun showTitleDialog(tvTitle: TextView, view: View) {
        val inputDialog = InputDialog(this)
        inputDialog.setListener(TitleEditListener(this,tvTitle))
        inputDialog.show()
    }

    /**
     * tomatoWorkLength is split as total minutes: 90 preselects 1 hour 30 minutes, and 59 gives 0
     * hours 59 minutes.
     */
    private fun showWorkLengthPicker(tvWorkTime: TextView, view: View) {
        val dialog = TimeSelectDialog(this)
        dialog.setSelectedHour(tomato.tomatoWorkLength / 60)
        dialog.setSelectedMinute(tomato.tomatoWorkLength % 60)
        dialog.setListener(WorkLengthListener(this,tvWorkTime))
        dialog.showDialog()
    }

    /**
     * Same minute split for the short rest length.
     */
    private fun showRestLengthPicker(tvRestTime: TextView, view: View) {
        val dialog = TimeSelectDialog(this)
        dialog.setSelectedHour(tomato.tomatoRestLength / 60)
        dialog.setSelectedMinute(tomato.tomatoRestLength % 60)
        dialog.setListener(RestLengthListener(this,tvRestTime))
        dialog.showDialog()
    }

    /**
     * Same minute split for the long rest length.
     */
    private fun showLongRestLengthPicker(tvLongRestTime: TextView, view: View) {
        val dialog = TimeSelectDialog(this)
        dialog.setSelectedHour(tomato.tomatoLongRestLength / 60)
        dialog.setSelectedMinute(tomato.tomatoLongRestLength % 60)
        dialog.setListener(LongRestLengthListener(this,tvLongRestTime))
        dialog.showDialog()
    }

    /**
     * The dialog is bounded to 1..100 and starts at the stored count. Applying the chosen value is
     * left to the listener, which gets this activity and the TextView.
     */
    private fun showTomatoCountPicker(tvTomatoCount: TextView, view: View) {
        val dialog = CountDialog(this)
        dialog.max = 100
        dialog.min = 1
        dialog.value = tomato.tomatoCount
        dialog.setListener(TomatoCountListener(this,tvTomatoCount))
        dialog.show()
    }

    /**
     * Same 1..100 bounds for the number of tomatoes between long rests.
     */
    private fun showLongRestCountPicker(tvLongRestCount: TextView, view: View) {
        val dialog = CountDialog(this)
        dialog.max = 100
        dialog.min = 1
        dialog.value = tomato.tomatoLongRestPerCount
        dialog.setListener(LongRestCountListener(this,tvLongRestCount))
        dialog.show()
    }

    /**
     * A non-VIP rollback re-checks rb_tomato_white_1, which re-enters this handler, sets
     * follow-global and hides the card. Choosing the default never checks VIP, and whiteApps is
     * kept either way.
     */
    private fun onWhiteModeChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            R.id.rb_tomato_white_1 -> {
                lockConfig.isWhiteFollowGlobal = true
                // 隐藏白名单设置
                findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.GONE
            }
            R.id.rb_tomato_white_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    lockConfig.isWhiteFollowGlobal = false
                    // 显示白名单设置
                    findViewById<MaterialCardView>(R.id.materialCardView1000).visibility = View.VISIBLE
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_tomato_white_1).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_白名单")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * Passes tomatoWithSub.whiteApps itself to the sheet, with no copy made here. Change events
     * come back through a ConfirmListener built with this activity.
     */
    private fun onWhiteListClicked(view: View) {
        val whiteList = tomatoWithSub.whiteApps
        val bottomSheetFragment = WhiteBottomSheetFragment(whiteList)
        // 设置Listener以接收数据改变事件
        bottomSheetFragment.setListener(ConfirmListener(this))
        bottomSheetFragment.show(this.supportFragmentManager, "ScheduleWhiteBottomSheetDialogFragment")
    }

    // 每行7个图标，列出白名单应用后再补充空白占位
    internal fun refreshWhiteGrid() {
        // Rebuilds the grid from scratch; removeAllViews runs first so that repeated calls do not
        // stack cells.
        val gridLayout = findViewById<GridLayout>(R.id.gl_tomato_edit_white)
        gridLayout.removeAllViews()
        // Icon i goes to row i / 7 and column i % 7, so the ninth app lands at row 1, column 1.
        // Width 0 with weight 1.0 makes the columns share the row width equally.
        tomatoWithSub.whiteApps.forEachIndexed { index, whiteApp ->
            val view = LayoutInflater.from(this).inflate(R.layout.item_gridlayout_selected, null)
            view.findViewById<ImageView>(R.id.iv_app_icon).setImageDrawable(getAppIcon(whiteApp.pkg))
            val rowSpec = GridLayout.spec(index / 7, 1.0f)
            val columnSpec = GridLayout.spec(index % 7, 1.0f)
            val params = GridLayout.LayoutParams(rowSpec, columnSpec)
            params.width = 0
            gridLayout.addView(view, params)
        }
        tomatoWithSub.whiteApps.let {
            // This pads only the first row. The range 0..(6 - size) adds 7 - size blank cells
            // after the icons: three apps give placeholders at columns 3 to 6, and seven or more
            // apps give an empty range, so no padding is added.
            for (i in 0..6 - it.size) {
                val view = LayoutInflater.from(this).inflate(R.layout.item_gridlayout_selected, null)
                val rowSpec = GridLayout.spec((i + it.size) / 7, 1.0f)
                val columnSpec = GridLayout.spec((i + it.size) % 7, 1.0f)
                val params = GridLayout.LayoutParams(rowSpec, columnSpec)
                params.width = 0
                gridLayout.addView(view, params)
            }
        }
    }

    /**
     * Same default-or-independent pattern and rollback as onWhiteModeChanged. bgUrl keeps its
     * value whichever mode is chosen.
     */
    private fun onBgModeChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            R.id.rb_bg_1 -> {
                lockConfig.isBgUrlFollowGlobal = true
                // 隐藏bg设置
                findViewById<MaterialCardView>(R.id.materialCardView10000).visibility = View.GONE
            }
            R.id.rb_bg_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    lockConfig.isBgUrlFollowGlobal = false
                    // 显示bg设置
                    findViewById<MaterialCardView>(R.id.materialCardView10000).visibility = View.VISIBLE
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_bg_1).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_背景")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * The sheet starts from the current bgUrl. ImageUrlListener is built with this activity and
     * the preview ImageView.
     */
    private fun showBgSheet(ivBg: ImageView, view: View) {
        // 创建一个新的BottomSheetDialogFragment实例
        val bottomSheetFragment = LockBgSheetFragment.create(lockConfig.bgUrl)
        // 设置Listener以接收数据改变事件
        bottomSheetFragment.setListener(ImageUrlListener(this,ivBg))
        // 使用supportFragmentManager来展示BottomSheetDialogFragment
        bottomSheetFragment.show(supportFragmentManager, "BgBottomSheetDialogFragment")
    }

    /**
     * Same pattern as onBgModeChanged. startVoiceNotify is left unchanged when switching back to
     * follow-global.
     */
    private fun onVoiceStartChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            R.id.rb_voice_start_1 -> {
                lockConfig.isStartVoiceNotifyFollowGlobal = true
                // 隐藏开始音乐设置
                findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.GONE
            }
            R.id.rb_voice_start_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    lockConfig.isStartVoiceNotifyFollowGlobal = false
                    // 显示开始音乐设置
                    findViewById<ConstraintLayout>(R.id.cl_voice_start).visibility = View.VISIBLE
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_voice_start_1).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_开始音乐")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * Preselects the stored start tone key; the listener receives the TextView that shows the tone
     * name.
     */
    private fun showVoiceStartDialog(tvVoiceStart: TextView, view: View) {
        val dialog = RingChooseDialog(this)
        dialog.setSelectedIndex(lockConfig.startVoiceNotify)
        dialog.setListener(VoiceStartListener(this, tvVoiceStart))
        dialog.showDialog()
    }

    /**
     * Same pattern as onVoiceStartChanged, using the end tone flag and the cl_voice_end row.
     */
    private fun onVoiceEndChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            R.id.rb_voice_end_1 -> {
                lockConfig.isEndVoiceNotifyFollowGlobal = true
                // 隐藏结束音乐设置
                findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.GONE
            }
            R.id.rb_voice_end_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    lockConfig.isEndVoiceNotifyFollowGlobal = false
                    // 显示结束音乐设置
                    findViewById<ConstraintLayout>(R.id.cl_voice_end).visibility = View.VISIBLE
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_voice_end_1).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_结束音乐")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    private fun showVoiceEndDialog(tvVoiceEnd: TextView, view: View) {
        val dialog = RingChooseDialog(this)
        dialog.setSelectedIndex(lockConfig.endVoiceNotify)
        dialog.setListener(VoiceEndListener(this, tvVoiceEnd))
        dialog.showDialog()
    }

    /**
     * Only the flag and the bar's visibility change here. The millisecond value set by the seek
     * bar stays as it is in both modes.
     */
    private fun onShakeStartChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            // 选择默认
            R.id.rb_shake_start_1 -> {
                lockConfig.isStartShakeNotifyFollowGlobal = true
                // 隐藏开始震动设置
                findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.GONE
            }
            // 选择独立
            R.id.rb_shake_start_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    lockConfig.isStartShakeNotifyFollowGlobal = false
                    // 显示开始震动设置
                    findViewById<BubbleSeekBar>(R.id.sb_edit_shake_start).visibility = View.VISIBLE
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_shake_start_1).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_开始震动")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * Mirrors onShakeStartChanged for the end-shake flag and the sb_edit_shake_end bar.
     */
    private fun onShakeEndChanged(group: RadioGroup, checkedId: Int) {
        hasChanges = true
        when (checkedId) {
            // 选择默认
            R.id.rb_shake_end_1 -> {
                lockConfig.isEndShakeNotifyFollowGlobal = true
                // 隐藏结束震动设置
                findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.GONE
            }
            // 选择独立
            R.id.rb_shake_end_2 -> {
                // 先判断VIP
                if (MyUtil.isVIP(applicationContext)) {
                    lockConfig.isEndShakeNotifyFollowGlobal = false
                    // 显示结束震动设置
                    findViewById<BubbleSeekBar>(R.id.sb_edit_shake_end).visibility = View.VISIBLE
                } else {
                    // 如果不是VIP，弹出提示并跳转至VIPActivity
                    findViewById<RadioButton>(R.id.rb_shake_end_1).isChecked = true
                    val intent = Intent(this, VIP2Activity::class.java)
                    intent.putExtra(IntentKeys.key, "EditTomatoActivity_VIP可使用独立设置_结束震动")
                    startActivity(intent)
                    MyToastUtil.showInfo(applicationContext, "VIP用户可使用独立设置")
                }
            }
        }
    }

    /**
     * mode, fixed in onCreate, decides between inserting a new plan and updating the passed one.
     * finish follows the view-model call directly, with no wait for a result here.
     */
    private fun saveAndExit() {
        if (this.mode == 0){
            viewModel.createTomatoWithSub(tomatoWithSub)
        }else{
            viewModel.updateTomatoWithSub(tomatoWithSub)
        }
        finish()
    }


    // 重写返回按键事件
    override fun onBackPressed() {
        // Routes the system back action through confirmExit instead of super, so pressing back
        // with unsaved changes shows the save prompt.
        confirmExit()
    }

}
