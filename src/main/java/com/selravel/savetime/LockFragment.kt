/*
 * Drives the lock tab screen. It inflates fragment_lock, wires click handlers that open lock
 * modes, settings, VIP and permission pages, and fills a seven-column grid of allowed apps from
 * LockViewModel's LiveData. Each resume records page analytics, reloads the daily quote card from
 * lockRepository, and runs checkOpen, which walks a chain of SPUtils flags to decide which
 * onboarding prompt or promotion to show. Like and share requests run on the IO dispatcher and
 * switch to Main before touching views, then call refreshWellKnowWord so the counts come from the
 * server. The root view v must be inflated in onCreateView before lazyInit or any callback reads
 * it.
 */
package com.selravel.savetime

import android.appwidget.AppWidgetManager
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
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.LoginActivity
import com.selravel.savetime.mvvm.view.PermissionActivity
import com.selravel.savetime.mvvm.view.tab1lock.ShareWordActivity
import com.selravel.savetime.mvvm.view.tab1lock.punch_card.PunchCardActivity
import com.selravel.savetime.mvvm.view.tab1lock.setting.LockSettingActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.mvvm.view.widget.DenyUninstallAppWidget
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.checkRunState
import com.selravel.savetime.utils.getAppIcon
import com.selravel.savetime.utils.logoutAll
import com.selravel.savetime.utils.openFromMarket
import com.selravel.savetime.utils.toastTodo
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keys under which newInstance stores its two strings in the arguments Bundle and onCreate reads
 * them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LockFragment : BaseFragment() {
    private var argParam1: String? = null
    private var argParam2: String? = null
    /**
     * Root view from onCreateView; every handler looks up children through it, so touching it
     * before onCreateView throws UninitializedPropertyAccessException, as with any lateinit.
     */
    private lateinit var v: View
    private val TAG = "LockFragment"
    /**
     * Created lazily by the viewModels delegate with the factory from InjectorUtils; it supplies
     * the LiveData observed in lazyInit and the lockRepository used by the network calls.
     */
    private val viewModel: LockViewModel by viewModels {
        InjectorUtils.provideLockViewModelFactory(requireContext())
    }
    /**
     * Last lists received from the view model observers; the grid itself is rebuilt from the
     * argument each time.
     */
    private var whiteApps: List<WhiteApp>? = null
    private var lockRecords: List<AppInfo>? = null
    /**
     * Snapshot of the current quote from the last successful refreshWellKnowWord; onLikeClick and
     * onShareClick compute their provisional counts from these. wellKnowId stays -1 until that
     * first success, so a like or share before it sends -1.
     */
    private var starred: Boolean = false
    private var starCount: Int = 0
    private var shareCount: Int = 0
    private var wellKnowId: Int = -1

    /**
     * Rebuilds the allowed-app grid from scratch: toggles the empty notice, clears the GridLayout,
     * adds one icon cell per app, then adds blank cells so the first row is always seven wide.
     */
    private fun updateWhiteGrid(list: List<WhiteApp>) {
        if (list.size == 0) {
            v.findViewById<TextView>(R.id.tv_white_empty_notice)
                .visibility = View.VISIBLE
        } else {
            v.findViewById<TextView>(R.id.tv_white_empty_notice).visibility =
                View.GONE
        }
        whiteApps = list
        val gl = v.findViewById<GridLayout>(R.id.gl_lock_white)
        // Removing the old children first keeps repeated LiveData emissions from stacking
        // duplicate cells.
        gl.removeAllViews()
        var index = 0
        list.forEach {
            // Inflated with a null parent, so the layout params passed to addView below decide its
            // placement.
            val textView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_gridlayout_selected, null)
            textView.findViewById<ImageView>(R.id.iv_app_icon)
                .setImageDrawable(getAppIcon(it.pkg))
            // Cells fill row by row, seven per row: index 9 lands in row 9/7 = 1, column 9%7 = 2.
            // The 1f weights let rows and columns share spare space.
            val gp = GridLayout.LayoutParams(
                GridLayout.spec(index / 7, 1f),
                GridLayout.spec(index % 7, 1f)
            )
            // Zero width combined with a column weight makes the seven columns split the grid
            // width evenly instead of sizing to the icon.
            gp.width = 0
            gl.addView(textView, gp)
            index++
        }
        // Pad the grid with empty cells
        for (i in 0..6 - list.size) {
            // The range 0..6-list.size pads the grid out to seven cells. Three apps give i = 0..3,
            // which is four blanks in columns 3 to 6. With seven or more apps the range is empty
            // and no padding is added.
            val textView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_gridlayout_selected, null)
            // Blank cells continue the numbering after the last app, so they sit in the same row
            // and fill the columns the apps left free.
            val gp = GridLayout.LayoutParams(
                GridLayout.spec((list.size + i) / 7, 1f),
                GridLayout.spec((list.size + i) % 7, 1f)
            )
            gp.width = 0
            gl.addView(textView, gp)
        }
    }

    private fun onPunchCardClick(view: View) {
        startActivity(Intent(requireContext(), PunchCardActivity::class.java))
    }


    /**
     * checkRunState gates this and the other entry points; when it returns false the click does
     * nothing.
     */
    private fun openLockSetting(view: View) {
        if (checkRunState()) {
            startActivity(Intent(requireContext(), LockSettingActivity::class.java))
        }
    }

    /**
     * Opens the VIP page tagged with its source, then sets the flag that checkOpen reads to hide
     * the VIP card on later resumes.
     */
    private fun openVipPage(view: View) {
        Intent(requireContext(), VIP2Activity::class.java).let {
            it.putExtra(IntentKeys.fromKey(), "LockFragmentCard")
            startActivity(it)
        }
        SPUtils.getInstance().put("kl;kklklklkrkltkr;tk;ra", true)
    }

    /**
     * Fires the share request in the background and opens ShareWordActivity at once without
     * waiting for it. On a 200 reply the count shows shareCount + 1 until the refresh replaces it
     * with the server's number; other codes toast the reply message.
     */
    private fun onShareClick(view: View){
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = viewModel.lockRepository.shareWellKnowWord(wellKnowId)
                // Repository work stays on IO; views and toasts are touched only after switching
                // to Main.
                withContext(Dispatchers.Main) {
                    if (response.code == 200) {
                        v.findViewById<TextView>(R.id.tv_lock_share_count)
                            .text = (shareCount + 1).toString()
                        refreshWellKnowWord()

                    } else {
                        MyToastUtil.showInfo(requireContext().applicationContext, response.msg)
                    }
                }
            } catch (e: Exception) {
                // Network or parsing errors are reported as a short toast with the exception
                // message rather than ending the coroutine with an uncaught exception.
                ToastUtils.showShort(e.message)
            }
        }
        startActivity(Intent(requireActivity(), ShareWordActivity::class.java))
    }

    private fun openPrivacyPage(view: View) {
        if (checkRunState()) {
            startActivity(Intent(requireActivity(), PermissionActivity::class.java))
        }
    }

    /**
     * A result of 1 from checkAllPermission sends the user to PermissionActivity, 0 and 2 fall
     * through to the sheet, and any other value drops the click. onTomatoClick and onScheduleClick
     * use the same gate.
     */
    private fun onFastLockClick(view: View) {
        if (checkRunState()) {
            when (PermissionUtil.checkAllPermission(requireActivity(), true)) {
                0 -> {

                }
                1 -> {
                    startActivity(Intent(requireActivity(), PermissionActivity::class.java))
                    return
                }
                2 -> {

                }
                else -> return
            }
            // The bottom sheet goes on the parent fragment manager under a fixed tag.
            LockFastBottomSheet.newInstance()
                .show(requireFragmentManager(), "fastBottomSheetFragment")
        }
    }

    /**
     * Same permission gate as onFastLockClick, then opens TomatoLockSheet.
     */
    private fun onTomatoClick(view: View) {
        if (checkRunState()) {
            when (PermissionUtil.checkAllPermission(requireActivity(), true)) {
                0 -> {

                }
                1 -> {
                    startActivity(Intent(requireActivity(), PermissionActivity::class.java))
                    return
                }
                2 -> {

                }
                else -> return
            }
            TomatoLockSheet.newInstance()
                .show(requireFragmentManager(), "tomatoBottomSheetFragment")
        }
    }

    /**
     * Same permission gate as onFastLockClick, then opens SavedTimeScheduleFragment as a sheet.
     */
    private fun onScheduleClick(view: View) {
        if (checkRunState()) {
            when (PermissionUtil.checkAllPermission(requireActivity(), true)) {
                0 -> {

                }
                1 -> {
                    startActivity(Intent(requireActivity(), PermissionActivity::class.java))
                    return
                }
                2 -> {

                }
                else -> return
            }
            SavedTimeScheduleFragment.newInstance()
                .show(requireFragmentManager(), "scheduleBottomSheetFragment")
        }
    }

    private fun onWhiteClick(view: View) {
        if (checkRunState()) {
            // Passes an empty string to create; what that argument selects is decided inside
            // WhiteAppBottomSheet.
            WhiteAppBottomSheet.create("")
                .show(requireFragmentManager(), "whiteBottomSheetFragment")
        }
    }


    /**
     * Wires each card and icon to its handler and subscribes to the view model's lists. Observing
     * with viewLifecycleOwner ties the subscriptions to the current view, so they end when that
     * view is destroyed.
     */
    override fun lazyInit() {
        v.findViewById<ImageView>(R.id.iv_punch_card)
            .setOnClickListener { onPunchCardClick(it) }
        v.findViewById<TextView>(R.id.tv_lock_punch)
            .setOnClickListener { onToastTodo(it) }
        v.findViewById<ImageView>(R.id.iv_lock_like)
            .setOnClickListener { onLikeClick(it) }
        v.findViewById<ImageView>(R.id.iv_lock_share)
            .setOnClickListener { onShareClick(it) }
        v.findViewById<ConstraintLayout>(R.id.cl_lock_privacy)
            .setOnClickListener { openPrivacyPage(it) }
        v.findViewById<ConstraintLayout>(R.id.cl_lock_fast)
            .setOnClickListener { onFastLockClick(it) }
        v.findViewById<ConstraintLayout>(R.id.cl_lock_tomato)
            .setOnClickListener { onTomatoClick(it) }
        v.findViewById<ConstraintLayout>(R.id.cl_lock_schedule)
            .setOnClickListener { onScheduleClick(it) }
        v.findViewById<ConstraintLayout>(R.id.cl_lock_white2)
            .setOnClickListener { onWhiteClick(it) }
        viewModel.whiteAppList.observe(viewLifecycleOwner, {
            updateWhiteGrid(it)
        })
        viewModel.lazyAppList.observe(viewLifecycleOwner, {
            onRecordsLoaded(it)
        })
        v.findViewById<ConstraintLayout>(R.id.cl_lock_setting)
            .setOnClickListener { openLockSetting(it) }
        v.findViewById<ConstraintLayout>(R.id.cl_vip_lock)
            .setOnClickListener { openVipPage(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            argParam1 = it.getString(ARG_PARAM1)
            argParam2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Only inflates and stores the root; listeners and observers are attached later, in lazyInit.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.fragment_lock, container, false)
        return v
    }

    /**
     * Pairs with onPageStart in onResume under the same page name, so the analytics library can
     * time the visit.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LockFragment")
    }

    /**
     * Each return to the tab reloads the quote card and runs the next pending onboarding step.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("LockFragment")
        refreshWellKnowWord()
        checkOpen()
    }

    /**
     * Holds the first-lock feedback dialog so that a later checkOpen can see whether it is still
     * showing.
     */
    private var feedbackDialog: MaterialDialog? = null

    // Shows the next pending onboarding prompt, one step per call
    private fun checkOpen() {
        // Flags are read on IO, and every dialog and view change switches to Main. The first step
        // that applies returns from the coroutine, so later steps wait for another call.
        lifecycleScope.launch(Dispatchers.IO) {
            // Step 1 shows the permission tip only while flag "1" is unset and the required
            // permissions are missing. Once the permissions exist, the step is skipped even with
            // the flag unset. Closing the tip sets the flag.
            if (!SPUtils.getInstance().getBoolean("1", false)) {
                if (!PermissionUtil.hasMustPermission(requireContext())) {
                    withContext(Dispatchers.Main) {
                        TipDialog.Builder(requireActivity()).setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setAlign(Align.CENTER)
                            .setSizeMode(SizeMode.MINIMUM)
                            .setRadius(0)
                            .setShape(ShapeType.RECTANGLE)
                            .setShadow(true)
                            .setBlur(true)
                            .setMessage("使用惜时时间管理需要先授予一些必要权限。")
                            .attachTo(
                                v.findViewById<ConstraintLayout>(R.id.cl_lock_privacy)
                            ).setTag("1").setOnClose {
                                SPUtils.getInstance().put("1", true)
                            }
                            .show()
                    }
                    // Stopping here keeps step 2 and everything after it hidden while the
                    // permission tip is pending.
                    return@launch
                }
            }
            // Step 2 sets flags "3" and "4" before the fast-lock tip is shown, and sets flag "2"
            // only when the tip is closed, so a tip that was never closed returns on the next
            // resume.
            if (!SPUtils.getInstance().getBoolean("2", false)) {
                SPUtils.getInstance().put("3", true)
                SPUtils.getInstance().put("4", true)
                withContext(Dispatchers.Main) {
                    TipDialog.Builder(requireActivity()).setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setAlign(Align.CENTER)
                        .setSizeMode(SizeMode.MINIMUM)
                        .setRadius(0)
                        .setShape(ShapeType.RECTANGLE)
                        .setShadow(true)
                        .setBlur(true)
                        .setMessage("先来尝试一个最简单的锁机吧，选择您想锁定的时长，并点击“执行”。")
                        .attachTo(
                            v.findViewById<ConstraintLayout>(R.id.cl_lock_fast)
                        ).setTag("2").setOnClose {
                            SPUtils.getInstance().put("2", true)
                        }
                        .show()
                }
                return@launch
            }
            // Nothing past the tips runs until "hasLocked" is true.
            if (!SPUtils.getInstance().getBoolean("hasLocked", false)) {
                return@launch
            }
            // Step 3 asks for feedback on the first lock. Every button path sets "8"; the lukewarm
            // answer and the refusal to rate call checkOpen again, so the next step shows at once.
            if (!SPUtils.getInstance().getBoolean("8", false)) {
                withContext(Dispatchers.Main) {
                    // A resume while it is still open leaves the one prompt in place.
                    if (feedbackDialog?.isShowing == true) return@withContext
                    val builder = AlertDialogBuilder(this@LockFragment)
                    builder.setTitle("恭喜")
                    builder.setMessage("您已经完成了第一次锁机\n感觉怎么样？")
                    builder.setCancelable(false)
                    builder.setPositiveButton("还不错") {
                        SPUtils.getInstance().put("8", true)
                        val rateBuilder = AlertDialogBuilder(this@LockFragment)
                        rateBuilder.setTitle("来自开发者的请求")
                        rateBuilder.setMessage(
                            "如果您觉得我们的产品还不错，能否请您给我们一个五星好评，您的好评是我们前进的最大动力。"
                        )
                        rateBuilder.setCancelable(false)
                        // Opens the store listing for this package, with a web page given as the
                        // second argument to openFromMarket.
                        rateBuilder.setPositiveButton("给个好评") {
                            SPUtils.getInstance().put("8", true)
                            rateBuilder.requireContext().openFromMarket(
                                AppUtils.getAppPackageName(),
                                "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppUtils.getAppPackageName()
                            )
                        }
                        rateBuilder.setNegativeButton("不给") {
                            SPUtils.getInstance().put("8", true)
                            checkOpen()
                        }
                        rateBuilder.show()
                    }
                    builder.setNegativeButton("一般般") {
                        SPUtils.getInstance().put("8", true)
                        checkOpen()
                    }
                    feedbackDialog = builder.show()
                }
                return@launch
            } else if (!SPUtils.getInstance().getBoolean("12", false)) {
                withContext(Dispatchers.Main) {
                    SPUtils.getInstance().put("12", true)
                    val builder = AlertDialogBuilder(this@LockFragment)
                    builder.setTitle("恭喜")
                    builder.setMessage("恭喜您完成了新手引导\n现在去尝试一下其它功能吧！")
                    builder.setCancelable(true)
                    builder.setPositiveButton("好的") {
                        checkOpen()
                    }
                    builder.show()
                }
                return@launch
            } else if (!SPUtils.getInstance().getBoolean("sjkjkjekljkrjkfd", false)) {
                withContext(Dispatchers.Main) {
                    MyUtil.forceShowChooseMoneyDialog(
                        requireContext(),
                        TextView(requireContext())
                    )
                    SPUtils.getInstance().put("sjkjkjekljkrjkfd", true)
                }
                return@launch
            } else {
                // With every step done, the VIP card is shown unless openVipPage has set its flag
                // or the stored int equals 2, in which case the card is hidden.
                if (!SPUtils.getInstance().getBoolean("kl;kklklklkrkltkr;tk;ra", false) && SPUtils.getInstance()
                        .getInt("jmhkjhktygjhjkhj", 0) != 2
                ) {
                    withContext(Dispatchers.Main) {
                        v.findViewById<ConstraintLayout>(R.id.cl_vip_lock)
                            .visibility = View.VISIBLE
                        val giftPicUrl = SPUtils.getInstance()
                            .getString("jhjehjkwhjkhjkehwjk", "")
                        // An empty stored picture URL falls back to the iv_zuanshi icon. Otherwise
                        // the gift image is loaded with Glide and its caption is read from another
                        // stored string.
                        if (giftPicUrl.isEmpty()) {
                            v.findViewById<ImageView>(R.id.iv_vip_item_gift_img2).visibility =
                                View.GONE
                            v.findViewById<TextView>(R.id.tv_vip_item_gift_text2).visibility =
                                View.GONE
                            v.findViewById<ImageView>(R.id.iv_zuanshi).visibility =
                                View.VISIBLE
                        } else {
                            v.findViewById<ImageView>(R.id.iv_vip_item_gift_img2).visibility =
                                View.VISIBLE
                            v.findViewById<TextView>(R.id.tv_vip_item_gift_text2).visibility =
                                View.VISIBLE
                            v.findViewById<ImageView>(R.id.iv_zuanshi).visibility =
                                View.GONE
                            Glide.with(requireActivity()).load(giftPicUrl)
                                .into(v.findViewById<ImageView>(R.id.iv_vip_item_gift_img2))
                            v.findViewById<TextView>(R.id.tv_vip_item_gift_text2).text =
                                SPUtils.getInstance()
                                    .getString("hljrkjwekljrkljkljrlw", "")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        v.findViewById<ConstraintLayout>(R.id.cl_vip_lock)
                            .visibility = View.GONE
                    }
                }
            }
            // Reached only through the final branch above. When the stored flag is true and the
            // int is not 2, a one-off dialog offers VIP2Activity with its own source tag; the flag
            // is cleared below either way.
            if (SPUtils.getInstance().getBoolean("23jklj2k3jkjklj", false) && SPUtils.getInstance()
                    .getInt("jmhkjhktygjhjkhj", 0) != 2
            ) {
                withContext(Dispatchers.Main) {
                    val builder = AlertDialogBuilder(this@LockFragment)
                    builder.setTitle("温馨提示")
                    builder.setMessage(
                        "您刚刚使用了罚金解锁，为降低您的损失，已缴纳的罚金在24小时以内可用于升级永久版VIP，如有需要，可前往升级。"
                    )
                    builder.setCancelable(false)
                    builder.setPositiveButton("去升级") {
                        Intent(
                            builder.requireContext(),
                            VIP2Activity::class.java
                        ).let {
                            it.putExtra(
                                IntentKeys.fromKey(),
                                "LockFragment罚金解锁后提示升级SVIP"
                            )
                            builder.startActivity(
                                it
                            )
                        }
                    }
                    builder.setNegativeButton("再等等") {

                    }
                    builder.show()
                }
            }
            // Cleared on every pass that gets here, so the dialog shows at most once each time the
            // flag is set.
            SPUtils.getInstance().put("23jklj2k3jkjklj", false)
        }
    }

    /**
     * Only caches the latest list; nothing in this screen draws it.
     */
    private fun onRecordsLoaded(list: List<AppInfo>) {
        lockRecords = list
    }

    private fun onToastTodo(view: View) {
        toastTodo()
    }

    /**
     * Toggles the like on the server. On a 200 reply the icon and count flip from the cached
     * state: for example, starCount 5 and not yet liked shows 6 with a red icon.
     * refreshWellKnowWord then overwrites both with the server's values.
     */
    private fun onLikeClick(view: View) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = viewModel.lockRepository.starWellKnowWord(wellKnowId)
                withContext(Dispatchers.Main) {
                    if (response.code == 200) {
                        // starred still holds the state from before the request, so true here
                        // means this call removed the like.
                        if (starred) {
                            v.findViewById<TextView>(R.id.tv_lock_like_count)
                                .text = (starCount - 1).toString()
                            v.findViewById<ImageView>(R.id.iv_lock_like)
                                .setColorFilter(resources.getColor(R.color.colorWhiteBackground))
                            ToastUtils.showShort("已取消点赞")
                        } else {
                            v.findViewById<TextView>(R.id.tv_lock_like_count)
                                .text = (starCount + 1).toString()
                            v.findViewById<ImageView>(R.id.iv_lock_like)
                                .setColorFilter(resources.getColor(R.color.colorRed))
                            ToastUtils.showShort("已点赞")
                        }
                        refreshWellKnowWord()

                    } else {
                        // Failure codes show an error toast with the server message and leave the
                        // view as it was.
                        MyToastUtil.showError(requireContext().applicationContext, response.msg)
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }

    /**
     * Loads the quote card unless the stored int is -1, its default when missing, in which case
     * nothing is requested. A 200 reply updates the cached id, counts and all card views; 20002
     * and 20003 log out and go to LoginActivity; other codes are ignored.
     */
    private fun refreshWellKnowWord() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (SPUtils.getInstance().getInt("jlkjlijidsajlkjds", -1) == -1) {
                    return@launch
                }
                val response = viewModel.lockRepository.fetchWellKnowWord()
                withContext(Dispatchers.Main) {
                    when (response.code) {
                        200 -> {
                            // The !! throws if a 200 reply has no data; the catch below turns that
                            // into a toast.
                            val data = response.data!!
                            // Cached so that like and share act on this quote and start from its
                            // counts.
                            wellKnowId = data.wellKnowWordRepositoryId
                            starred = data.isStar
                            starCount = data.star
                            shareCount = data.share
                            if (starred) {
                                v.findViewById<ImageView>(R.id.iv_lock_like)
                                    .setColorFilter(resources.getColor(R.color.colorRed))
                            } else {
                                v.findViewById<ImageView>(R.id.iv_lock_like)
                                    .setColorFilter(resources.getColor(R.color.colorWhiteBackground))
                            }
                            v.findViewById<TextView>(R.id.tv_lock_card1_title).text =
                                "已加入" + data.hasJoinedDays + "天"
                            v.findViewById<TextView>(R.id.tv_lock_how_many).text =
                                data.onlineNumber.toString() + "人锁机中"
                            v.findViewById<TextView>(R.id.tv_lock_words).text =
                                data.word.toString()
                            v.findViewById<TextView>(R.id.tv_lock_words_author).text =
                                "——" + data.author
                            v.findViewById<TextView>(R.id.tv_lock_like_count).text =
                                data.star.toString()
                            v.findViewById<TextView>(R.id.tv_lock_share_count).text =
                                data.share.toString()
                            Glide.with(this@LockFragment).load(data.imgUrl)
                                .into(v.findViewById<ImageView>(R.id.imageView8))
                            // Word, author and image URL are saved before DenyUninstallAppWidget
                            // is asked to update its widgets.
                            SPUtils.getInstance().put("qwdfdsfdfdfdf", data.word)
                            SPUtils.getInstance().put("hgffdjfjghfghf", data.author)
                            SPUtils.getInstance().put("erejkljkljkljkjkjkl", data.imgUrl)
                            DenyUninstallAppWidget.updateWidget(
                                requireContext(),
                                AppWidgetManager.getInstance(requireContext())
                            )
                        }
                        20002, 20003 -> {
                            // logoutAll runs on IO, and the toast, navigation and finish wait for
                            // it back on Main.
                            withContext(Dispatchers.IO) {
                                logoutAll()
                            }
                            ToastUtils.showShort(response.msg)
                            startActivity(Intent(requireContext(), LoginActivity::class.java))
                            // Finishing the host activity keeps back navigation from returning to
                            // this tab after logout.
                            requireActivity().finish()
                        }
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort(e.message)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The factory puts both strings into the arguments Bundle, so they survive recreation and
     * onCreate can read them back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LockFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
