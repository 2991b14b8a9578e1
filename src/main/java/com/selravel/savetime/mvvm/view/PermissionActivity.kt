/*
 * Shows a permission checklist screen. onCreate wires each row of the layout to a system settings
 * page or dialog that grants one permission or toggles one option. onResume re-reads every
 * permission and stored SPUtils flag to set the ok/error icons and the 已开启/未开启 labels, so the
 * status is refreshed whenever the user returns from a settings page. onResume also adds a 1x1
 * transparent overlay window once overlay permission exists, and onDestroy removes it. It shows at
 * most one guide tip per resume, stepping through them in a fixed order as each one is confirmed.
 */
package com.selravel.savetime.mvvm.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.Align
import com.selravel.savetime.AlertDialogBuilder
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.PermissionRequest
import com.selravel.savetime.R
import androidx.annotation.RequiresApi
import com.selravel.savetime.ShapeType
import com.selravel.savetime.SizeMode
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.TipDialog
import com.selravel.savetime.WallpaperServiceFactory
import com.selravel.savetime.OverlayUtil
import com.selravel.savetime.receiver.AdminReceiver
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.NotificationUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.floatwindow.FloatWindowManager
import com.selravel.savetime.utils.wallpaperIsUsed

class PermissionActivity : BaseActivity() {
    /**
     * True only between a successful addView in onResume and the removeView in onDestroy. It stops
     * the same view from being added twice across repeated onResume calls, and keeps onDestroy
     * from touching the lateinit window fields before createLockView has run.
     */
    private var isLockViewAdded = false
    /**
     * Request code for the device admin activation screen. onActivityResult does not check it, so
     * the admin label is refreshed by onResume when this screen returns to the front.
     */
    private val adminRequestCode = 1
    /**
     * lockWindowManager, containerLayout and lockParams are assigned only by createLockView, so
     * code that reads them must first check isLockViewAdded.
     */
    private lateinit var lockWindowManager: WindowManager
    private lateinit var containerLayout: View                    // 添加到 WindowManager 中的 View
    private lateinit var lockParams: WindowManager.LayoutParams   // View 的布局参数
    /**
     * Assigned in onCreate before any click listener is set, so removeAdmin, requestAdmin and
     * isAdminActive can rely on both this field and adminReceiver.
     */
    private lateinit var mDevicePolicyManager: DevicePolicyManager
    private lateinit var adminReceiver: ComponentName

    /**
     * 创建锁屏界面的 View
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createLockView() {
        // Builds parameters for a 1x1 pixel window at the top-left corner. The window is neither
        // touchable nor focusable, so touches and key events pass through to whatever is beneath
        // it.
        lockParams = WindowManager.LayoutParams()                // 创建 布局参数
        // TYPE_APPLICATION_OVERLAY exists only from Android O, which is why this method carries
        // the annotation and why onResume calls it only on O and above. It also needs overlay
        // permission, which the caller checks.
        lockParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

        // Uses the application context's WindowManager; the view added through it is removed
        // explicitly in onDestroy.
        lockWindowManager =
            this.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        lockParams.format = PixelFormat.TRANSLUCENT            // 设置图片格式，效果为背景透明
        // The flags are OR-ed into the existing value rather than replacing it.
        lockParams.flags = (lockParams.flags
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        lockParams.gravity = Gravity.START or Gravity.TOP      // 调整悬浮窗口至左上角
        lockParams.x = 0                                 // 以屏幕左上角为原点，设置 x、y 初始值
        lockParams.y = 0
        lockParams.width = 1                             // 设置悬浮窗口长宽数据
        lockParams.height = 1

        // A plain empty View; onResume attaches it, not this method.
        containerLayout = View(this)
    }

    /**
     * Deactivates the AdminReceiver device admin and sets the label to 未开启 at once, without
     * waiting for the next onResume.
     */
    private fun removeAdmin() {
        mDevicePolicyManager.removeActiveAdmin(adminReceiver)
        findViewById<TextView>(R.id.tv_icon_is_open_1).text = "未开启"
    }

