/*
 * Shows a dialog that loads a punch-card summary from the API when its view is created, then fills
 * in the lock count, an image, the streak days, this session's duration, the total locked time and
 * the share count. The caller sets the elapsed time and the OK and cancel listeners before showing
 * it, because onCreateView decides which buttons are visible from whichever listeners exist at
 * that moment. Confirm passes the loaded message, the typed word, the elapsed time and the share
 * checkbox state to OkListener. The share checkbox state is kept in SPUtils, so it carries over to
 * later dialogs.
 */
package com.selravel.savetime

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.selravel.savetime.mvvm.model.net.api.PunchCardMsg
import com.selravel.savetime.utils.TimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When the framework recreates the fragment it uses the no-arg constructor, so the host and the
 * listeners are then all null.
 */
class PunchCardDialog() : BaseDialogFragment() {
    private lateinit var rootView: View//根布局
    /**
     * Session length in milliseconds. It is shown as whole seconds, so 90500 becomes 90, and it is
     * passed unchanged to onPunchConfirmed. It stays 0 if never set.
     */
    private var elapsedMillis: Long = 0

    fun setElapsedMillis(elapsedMillis: Long) {
        this.elapsedMillis = elapsedMillis
    }

    /**
     * Null until a fetch returns code 200 with data. Confirm will not report anything without it.
     * A later successful refresh replaces it.
     */
    private var punchCardMsg: PunchCardMsg? = null

    //定义变量
    private var activity: AppCompatActivity? = null
    private var fragment: Fragment? = null

    /**
     * The secondary constructors each set one host. With neither set, showDialog does nothing.
     */
    constructor(activity: AppCompatActivity) : this() {
        this.activity = activity
    }

    @SuppressLint("ValidFragment")
    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    //显示对话框
    fun showDialog() {
        // Each host is tried. With exactly one set, the dialog is shown once under the tag
        // "NormalDialog".
        activity?.supportFragmentManager?.let { super.show(it, "NormalDialog") }
        fragment?.requireFragmentManager()?.let { super.show(it, "NormalDialog") }
    }

    interface OkListener {
        /**
         * shared is the checkbox state read at the moment the user confirms.
         */
        fun onPunchConfirmed(msg: PunchCardMsg, word: String, elapsed: Long, shared: Boolean)
    }

    //重新加载
    private fun onRefreshClick(view: View) {
        // Fields already on screen stay as they are unless the new fetch succeeds and overwrites
        // them.
        refreshCard()
    }
    //确定
    private fun onConfirmClick(view: View) {
        // With no listener, nothing is reported, but the dialog still dismisses below.
        if (okListener != null) {
            if (punchCardMsg == null) {
                ToastUtils.showShort("未获取到完整锁机信息，请检查网络")

            } else {
                if (rootView.findViewById<EditText>(R.id.et_punch_card_word).text == null) {
                    okListener?.onPunchConfirmed(
                        punchCardMsg!!, "",
                        elapsedMillis,
                        rootView.findViewById<CheckBox>(R.id.cb_if_share).isChecked
                    )
                } else {
                    okListener?.onPunchConfirmed(
                        punchCardMsg!!,
                        rootView.findViewById<EditText>(R.id.et_punch_card_word).text.toString(),
                        elapsedMillis,
                        rootView.findViewById<CheckBox>(R.id.cb_if_share).isChecked
                    )
                }
            }
        }
        // Runs on every path, including when the message is missing, so retrying needs the dialog
        // to be reopened.
        dismiss()
    }

    private var okListener: OkListener? = null

    /**
     * Must be set before onCreateView, or the OK button stays hidden.
     */
    fun setOkListener(okListener: OkListener) {
        this.okListener = okListener
    }

