/*
 * Shared helpers, all in a companion object: preference access, a VIP check, progress-dialog
 * wrappers, icon loading for a row of whitelisted apps, a check for an installed package, and a
 * dialog for picking a money amount. VIP state and the chosen amount live in the default SPUtils
 * store under fixed keys. The VIP check only reads its key. The money dialog reads its key to
 * pre-select an option and writes it back on confirm. Inside that dialog, every option click calls
 * initYuanColor to grey out all options before highlighting the clicked one, so exactly one option
 * looks selected.
 */
package com.selravel.savetime.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.selravel.savetime.R
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.tab1lock.setting.LockSettingActivity

/**
 * Has no instance state, so callers use the companion functions as MyUtil.xxx without creating an
 * object.
 */
class MyUtil {
    /**
     * 通用类函数
     */
    companion object {
        /** 读取设置
         * @param context 上下文
         */
        fun getSettingSP(context: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

        /**
         * 读取数据
         * @param context 上下文
         */
        fun getSP(context: Context): SharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        /* 是否是VIP
       * @param context 上下文
       */
        fun isVIP(context: Context): Boolean {
            // A missing entry reads as the default 0, so a fresh install is not VIP.
            val isVIP = SPUtils.getInstance()
                .getInt("jmhkjhktygjhjkhj", 0)
            // Only the stored values 1 and 2 count as VIP. Any other value, including 0 or a
            // negative number, gives false; for example, a stored 3 returns false.
            return when (isVIP) {
                1 -> true
                2 -> true
                else -> false
            }
        }
        /**
         * 显示dialog
         * @param dialog 对话框
         * @param message 消息内容
         */
        fun showDialog(dialog: ProgressDialog, message: String) {
            // Any exception from configuring or showing the dialog is swallowed, so the caller
            // continues and the dialog simply does not appear.
            try {
                // Cancelable, so the user can dismiss it with back.
                dialog.setCancelable(true)
                dialog.setMessage(message)
                dialog.show()
            } catch (ignored: Exception) {
            }
        }

        /**
         * 隐藏dialog
         * @param dialog 对话框
         */
        fun hideDialog(dialog: ProgressDialog?) {
            // Passing null or an already hidden dialog does nothing, so this can be called
            // repeatedly or before the dialog exists.
            if (null != dialog && dialog.isShowing) {
                try {
                    // Exceptions from dismiss are ignored, as in showDialog.
                    dialog.dismiss()
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * 加载图标
         * @param context 上下文
         * @param imageView 图标控件
         * @param index 第几项
         * @param whiteList 应用列表
         */
        fun loadIcon(
            context: Context,
            imageView: ImageView,
            index: Int,
            whiteList: List<WhiteApp>,
            max: Int
        ) {
            // Chooses one of four outcomes for slot index. With max 4 and 6 apps, slots 0 to 2
            // load real icons and slot 3 shows the "more" icon. With 2 apps, slots 0 and 1 load
            // icons and slots 2 and 3 are cleared. With no apps, slot 0 shows ic_none and the rest
            // are cleared.
            if (whiteList.size > index) {
                // 有应用的时候，加载图标
                if (index == max - 1 && whiteList.size > max) {
                    // The last slot becomes a "more" marker only when the list is longer than max;
                    // with exactly max apps it shows the real icon.
                    imageView.setImageResource(R.drawable.ic_more_app)
                } else {
                    // The package-manager query runs on a new thread, and the result is posted
                    // back with runOnUiThread. This means context must be an Activity, because the
                    // cast happens on the worker thread.
                    Thread {
                        // 查询对应包名的应用，获得icon
                        val query = Intent(Intent.ACTION_MAIN)
                        query.addCategory(Intent.CATEGORY_LAUNCHER)
                        // Builds an explicit launcher intent from the entry's pkg and
                        // mainActivity. Both are asserted non-null with !!, so an entry missing
                        // either throws on the worker thread.
                        query.component = ComponentName(
                            whiteList[index].pkg!!, whiteList[index].mainActivity!!
                        )
                        // Returns the activities matching that exact component, so an empty list
                        // means the component cannot be resolved right now.
                        val resolves =
                            context.packageManager.queryIntentActivities(query, 0)
                        (context as Activity).runOnUiThread {
                            // Uses the icon of the first match; with no match the error drawable
                            // is shown instead.
                            if (resolves.size > 0) {
                                imageView.setImageDrawable(
                                    resolves[0].loadIcon(
                                        (context as Activity).packageManager
                                    )
                                )
                            } else {
                                imageView.setImageResource(R.drawable.ic_err)
                            }
                        }
                    }.start()
                }
            } else if (index == 0) {
                // 无应用的时候，显示无
                imageView.setImageResource(R.drawable.ic_none)
            } else {
                // 不显示
                imageView.setImageDrawable(null)
            }
        }

        var isVipDialogShowing=false

        /**
         * 检查是否安装支付包
         * @param packageName 包名
         * @return 是否安装
         */
        fun checkPackageInstalled(
            context: Context,
            packageName: String,
            browserUrl: String
        ): Boolean {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it is installed.
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                // A fallback chain with its own toast at each step: first the app-market page,
                // then browserUrl, then only a toast. A step moves on when startActivity throws
                // because no app can handle the intent.
                try {
                    ToastUtils.showLong("请先到应用市场安装支付软件")
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$packageName")
                    context.startActivity(intent);
                } catch (e: Exception) {
                    try {
                        ToastUtils.showLong("请先到官网安装支付软件")
                        var intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(browserUrl)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtils.showLong("请先安装客户端")
                    }
                }
                // Returns false even when a store or browser page was opened, so the caller must
                // check again after the user installs and comes back.
                false
            }
        }
        /**
         * Shows a dialog for choosing an amount from presets 0, 2, 5, 10, 20, 50, 100 or a custom
         * value. On confirm it saves the amount and, only when context is a LockSettingActivity,
         * writes the amount followed by "元" into textView.
         */
        fun forceShowChooseMoneyDialog(context: Context,textView:TextView) {
            // Holds the current choice. It is captured by every click listener below and by the OK
            // handler, so all of them share and change this one variable.
            var selectMoney = 0

            // Defaults to 5 when nothing has been saved, so the 5 option is highlighted on first
            // use.
            selectMoney = SPUtils.getInstance().getInt(
                "jhjkhjkh4jkh4jkh4jkh4", 5
            )

            // This inflated view is later passed to the dialog, so the listeners set on it stay
            // live inside the dialog.
            val view =
                LayoutInflater.from(context).inflate(R.layout.content_unlock_money_dialog, null)
            // Highlights the option matching the saved amount. A saved value outside the presets,
            // for example 7, highlights the custom field and fills it with "7" instead.
            when (selectMoney) {
                0 -> {
                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_0yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_0yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                2 -> {

                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_2yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_2yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                5 -> {

                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_5yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_5yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                10 -> {

                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_10yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_10yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                20 -> {

                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_20yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_20yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                50 -> {

                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_50yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_50yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                100 -> {

                    // 高亮显示的颜色
                    view.findViewById<TextView>(R.id.tv_100yuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<TextView>(R.id.tv_100yuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                }
                else -> {

                    // 高亮显示的颜色
                    view.findViewById<EditText>(R.id.et_customyuan)
                        .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                    view.findViewById<EditText>(R.id.et_customyuan)
                        .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                    view.findViewById<EditText>(R.id.et_customyuan).setText(selectMoney.toString())
                }
            }
            // Each preset listener sets selectMoney, resets every option through initYuanColor,
            // and then highlights itself. Reversing the last two steps would leave nothing
            // highlighted.
            view.findViewById<TextView>(R.id.tv_0yuan).setOnClickListener {
                selectMoney = 0
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<TextView>(R.id.tv_0yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_0yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            view.findViewById<TextView>(R.id.tv_2yuan).setOnClickListener {
                selectMoney = 2
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<TextView>(R.id.tv_2yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_2yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            view.findViewById<TextView>(R.id.tv_5yuan).setOnClickListener {
                selectMoney = 5
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<TextView>(R.id.tv_5yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_5yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            view.findViewById<TextView>(R.id.tv_10yuan).setOnClickListener {
                selectMoney = 10
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<TextView>(R.id.tv_10yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_10yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            view.findViewById<TextView>(R.id.tv_20yuan).setOnClickListener {
                selectMoney = 20
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                 view.findViewById<TextView>(R.id.tv_20yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_20yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            view.findViewById<TextView>(R.id.tv_50yuan).setOnClickListener {
                selectMoney = 50
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<TextView>(R.id.tv_50yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_50yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            view.findViewById<TextView>(R.id.tv_100yuan).setOnClickListener {
                selectMoney = 100
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<TextView>(R.id.tv_100yuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<TextView>(R.id.tv_100yuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
            }
            // Tapping the custom field sets selectMoney to -100, a value no preset uses, so the OK
            // handler knows to read the typed text.
            view.findViewById<EditText>(R.id.et_customyuan).setOnClickListener {
                // 如果是输入框，使selectMoney不等于任一值
                selectMoney = -100
                // 先消除所有颜色
                initYuanColor(context,view)
                // 再高亮显示的颜色
                view.findViewById<EditText>(R.id.et_customyuan)
                    .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_fg))
                view.findViewById<EditText>(R.id.et_customyuan)
                    .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_primary))
                // Switches the hint from "自定义" to "请输入" while selected; initYuanColor puts the old
                // hint back.
                view.findViewById<EditText>(R.id.et_customyuan).hint = "请输入"
            }

            // Passes the already inflated view rather than letting the dialog inflate the layout
            // again, so the listeners above belong to the content the user sees.
            val unlockMoneyDialog = MaterialDialog(context)
                .customView(
                    R.layout.content_unlock_money_dialog,
                    view,
                    false,
                    false,
                    false,
                    false
                )
                .cancelable(true)
                .let {
                    it.onDismiss {


                    }
                }

            // The dialog closes only on valid input; every validation error shows a toast and
            // leaves it open for another try.
            view.findViewById<TextView>(R.id.tv_yuan_dialog_ok).setOnClickListener {

                when (selectMoney) {
                    // 自定义
                    -100 -> {
                        // The custom amount must be non-empty and between 0 and 10000 inclusive.
                        // "10000" and "0" are accepted, while "10001" is rejected.
                        if (view.findViewById<EditText>(R.id.et_customyuan).text.length == 0) {
                            MyToastUtil.showError(context.applicationContext, "请先输入金额")
                        } else if (view.findViewById<EditText>(R.id.et_customyuan).text.toString()
                                .toInt() > 10000
                        ) {
                            // 金钱不能过大或过小
                            MyToastUtil.showError(context.applicationContext, "金额不能超过10000元")
                        } else if (view.findViewById<EditText>(R.id.et_customyuan).text.toString()
                                .toInt() < 0
                        ) {
                            MyToastUtil.showError(context.applicationContext, "金额不能低于0元")
                        } else {

                            // Saved under the same key read at the start, so the next opening
                            // highlights this amount in the custom field.
                            SPUtils.getInstance().put(
                                "jhjkhjkh4jkh4jkh4jkh4",
                                view.findViewById<EditText>(R.id.et_customyuan).text.toString()
                                    .toInt()
                            )
                            // Any other context only saves the value; textView is left untouched.
                            if (context is LockSettingActivity) {
                                textView.text =
                                    view.findViewById<EditText>(R.id.et_customyuan).text.toString() +
                                            "元"
                            }
                            unlockMoneyDialog.dismiss()
                        }
                    }
                    else -> {
                        // Preset amounts are saved as they are, with no range check.
                        SPUtils.getInstance().put(
                            "jhjkhjkh4jkh4jkh4jkh4", selectMoney
                        )
                        if (context is LockSettingActivity) {
                            textView.text = selectMoney.toString() + "元"
                        }

                        unlockMoneyDialog.dismiss()

                    }
                }
                // Runs after either branch, so the limit notice appears whenever 0 is the
                // confirmed choice, whether it came from a click or from the saved value.
                if (selectMoney == 0) {
                    ToastUtils.showLong("0元解锁有一定的次数限制，该限制可在“全局锁机设置”中进行调整。")
                }

            }
            // All listeners are attached before the dialog is shown, so the first tap already
            // works.
            unlockMoneyDialog
                .cornerRadius(8f)
                .show()
        }

        /**
         * 初始化
         * @param context 上下文
         * @param v 界面
         */
        fun initYuanColor(context: Context,v: View) {
            // Resets all seven options, the six presets and the custom field, to the grey
            // background and the text_4 theme colour. Callers highlight one option afterwards.
            v.findViewById<TextView>(R.id.tv_0yuan)
                 .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_0yuan)
                 .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            v.findViewById<TextView>(R.id.tv_2yuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_2yuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            v.findViewById<TextView>(R.id.tv_5yuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_5yuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            v.findViewById<TextView>(R.id.tv_10yuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_10yuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            v.findViewById<TextView>(R.id.tv_20yuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_20yuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            v.findViewById<TextView>(R.id.tv_50yuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_50yuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            v.findViewById<TextView>(R.id.tv_100yuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))
            v.findViewById<TextView>(R.id.tv_100yuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))
            // The custom field is reset like the presets, but its typed text is kept.
            v.findViewById<EditText>(R.id.et_customyuan)
                .setTextColor(getColorFromTheme(context, R.attr.custom_attr_app_text_4))

            v.findViewById<EditText>(R.id.et_customyuan)
                .setBackground(context.resources.getDrawable(R.drawable.shape_yuan_grey))

            // Restores the unselected hint that the custom-field listener changed.
            v.findViewById<EditText>(R.id.et_customyuan).hint = "自定义"
        }
    }

}
