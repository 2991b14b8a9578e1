/*
 * Builds the lock settings screen, where each row reads its current value from SPUtils
 * preferences, shows it, and writes a new value back to the same key when the user edits it in a
 * dialog or flips a switch. Edits to the lock message and to the countdown name or date also ask
 * AppWidgetManager to refresh home-screen widgets, so those widgets show the new text. The
 * forced-unlock password goes through LockViewModel: dialogs call refreshForceUnlockPwd, and a
 * LiveData observer stores the result, shows it and offers to share it. All wiring happens in
 * onCreate, and shareLockPwd is the only other method.
 */
package com.selravel.savetime.mvvm.view.tab1lock.setting

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.selravel.savetime.CancelListener
import com.selravel.savetime.AlertDialogBuilder
import com.selravel.savetime.AppConstants
import com.selravel.savetime.ClickCallback
import com.selravel.savetime.CountDialog
import com.afollestad.date.dayOfMonth
import com.afollestad.date.month
import com.afollestad.date.year
import com.afollestad.materialdialogs.input.input
import com.selravel.savetime.IntentKeys
import com.afollestad.materialdialogs.list.listItems
import com.selravel.savetime.LockBgSheetFragment
import com.selravel.savetime.LockViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.R
import com.selravel.savetime.RingChooseDialog
import com.selravel.savetime.BaseActivity
import com.afollestad.materialdialogs.datetime.datePicker
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget
import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget3
import com.selravel.savetime.utils.MyUtil
import java.util.Calendar

/**
 * Holds no settings state of its own beyond onCreate's local variables, which the click lambdas
 * capture and update so a reopened dialog starts from the last chosen value.
 */
class LockSettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate before anything uses it, including the observer registered further
     * down.
     */
    private lateinit var viewModel: LockViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_setting)

        // Builds the view model from the application context through the shared factory rather
        // than a ViewModelProvider, so each onCreate call gets a newly created instance.
        viewModel = ViewModelFactories.getFactory(applicationContext).create(LockViewModel::class.java)

        findViewById<ImageView>(R.id.iv_setting_return).setOnClickListener {
            finish()
        }
        // An empty stored message means no custom text is set, and the label then shows the
        // placeholder text instead of an empty line.
        val myWord = SPUtils.getInstance().getString("jkjklhjhjkhjhjkhkjhjklj2","")
        if (myWord.isEmpty()){
            findViewById<TextView>(R.id.tv_my_word).setText("跟随云端")
        }else{
            findViewById<TextView>(R.id.tv_my_word).setText(myWord)
        }
        findViewById<ConstraintLayout>(R.id.btn_my_word).setOnClickListener {
            // allowEmpty lets the user clear the message; clearing stores an empty string and
            // brings back the placeholder label, matching the check used on load.
            MaterialDialog(this).cornerRadius(8f).title(text = "个性锁机语").input(
                inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                allowEmpty = true
                ) { _, text ->
                if (text.toString().isEmpty()){
                    findViewById<TextView>(R.id.tv_my_word).setText("跟随云端")
                    SPUtils.getInstance().put("jkjklhjhjkhjhjkhkjhjklj2","")
                }else{
                    findViewById<TextView>(R.id.tv_my_word).setText(text.toString())
                    SPUtils.getInstance().put("jkjklhjhjkhjhjkhkjhjklj2",text.toString())
                }
                // Only DenyUninstallAppWidget is refreshed here, because it is the widget that
                // shows this message; the countdown edits below refresh DenyUninstallAppWidget3
                // instead.
                val manager = AppWidgetManager.getInstance(this)
                DenyUninstallAppWidget.updateWidget(this,manager)
            }.positiveButton(text = "确定")
                    .negativeButton(text = "取消")
                    .show()
        }
        // 设置背景
        var bgUrl = SPUtils.getInstance().getString("ghjkddkd73jdhjkhkjhjklj2","https://assets.example/default-lock-background.jpg")
        // ivBackground is kept in a local so the selection callback below can reload into the same
        // view.
        val ivBackground = findViewById<ImageView>(R.id.iv_background)
        Glide.with(this)
                .load(bgUrl)
                .into(findViewById<ImageView>(R.id.iv_background))
        // bgUrl is a var captured by this lambda, so after a selection the next sheet is created
        // with the newly chosen URL rather than the one read at startup.
        findViewById<ConstraintLayout>(R.id.btn_background).setOnClickListener {
            val bgSheetFragment = LockBgSheetFragment.create(bgUrl)
            bgSheetFragment.setListener(object : LockBgSheetFragment.OnBgSelectedListener {
                override fun onBgSelected(imgUrl: String) {
                    bgUrl = imgUrl
                    // The new URL is saved before Glide loads it, so the preference holds the
                    // choice even if the image fails to load.
                    SPUtils.getInstance().put("ghjkddkd73jdhjkhkjhjklj2",imgUrl)
                    Glide.with(this@LockSettingActivity)
                            .load(bgUrl)
                            .into(ivBackground)
                }
            })
            bgSheetFragment.show(this.supportFragmentManager,"BgBottomSheetDialogFragment")
        }

        // 倒数日设置
        findViewById<Switch>(R.id.switch_daoshuri).isChecked = SPUtils.getInstance().getBoolean("ghjkgjjhjy667687hkjhjklj2",false)
        // The initial check state is set before the listener is attached at the next block, so
        // loading the saved value never triggers a write back to preferences.
        if (findViewById<Switch>(R.id.switch_daoshuri).isChecked){
            findViewById<ConstraintLayout>(R.id.btn_daoshuri_name).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.btn_daoshuri_date).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.btn_daoshuri_name).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btn_daoshuri_date).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_daoshuri_name).text = SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21","高考")
        findViewById<TextView>(R.id.tv_daoshuri_date).text = SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj22","07/07/2020")
        // Turning the countdown off only hides its name and date rows; the stored name and date
        // stay, and they reappear when the switch is turned on again.
        findViewById<Switch>(R.id.switch_daoshuri).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().put("ghjkgjjhjy667687hkjhjklj2",isChecked)
            if (isChecked){
                findViewById<ConstraintLayout>(R.id.btn_daoshuri_name).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.btn_daoshuri_date).visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.btn_daoshuri_name).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.btn_daoshuri_date).visibility = View.GONE
            }
        }
        findViewById<ConstraintLayout>(R.id.btn_daoshuri_name).setOnClickListener {
            // allowEmpty is false here, so the confirm button stays disabled until some text is
            // entered and an empty name is never stored.
            MaterialDialog(this).cornerRadius(8f).title(text = "倒数日名称").input(
                allowEmpty = false
                ){_, text ->
                findViewById<TextView>(R.id.tv_daoshuri_name).text = text.toString()
                SPUtils.getInstance().put("ghjkgjjhjy667687hkjhjklj21",text.toString())
                val manager = AppWidgetManager.getInstance(this)
                DenyUninstallAppWidget3.updateWidget(this,manager)
            }.positiveButton(text = "确定")
                    .negativeButton(text = "取消")
                    .show()
        }
        findViewById<ConstraintLayout>(R.id.btn_daoshuri_date).setOnClickListener {
            val dialog = MaterialDialog(this).cornerRadius(8f)
            // The picker reports a Calendar whose month is zero-based, so month index 6, day 7 of
            // a year gives the string "7/7/<year>" without zero padding.
            dialog.datePicker{ _, datetime ->
                val dateStr = "${datetime.month + 1}/${datetime.dayOfMonth}/${datetime.year}"
                findViewById<TextView>(R.id.tv_daoshuri_date).text = dateStr
                SPUtils.getInstance().put("ghjkgjjhjy667687hkjhjklj22",dateStr)
                val manager = AppWidgetManager.getInstance(this)
                DenyUninstallAppWidget3.updateWidget(this,manager)
            }
            dialog.show()
        }

        // 最大解锁数
        var maxUnlockCount = SPUtils.getInstance().getInt("l;kl;k;lk;lk;lk;lk",3)
        // The used-unlock counter is kept under a per-month key of the form "<year>-<month>";
        // Calendar.MONTH is zero-based, so month index 2 reads from the key ending in "-3".
        val calendar = Calendar.getInstance()
        val date = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}"
        val usedUnlock =  SPUtils.getInstance().getInt(date,0)
        val tvMaxUnlockUsed = findViewById<TextView>(R.id.tv_max_unlock_used)
        tvMaxUnlockUsed.text = "已用${usedUnlock}次"
        val tvMaxUnlockCount = findViewById<TextView>(R.id.tv_max_unlock_count)
        tvMaxUnlockCount.text = "${maxUnlockCount}次"
        // Upper bound for the count dialog: 3 for regular users, 10 when MyUtil.isVIP is true; the
        // stored count itself is not clamped when the status changes.
        var max = 3
        if (MyUtil.isVIP(applicationContext)){
            findViewById<TextView>(R.id.tv_vip_flag_unlock).visibility = View.GONE
            max = 10
        }else{
            findViewById<TextView>(R.id.tv_vip_flag_unlock).visibility = View.VISIBLE
            // Only non-VIP users get the badge listener, which opens VIP2Activity tagged with a
            // source extra naming this card.
            findViewById<TextView>(R.id.tv_vip_flag_unlock).setOnClickListener {
                val intent = Intent(this,VIP2Activity::class.java)
                intent.putExtra(IntentKeys.getSourceKey(),"LockSettingActivityCard")
                startActivity(intent)
            }
        }
        findViewById<ConstraintLayout>(R.id.btn_max_unlock_count).setOnClickListener {
            val dialog= CountDialog(this)
            dialog.setMax(max)
            dialog.setMin(0)
            dialog.setCount(maxUnlockCount)
            dialog.setListener(object : CountDialog.CountListener {
                // maxUnlockCount is updated along with the preference so the next dialog opens on
                // the new count; the toast reminds the user that zero unlocks also need the
                // penalty amount set to zero.
                override fun onCountSelected(count_select: Int) {
                    maxUnlockCount = count_select
                    SPUtils.getInstance().put("l;kl;k;lk;lk;lk;lk",count_select)
                    tvMaxUnlockCount.setText("${count_select}次")
                    ToastUtils.showLong("需要同时将罚金金额设为0元才可使用0元解锁")
                }
            })
            dialog.show()
        }

        // 强制解锁
        if (SPUtils.getInstance().getBoolean("hjkhjhjh4jhhjhjhdhjkshdjks3jk4hjk3h",false)){
            findViewById<Switch>(R.id.switch_allow_pwd).isChecked = true
            findViewById<ConstraintLayout>(R.id.btn_force_unlock_pwd).visibility = View.VISIBLE
        }else{
            findViewById<Switch>(R.id.switch_allow_pwd).isChecked = false
            findViewById<ConstraintLayout>(R.id.btn_force_unlock_pwd).visibility = View.GONE
        }
        // buttonView is unused; the switch only persists the flag and shows or hides the password
        // row.
        findViewById<Switch>(R.id.switch_allow_pwd).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("hjkhjhjh4jhhjhjhdhjkshdjks3jk4hjk3h",isChecked)
            if (isChecked){
                findViewById<ConstraintLayout>(R.id.btn_force_unlock_pwd).visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.btn_force_unlock_pwd).visibility = View.GONE
            }
        }
        // Shows an empty label when no password is stored, while the share action below falls back
        // to its own default string.
        findViewById<TextView>(R.id.tv_force_unlock_pwd).text = SPUtils.getInstance().getString("jkjkljkljkljkjk2jkl2jklj2","").toString()
        findViewById<ConstraintLayout>(R.id.btn_force_unlock_pwd).setOnClickListener {
            val dialog = AlertDialogBuilder(this)
            dialog.title("温馨提示")
            dialog.message("请选择您想要的操作")
            dialog.positiveButton("分享密码",object : ClickCallback{
                override fun onclick() {
                    val pwd = SPUtils.getInstance().getString("jkjkljkljkljkjk2jkl2jklj2","OFFPHONE")
                    shareLockPwd(pwd)
                }
            })
            dialog.negativeButton("更改密码", object : CancelListener {
                override fun onclick() {
                    // The positive button sends the typed text to the view model, and the "随机生成"
                    // button sends an empty string; both results come back through the
                    // forceUnlockPwdView observer.
                    MaterialDialog(this@LockSettingActivity).cornerRadius(8f).title(text = "设置解锁密码").input(
                    "仅支持英文字母或数字",
                    inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    maxLength = 128,
                    allowEmpty = false
                    ){ _, text ->  viewModel.refreshForceUnlockPwd(text.toString())
                    }.positiveButton(text = "确定")
                            .negativeButton(text = "随机生成"){
                                viewModel.refreshForceUnlockPwd("")
                            }.show()
                }
            })
            dialog.show()
        }
        // Observing with the activity as lifecycle owner stops updates after destroy; only state 0
        // is handled, and any other state leaves the screen unchanged.
        viewModel.forceUnlockPwdView.observe(this, Observer {
            if (it.state == 0){
                this.findViewById<TextView>(R.id.tv_force_unlock_pwd).setText(it.data!!.pwd)
                // The password is persisted here rather than in the input callback, so only a
                // value the view model returned with state 0 is stored.
                SPUtils.getInstance().put("jkjkljkljkljkjk2jkl2jklj2",it.data!!.pwd)
                val dialog = AlertDialogBuilder(this)
                dialog.title("温馨提示")
                dialog.message("是否分享给朋友帮忙保存？")
                dialog.positiveButton("分享密码",object : ClickCallback{
                    override fun onclick() {
                        shareLockPwd(it.data!!.pwd)
                    }
                })
                dialog.negativeButton("先不分享", object : CancelListener {
                    override fun onclick() {

                    }
                })
                dialog.show()
            }
        })

        // 触发惩罚金额
        findViewById<TextView>(R.id.tv_financial_punish).text = "${SPUtils.getInstance().getInt("jhjkhjkh4jkh4jkh4jkh4",5)}元"
        findViewById<ConstraintLayout>(R.id.btn_financial_punish).setOnClickListener {
            val view = findViewById<TextView>(R.id.tv_financial_punish)
            // The dialog and the update of the label passed to it are handled inside MyUtil; the
            // flag saved on the next line is set to true on every tap, whether or not an amount is
            // picked.
            MyUtil.forceShowChooseMoneyDialog(this,view)
            SPUtils.getInstance().put("sjkjkjekljkrjkfd",true)
        }

        // 解锁与锁机提示音
        val tvStartRingtone = findViewById<TextView>(R.id.tv_start_ringtone)
        // The stored value is an index into AppConstants.toneNames, default 3, used both to label
        // the row and to preselect the entry in RingChooseDialog.
        var startRingtone = SPUtils.getInstance().getInt("jkjkljkl32323222222222222323kl2jklj2",3)
        tvStartRingtone.text = AppConstants.toneNames[startRingtone]
        findViewById<ConstraintLayout>(R.id.btn_start_ringtone).setOnClickListener {
            val ringChooseDialog = RingChooseDialog(this)
            ringChooseDialog.setSelectedIndex(startRingtone)
            ringChooseDialog.setListener(object: RingChooseDialog.OnRingSelectedListener {
                override fun onRingSelected(position: Int) {
                    // The local index is updated along with the preference so the next dialog
                    // preselects the newly chosen tone.
                    startRingtone = position
                    tvStartRingtone.text = AppConstants.toneNames[startRingtone]
                    SPUtils.getInstance().put("jkjkljkl32323222222222222323kl2jklj2",startRingtone)
                }
            })
            ringChooseDialog.showDialog()
        }
        val tvEndRingtone = findViewById<TextView>(R.id.tv_end_ringtone)
        // Same scheme as the start tone, with its own preference key and local index.
        var endRingtone = SPUtils.getInstance().getInt("jkjkljkl5435435435jkl2sdsdsdsdsdsdsjklj2",3)
        tvEndRingtone.text = AppConstants.toneNames[endRingtone]
        findViewById<ConstraintLayout>(R.id.btn_end_ringtone).setOnClickListener {
            val ringChooseDialog = RingChooseDialog(this)
            ringChooseDialog.setSelectedIndex(endRingtone)
            ringChooseDialog.setListener(object: RingChooseDialog.OnRingSelectedListener {
                override fun onRingSelected(position: Int) {
                    endRingtone = position
                    tvEndRingtone.text = AppConstants.toneNames[endRingtone]
                    SPUtils.getInstance().put("jkjkljkl5435435435jkl2sdsdsdsdsdsdsjklj2",endRingtone)
                }
            })
            ringChooseDialog.showDialog()
        }

        // 解锁与锁机摇晃
        findViewById<TextView>(R.id.tv_start_shake).text = "${SPUtils.getInstance().getLong("jkjkljkl323232323kl2jklj2aaaa2",0)/1000}秒"
        findViewById<ConstraintLayout>(R.id.btn_start_shake).setOnClickListener {
            val list = listOf("0秒", "1秒", "2秒", "3秒", "4秒", "5秒")
            val dialog = MaterialDialog(this).cornerRadius(8f)
            dialog.listItems(items = list){ _, index, text ->
                findViewById<TextView>(R.id.tv_start_shake).text = text
                // The list position is the number of seconds, so picking index 3 stores 3000L; the
                // label takes the item text directly.
                SPUtils.getInstance().put("jkjkljkl323232323kl2jklj2aaaa2",(index * 1000).toLong())
            }
            dialog.show()
        }
        // Mirrors the start shake row with its own key: milliseconds stored, whole seconds shown.
        findViewById<TextView>(R.id.tv_end_shake).text = "${SPUtils.getInstance().getLong("jkjkljkl5435435435jkl2jklj2ssss2",0)/1000}秒"
        findViewById<ConstraintLayout>(R.id.btn_end_shake).setOnClickListener {
            val list = listOf("0秒", "1秒", "2秒", "3秒", "4秒", "5秒")
            val dialog = MaterialDialog(this).cornerRadius(8f)
            dialog.listItems(items = list){ _, index, text ->
                findViewById<TextView>(R.id.tv_end_shake).text = text
                SPUtils.getInstance().put("jkjkljkl5435435435jkl2jklj2ssss2",(index * 1000).toLong())
            }
            dialog.show()
        }

        // 显示系统设置
        findViewById<Switch>(R.id.switch_show_system_settings).isChecked = SPUtils.getInstance().getBoolean("jfiwkeyrkijhsdjkfh",false)
        findViewById<Switch>(R.id.switch_show_system_settings).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("jfiwkeyrkijhsdjkfh",isChecked)
        }

        // 自动启动与通知打卡
        if (SPUtils.getInstance().getBoolean("hjkhjhjh4jh3jk4hjk3h2",true)){
            findViewById<Switch>(R.id.switch_allow_auto_launch).isChecked = true
            findViewById<ConstraintLayout>(R.id.btn_allow_notify_punch).visibility = View.VISIBLE
        }else{
            findViewById<Switch>(R.id.switch_allow_auto_launch).isChecked = false
            findViewById<ConstraintLayout>(R.id.btn_allow_notify_punch).visibility = View.GONE
        }
        findViewById<Switch>(R.id.switch_allow_auto_launch).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("hjkhjhjh4jh3jk4hjk3h2",isChecked)
            if (isChecked){
                findViewById<ConstraintLayout>(R.id.btn_allow_notify_punch).visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.btn_allow_notify_punch).visibility = View.GONE
            }
        }
        // 允许通知打卡
        findViewById<Switch>(R.id.switch_allow_notify_punch).isChecked = SPUtils.getInstance().getBoolean("hfhdshfjkhserbebre",true)
        findViewById<Switch>(R.id.switch_allow_notify_punch).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("hfhdshfjkhserbebre",isChecked)
        }

    }

    /**
     * Sends a plain-text ACTION_SEND through a chooser; the message holds the app name, a download
     * link built from the package name, and the given password in clear text.
     */
    private fun shareLockPwd(string:String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/*"
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "我在用【"+ AppUtils.getAppName()+"】http://a.app.qq.com/o/simple.jsp?pkgname=" + AppUtils.getAppPackageName() +
                        " 管理手机使用时间，请帮我保管解锁密码："+ string +"。"
        )
        startActivity(Intent.createChooser(intent, "分享到"))
    }

}