    //取消
    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun refreshCard() {
        // The request runs on IO, and the view updates switch to Main. A response other than 200,
        // or null data, leaves the view untouched without any message.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val api = ApiClient.api
                val apiResponse = api.getPunchCardMsg()
                if (apiResponse.code == 200) {
                    val msg = apiResponse.data
                    if (msg != null) {
                        punchCardMsg = msg
                        // Views are touched only on Main. If the dialog is detached by then,
                        // requireContext throws and the catch below swallows it. With integer
                        // seconds, a total length of 7300 shows as 2h, 150 as 2m and 45 as 45s.
                        withContext(Dispatchers.Main) {
                            //锁机次数
                            rootView.findViewById<TextView>(R.id.tv_punch_card_lock_number).text =
                                "第${msg.lockNumber}次锁机"
                            //背景图
                            Glide.with(requireContext()).load(msg.imgUrl)
                                .into(rootView.findViewById<ImageView>(R.id.iv_punch_card_img))
                            //续铁天数
                            rootView.findViewById<TextView>(R.id.tv_punch_card_1_1).text =
                                "${msg.goOnLock}天"
                            //锁机时长
                            rootView.findViewById<TextView>(R.id.tv_punch_card_2_1).text =
                                TimeUtil.formatHHMMSimpleEn((elapsedMillis / 1000).toInt())
                            //锁定总时长
                            if (msg.totalLength / 60 / 60 > 0) {
                                //至少3600s
                                rootView.findViewById<TextView>(R.id.tv_punch_card_3_1).text =
                                    "${msg.totalLength / 60 / 60}h"
                            } else if (msg.totalLength / 60 > 0) {
                                //至少60s
                                rootView.findViewById<TextView>(R.id.tv_punch_card_3_1).text =
                                    "${msg.totalLength / 60}m"
                            } else {
                                //不足60s
                                rootView.findViewById<TextView>(R.id.tv_punch_card_3_1).text =
                                    "${msg.totalLength}s"
                            }
                            //分享人数
                            rootView.findViewById<CheckBox>(R.id.cb_if_share).text =
                                "分享到社交网络（已有${msg.shareCount}人次分享过）"
                            //是否分享
                            rootView.findViewById<CheckBox>(R.id.cb_if_share).isChecked =
                                SPUtils.getInstance().getBoolean("nmnnmnemddsdnrmner", true)
                            // The listener is attached after the stored value is restored, so
                            // restoring does not write back. The stored value defaults to true,
                            // and each toggle saves it. Each refresh reads the value again and
                            // attaches the listener again.
                            rootView.findViewById<CheckBox>(R.id.cb_if_share)
                                .setOnCheckedChangeListener { buttonView, isChecked ->
                                    SPUtils.getInstance().put("nmnnmnemddsdnrmner", isChecked)
                                }
                        }
                    }
                }
            } catch (e: Exception) {
                //加载失败时忽略
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assumes the fragment is shown as a dialog, since the double-bang calls throw if the
        // dialog or its window is null.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //将布局转换成View对象
        rootView = inflater.inflate(R.layout.dialog_punch_card, container, false)
        // The fetch fills the views later, asynchronously, so the listeners below are attached
        // before any data arrives.
        refreshCard()
        //重新刷新
        rootView.findViewById<ImageView>(R.id.iv_refresh_card).setOnClickListener(this::onRefreshClick)
        //设置了确定监听时显示确定按钮
        if (okListener != null) {
            // Visibility is decided only here, so a listener set after this point does not reveal
            // its button.
            rootView.findViewById<TextView>(R.id.tv_dialog_normal_ok).visibility = View.VISIBLE
        }
        //设置了取消监听时显示取消按钮
        if (cancelListener != null) {
            rootView.findViewById<TextView>(R.id.tv_dialog_normal_cancel).visibility = View.VISIBLE
        }
        // Both click handlers are attached even when the buttons are not visible.
        rootView.findViewById<TextView>(R.id.tv_dialog_normal_ok).setOnClickListener(this::onConfirmClick)
        rootView.findViewById<TextView>(R.id.tv_dialog_normal_cancel).setOnClickListener(this::onCancelClick)
        return rootView
    }
    /**
     * Only whether it is null is checked, to show the cancel button. It is never invoked, and
     * cancel just dismisses.
     */
    private var cancelListener: CancelListener? = null

    fun setCancelListener(cancelListener: CancelListener) {
        this.cancelListener = cancelListener
    }


    override fun onStart() {
        val attributes: WindowManager.LayoutParams = dialog!!.window!!.attributes
        // The dialog is 90% of the screen width, so 1080 px becomes 972. It is applied before
        // super.onStart.
        attributes.width = (resources.displayMetrics.widthPixels * 0.9f).toInt()
        dialog!!.window!!.attributes = attributes
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