    /**
     * Opens the system activation page only when the admin is inactive; when it is already active,
     * nothing happens. The constraintLayout81 click checks isAdminActive before calling this, so
     * the inner check repeats that test.
     */
    private fun requestAdmin() {
        if (!mDevicePolicyManager.isAdminActive(adminReceiver)) {
            //若无权限,就执行此操作，跳转到激活页面
            val intent = Intent()
            intent.action = DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver)
            intent.putExtra(
                DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                "激活设备管理器"
            )
            startActivityForResult(intent, adminRequestCode)
        }
    }

    /**
     * Used by both the admin row click and onResume, so both read the live state from
     * DevicePolicyManager rather than a stored flag.
     */
    private fun isAdminActive(): Boolean {
        return mDevicePolicyManager.isAdminActive(adminReceiver)
    }

    /**
     * Called from onResume on Xiaomi devices whose background pop-up permission is not yet
     * allowed. The dialog cannot be dismissed, so the user must pick one of its two buttons. The
     * MIUI row layout is handed to ClickLayoutAction and that row's status icon to
     * PermissionOnAction.
     */
    private fun showMiuiBackgroundDialog() {
        val layout = findViewById<ConstraintLayout>(R.id.constraintLayout61miui)
        val view = findViewById<ImageView>(R.id.iv_app_miui_bg_is_ok)
        val alertDialogBuilder = AlertDialogBuilder(this)
        alertDialogBuilder.title("警告")
        alertDialogBuilder.message("请确认您已经在刚刚弹出的系统设置页面打开了“后台弹出界面”，否则您将无法从锁机界面打开白名单。")
        // 不能取消对话框
        alertDialogBuilder.cancelable(false)
        alertDialogBuilder.leftButton("去开启", ClickLayoutAction(layout))
        alertDialogBuilder.rightButton("已开启", PermissionOnAction(view, this))
        alertDialogBuilder.show()
    }

    /**
     * Guide tip anchored to textView541. Confirming it stores flag "5" and then goes straight into
     * showUnlockHint, so both tips can appear in one visit. Code outside this class can also reach
     * it through openMustRead.
     */
    private fun showMustReadDialog() {
        TipDialog.Builder(this)
            .cancelable(true)
            .cancelableOnTouchOutside(false)
            .align(Align.CENTER)
            .sizeMode(SizeMode.MINIMUM)
            .dimAmount(0)
            .shape(ShapeType.RECTANGLE)
            .isRound(true)
            .hasBorder(false)
            .message(
                "必读！！！\n\n" +
                        "①如果锁机过程中异常退出或定时任务不起作用，您需要将这组权限也开启。\n\n" +
                        "②如果您能够通过一定方法破解锁机，请尝试开启本页底部（防破解）组权限。"
            )
            .target(findViewById<TextView>(R.id.textView541))
            .tag("5")
            .onConfirm {
                // Writing "5" before the next tip appears keeps onResume from showing this tip
                // again on later visits.
                SPUtils.getInstance().put("5", true)
                showUnlockHint()
            }
            .show()
    }

    /**
     * Last tip of the guide sequence, anchored to the return button. Once confirming stores "7",
     * onResume shows no more tips.
     */
    private fun showUnlockHint() {
        TipDialog.Builder(this)
            .cancelable(true)
            .cancelableOnTouchOutside(false)
            .align(Align.CENTER)
            .sizeMode(SizeMode.MINIMUM)
            .dimAmount(0)
            .shape(ShapeType.RECTANGLE)
            .isRound(true)
            .hasBorder(true)
            .message(
                "您现在可以去尝试锁机了。"
            )
            .target(findViewById<ImageView>(R.id.iv_return_setting))
            .tag("7")
            .onConfirm {
                SPUtils.getInstance().put("7", true)
            }
            .show()
    }

    /**
     * Handles only the two wallpaper request codes from WallpaperServiceFactory, showing a success
     * or cancel toast chosen by resultCode. Any other code, adminRequestCode included, passes
     * through without a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WallpaperServiceFactory.getLiveWallpaperRequestCode()) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "设置动态壁纸成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "取消设置动态壁纸", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == WallpaperServiceFactory.getSystemWallpaperRequestCode()) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "设置系统壁纸成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "取消设置系统壁纸", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * BatteryLife lint is suppressed because the battery row below fires
     * ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.
     */
    @SuppressLint("BatteryLife")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        mDevicePolicyManager =
            this.applicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // Identifies AdminReceiver as the device admin component used for activation, status
        // checks and removal.
        adminReceiver = ComponentName(this, AdminReceiver::class.java)
        // The unlock hint tip points at this button.
        findViewById<ImageView>(R.id.iv_return_setting).setOnClickListener {
            finish()
        }
        // Picks the overlay permission entry by OS version and ROM. From Android R, Xiaomi opens
        // the MIUI permission editor with a hint toast, Oppo opens the app details page, and
        // others open the standard overlay page. From O up to R the standard page is used. Below
        // O, two fallback helpers are tried in turn, and an error toast appears only if both
        // throw.
        findViewById<ConstraintLayout>(R.id.constraintLayout2).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (RomUtils.isXiaomi()) {
                    PermissionUtil.openMiuiPrivacyPermissionEditor(this)
                    MyToastUtil.showInfo("请授予悬浮窗权限")
                } else if (RomUtils.isOppo()) {
                    PermissionUtil.openAppDetailSetting(this)
                } else {
                    PermissionUtil.openOverlyPermission(this)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PermissionUtil.openOverlyPermission(this)
            } else {
                try {
                    OverlayUtil.requestOverlayPermission(this.applicationContext)
                } catch (e: Exception) {
                    try {
                        FloatWindowManager.applyPermission(this.applicationContext)
                    } catch (e: Exception) {
                        MyToastUtil.showError("跳转失败，请到设置或安全管家中授予悬浮窗权限")
                    }
                }
            }
        }
        // The usage access result is read back in onResume through PermissionUtil.switched.
        findViewById<ConstraintLayout>(R.id.constraintLayout3).setOnClickListener {
            PermissionUtil.openUsagePermission(this.applicationContext)
        }
        // Requests MANAGE_EXTERNAL_STORAGE and hands the outcome to WallpaperPermissionCallback;
        // wallpaper results then come back through onActivityResult.
        findViewById<ConstraintLayout>(R.id.constraintLayout5wallpaper).setOnClickListener {
            PermissionRequest.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .callback(WallpaperPermissionCallback(this))
        }
        // The MIUI background pop-up row is shown and wired only on Xiaomi ROMs and hidden
        // elsewhere. onResume's Xiaomi-only tip and dialog rest on the same check.
        if (RomUtils.isXiaomi()) {
            findViewById<ConstraintLayout>(R.id.constraintLayout61miui).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.constraintLayout61miui).setOnClickListener {
                try {
                    MyToastUtil.showInfo("下划，找到后台弹出界面权限并开启。")
                    PermissionUtil.openMiuiPrivacyPermissionEditor(this.applicationContext)
                } catch (e: Exception) {
                    MyToastUtil.showError("跳转失败，请自行到设置中授予远离手机后台弹出权限。")
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.constraintLayout61miui).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout4).setOnClickListener {
            // android M及以上
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // android M及以上
                try {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // The package URI names the app the request is for.
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                } catch (e: Exception) {
                    MyToastUtil.showError(this, "无法打开电池优化页面")
                }
            } else {
                MyToastUtil.showWarning(this, "Android M以下系统无需设置该项")
            }
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout5).setOnClickListener {
            NotificationUtil.goToNotificationSetting(this)
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout61).setOnClickListener {
            PermissionUtil.openAutoStartPage(this)
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout6).setOnClickListener {
            PermissionUtil.showAliveDialog(this)
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout4access).setOnClickListener {
            PermissionUtil.openAccessibility(this)
        }
        // Opens the notification settings page of the system package "android" rather than this
        // app's; onResume shows this row only from Android O.
        findViewById<ConstraintLayout>(R.id.constraintLayoutDeleteNotify).setOnClickListener {
            val localIntent = Intent()
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", "android")
            startActivity(localIntent)
        }
        // Toggles the device admin: activates it when inactive and deactivates it when active. For
        // example, with the admin active, one tap calls removeAdmin and the label reads 未开启
        // immediately.
        findViewById<ConstraintLayout>(R.id.constraintLayout81).setOnClickListener {
            if (!isAdminActive()) {
                requestAdmin()
            } else {
                removeAdmin()
            }
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout8).setOnClickListener {
            // This stored flag decides which dialog appears. When true, the dialog offers to undo
            // hiding through ShowIconAction. When false, it gives the widget instructions and
            // hides through HideIconAction. onResume reads the same key for tv_icon_is_open, so
            // that label changes only when this key changes.
            if (SPUtils.getInstance().getBoolean("lkjjkjkldjksjgfhjs", false)) {
                MaterialDialog(this)
                    .title(text = "提示")
                    .cornerRadius(8f)
                    .message(text = "确定取消隐藏桌面图标吗？")
                    .positiveButton(text = "取消隐藏", click = ShowIconAction(this))
                    .negativeButton(text = "我再想想")
                    .show()
            } else {
                MaterialDialog(this)
                    .title(text = "隐藏桌面图标")
                    .cornerRadius(8f)
                    .message(
                        text = "第一步：在桌面添加惜时时间管理的小部件。\n\n" +
                                "方法：长按桌面空白处或双指捏合，点击添加小部件或组件，从中找到惜时时间管理并添加。\n\n" +
                                "第二步：点击下方“隐藏”按钮，隐藏桌面图标。"
                    )
                    .positiveButton(text = "隐藏", click = HideIconAction(this))
                    .negativeButton(text = "我再想想")
                    .show()
            }
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout9).setOnClickListener {
            // Same pattern for the multi-task row under its own key: true offers
            // MultiTaskShowAction, false offers MultiTaskHideAction, and onResume mirrors the key
            // into tv_duorenwu_is_open.
            if (SPUtils.getInstance().getBoolean("lkjefpoijggfhjs", false)) {
                MaterialDialog(this)
                    .title(text = "提示")
                    .cornerRadius(8f)
                    .message(text = "确定取消隐藏吗？")
                    .positiveButton(text = "取消隐藏", click = MultiTaskShowAction(this))
                    .negativeButton(text = "我再想想")
                    .show()
            } else {
                MaterialDialog(this)
                    .title(text = "提示")
                    .cornerRadius(8f)
                    .message(text = "确定要从多任务界面隐藏吗？")
                    .positiveButton(text = "隐藏", click = MultiTaskHideAction(this))
                    .negativeButton(text = "我再想想")
                    .show()
            }
        }
        // The switch starts from the stored "drop_down" value, which defaults to false.
        findViewById<Switch>(R.id.switch_drop_deny).isChecked =
            SPUtils.getInstance().getBoolean("drop_down", false)
        // Turning the switch on is accepted and stored only when the accessibility service named
        // by PATH is enabled. Otherwise the switch is flipped back and a dialog offers to open
        // accessibility settings. Turning it off is always stored.
        findViewById<Switch>(R.id.switch_drop_deny).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (PermissionUtil.isAccessibilitySettingsOn(
                        PATH,
                        this.applicationContext
                    )
                ) {
                    SPUtils.getInstance().put("drop_down", isChecked)
                } else {
                    // Setting isChecked to false inside the listener fires this listener again
                    // with isChecked false, so the else branch also writes false for "drop_down".
                    findViewById<Switch>(R.id.switch_drop_deny).isChecked = false
                    MaterialDialog(this)
                        .cornerRadius(8f)
                        .title(text = "提示")
                        .message(text = "该功能需要无障碍权限，是否授予权限并开启？")
                        .positiveButton(text = "授予", click = OpenAccessibilityAction(this))
                        .negativeButton(text = "取消")
                        .show()
                }
            } else {
                SPUtils.getInstance().put("drop_down", isChecked)
            }

        }
        // onResume shows this link only while the accessibility service is off.
        findViewById<TextView>(R.id.tv_lost_permission).setOnClickListener {
            PermissionUtil.openAccessibility(this)
        }
        // Same logic as the drop-down switch, stored under "deny_assist".
        findViewById<Switch>(R.id.switch_assit).isChecked =
            SPUtils.getInstance().getBoolean("deny_assist", false)
        findViewById<Switch>(R.id.switch_assit).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (PermissionUtil.isAccessibilitySettingsOn(
                        PATH,
                        this.applicationContext
                    )
                ) {
                    SPUtils.getInstance().put("deny_assist", isChecked)
                } else {
                    // As above, this re-enters the listener and stores false for "deny_assist".
                    findViewById<Switch>(R.id.switch_assit).isChecked = false
                    MaterialDialog(this)
                        .cornerRadius(8f)
                        .title(text = "提示")
                        .message(text = "该功能需要无障碍权限，是否授予权限并开启？")
                        .positiveButton(text = "授予", click = OpenAccessibilityAction(this))
                        .negativeButton(text = "取消")
                        .show()
                }
            } else {
                SPUtils.getInstance().put("deny_assist", isChecked)
            }
        }
        findViewById<TextView>(R.id.tv_lost_permission2).setOnClickListener {
            PermissionUtil.openAccessibility(this)
        }
    }

    /**
     * Removes the overlay view only if onResume added it, and clears the flag before the activity
     * is torn down.
     */
    override fun onDestroy() {
        if (isLockViewAdded) {
            lockWindowManager.removeView(containerLayout)
            isLockViewAdded = false
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Adds the overlay view at most once per activity instance, only on O and above and only
        // with overlay permission. If permission is granted later in a settings page, the next
        // onResume adds it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (OverlayUtil.hasOverlayPermission(this.applicationContext) && !isLockViewAdded) {
                createLockView()
                lockWindowManager.addView(
                    containerLayout,
                    lockParams
                )        // 在桌面添加 View
                isLockViewAdded = true
            }
        }
        // Every status check below runs on each resume, so icons and labels reflect changes made
        // in settings pages while this screen was in the background.
        if (OverlayUtil.hasOverlayPermission(this.applicationContext)) {
            findViewById<ImageView>(R.id.iv_xuanfuchuang_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_xuanfuchuang_is_ok).setImageResource(R.drawable.ic_error)
        }
        if (PermissionUtil.switched(this.applicationContext)) {
            findViewById<ImageView>(R.id.iv_app_usage_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_app_usage_is_ok).setImageResource(R.drawable.ic_error)
        }
        // This check runs on every ROM, even though the MIUI row is hidden outside Xiaomi.
        if (PermissionUtil.isMiuiBackgroundAllowed(this)) {
            findViewById<ImageView>(R.id.iv_app_miui_bg_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_app_miui_bg_is_ok).setImageResource(R.drawable.ic_error)
        }
        if (wallpaperIsUsed(this.applicationContext)) {
            findViewById<ImageView>(R.id.iv_wallpaper_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_wallpaper_is_ok).setImageResource(R.drawable.ic_error)
        }
        if (PermissionUtil.isAccessibilitySettingsOn(PATH, this.applicationContext)) {
            findViewById<ImageView>(R.id.iv_access_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_access_is_ok).setImageResource(R.drawable.ic_error)
        }
        if (PermissionUtil.ignoreBatteryOptimization(this)) {
            findViewById<ImageView>(R.id.iv_baterry_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_baterry_is_ok).setImageResource(R.drawable.ic_error)
        }
        // The delete-notification row opens a page that needs Android O, so its visibility is
        // recomputed on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<ConstraintLayout>(R.id.constraintLayoutDeleteNotify).visibility =
                View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.constraintLayoutDeleteNotify).visibility =
                View.GONE
        }
        if (NotificationUtil.ifNotificationEnable(this.applicationContext)) {
            findViewById<ImageView>(R.id.iv_notification_is_ok).setImageResource(R.drawable.ic_ok)
        } else {
            findViewById<ImageView>(R.id.iv_notification_is_ok).setImageResource(R.drawable.ic_error)
        }
        if (isAdminActive()) {
            findViewById<TextView>(R.id.tv_icon_is_open_1).text = "已开启";
        } else {
            findViewById<TextView>(R.id.tv_icon_is_open_1).text = "未开启";
        }
        if (SPUtils.getInstance().getBoolean("lkjjkjkldjksjgfhjs", false)) {
            findViewById<TextView>(R.id.tv_icon_is_open).text = "已开启";
        } else {
            findViewById<TextView>(R.id.tv_icon_is_open).text = "未开启";
        }
        if (SPUtils.getInstance().getBoolean("lkjefpoijggfhjs", false)) {
            findViewById<TextView>(R.id.tv_duorenwu_is_open).text = "已开启";
        } else {
            findViewById<TextView>(R.id.tv_duorenwu_is_open).text = "未开启";
        }
        // Both lost-permission links follow the accessibility state: hidden when the service is
        // enabled, shown otherwise.
        if (PermissionUtil.isAccessibilitySettingsOn(PATH, this.applicationContext)) {
            findViewById<TextView>(R.id.tv_lost_permission).visibility = View.GONE
            findViewById<TextView>(R.id.tv_lost_permission2).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_lost_permission).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_lost_permission2).visibility = View.VISIBLE
        }
        // Guide chain: at most one tip or dialog per resume, chosen by the first unmet condition
        // in this order: flag "3", flag "4", Xiaomi with flag "10" unset, Xiaomi without
        // background permission, flag "5", flag "7". For example, a first visit shows tip "3";
        // once it is confirmed, the next resume shows "4".
        if (!SPUtils.getInstance().getBoolean("3", false)) {
            TipDialog.Builder(this)
                .cancelable(true)
                .cancelableOnTouchOutside(false)
                .align(Align.CENTER)
                .sizeMode(SizeMode.MINIMUM)
                .dimAmount(0)
                .shape(ShapeType.RECTANGLE)
                .isRound(true)
                .hasBorder(true)
                .message("显示锁机界面需要为惜时时间管理开启“悬浮窗权限”。")
                .target(findViewById<ConstraintLayout>(R.id.constraintLayout2))
                .tag("3")
                .onConfirm {
                    // Storing the tag key as true is what moves the chain to the next step on the
                    // next resume.
                    SPUtils.getInstance().put("3", true)
                }
                .show()
        } else if (!SPUtils.getInstance().getBoolean("4", false)) {
            TipDialog.Builder(this)
                .cancelable(true)
                .cancelableOnTouchOutside(false)
                .align(Align.CENTER)
                .sizeMode(SizeMode.MINIMUM)
                .dimAmount(0)
                .shape(ShapeType.RECTANGLE)
                .isRound(true)
                .hasBorder(true)
                .message("检测白名单或应用时长需要为惜时时间管理开启“查看使用情况权限”。")
                .target(findViewById<ConstraintLayout>(R.id.constraintLayout3))
                .tag("4")
                .onConfirm {
                    SPUtils.getInstance().put("4", true)
                }
                .show()
        } else if (RomUtils.isXiaomi() && !SPUtils.getInstance().getBoolean("10", false)) {
            TipDialog.Builder(this)
                .cancelable(true)
                .cancelableOnTouchOutside(false)
                .align(Align.CENTER)
                .sizeMode(SizeMode.MINIMUM)
                .dimAmount(0)
                .shape(ShapeType.RECTANGLE)
                .isRound(true)
                .hasBorder(true)
                .message("小米手机需要允许“后台弹出界面”才能打开白名单。")
                .target(findViewById<ConstraintLayout>(R.id.constraintLayout61miui))
                .tag("10")
                .onConfirm {
                    SPUtils.getInstance().put("10", true)
                }
                .show()
        } else if (RomUtils.isXiaomi() && !PermissionUtil.isMiuiBackgroundAllowed(this)) {
            // This branch stores no flag, so the dialog reappears on every resume until
            // isMiuiBackgroundAllowed returns true. On Xiaomi that also holds back the "5" and "7"
            // tips until then.
            showMiuiBackgroundDialog()
        } else if (!SPUtils.getInstance().getBoolean("5", false)) {
            showMustReadDialog()
        } else if (!SPUtils.getInstance().getBoolean("7", false)) {
            showUnlockHint()
        }
    }

    companion object {
        /**
         * Component name of the accessibility service. Every isAccessibilitySettingsOn call gets
         * it, so both switches, the status icon and the links test the same service.
         */
        private const val PATH =
            "com.selravel.savetime.service.MyAccessibility"

        /**
         * Lets other code show the must-read tip on a live instance, since showMustReadDialog is
         * private; the companion can call it because it sits inside the class. JvmStatic exposes
         * it as a static method to Java callers.
         */
        @JvmStatic
        fun openMustRead(activity: PermissionActivity) {
            activity.showMustReadDialog()
        }
    }
}
