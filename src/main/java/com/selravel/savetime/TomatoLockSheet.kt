/*
 * Shows a bottom sheet listing the user's saved tomato plans as chips and lets the user create,
 * sort, inspect, edit, clone, delete or start them. The chip list comes from the view model's
 * tomatoWithSubList LiveData, and each emission replaces tomatoList. That field is then the shared
 * source for the three-plan limit on non-VIP users and for the sort dialog. Tapping a chip opens a
 * detail dialog whose buttons route to the edit, clone, delete and start handlers, and each
 * handler dismisses that dialog once it acts. Starting a plan sums its work and rest lengths into
 * a planned duration and passes a LockHistory to the view model.
 */
package com.selravel.savetime

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.view.PermissionActivity
import com.selravel.savetime.mvvm.view.tab1lock.tomato.TomatoAdapter
import com.selravel.savetime.mvvm.view.tab1lock.tomato.edit.EditTomatoActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.formatRelativeTime
import com.selravel.savetime.utils.isLockRunning
import java.util.Calendar
import java.util.Collections

/**
 * Bottom sheet fragment whose views are created in onCreateView and wired in onViewCreated;
 * onStart forces the sheet to open fully expanded.
 */
class TomatoLockSheet : BaseSheetFragment() {

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var customView: View

    /**
     * Latest plan list from the view model, empty until the first LiveData emission; the quota
     * checks and the sort dialog read it.
     */
    private var tomatoList: List<TomatoWithSub> = ArrayList()
    /**
     * Rebuilds every chip from scratch on each emission; removeAllViews comes first so repeated
     * emissions do not stack duplicate chips. Each chip captures its own TomatoWithSub, so a click
     * opens the detail dialog for exactly that plan.
     */
    private fun renderTomatoList(tomatoList: List<TomatoWithSub>) {
        this.tomatoList = tomatoList
        customView.findViewById<ChipGroup>(R.id.cg_lock_tomato).removeAllViews()
        tomatoList.forEachIndexed { i, tomatoWithSub ->
            val chip = Chip(requireContext())
            chip.setChipBackgroundColorResource(R.color.colorLockTomatoChipGroup)
            chip.setTextColor(resources.getColor(R.color.colorLockTomatoChip))
            chip.text = tomatoWithSub.tomato.title
            chip.setOnClickListener {
                onChipClick(tomatoWithSub, it)
            }
            customView.findViewById<ChipGroup>(R.id.cg_lock_tomato).addView(chip)
        }
    }

    /**
     * Reads a video URL from preferences, falling back to the built-in default, and derives a MIME
     * type from the URL's file extension so an external player can claim the ACTION_VIEW intent.
     * If the extension is unknown, mimeType is null and the intent carries only the URI.
     */
    private fun openExplainVideo(view: View) {
        val url = SPUtils.getInstance().getString(
                "mjl;kl;kl;klwkelk;wke",
                "https://video.example/FunnyVideoFromDouyin.mp4"
            )

        // 获取视频类型
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        //用第三方的app播放视频
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(url), mimeType)
        }
        startActivity(intent)
    }

    /**
     * Hides the explanation card and stores false under the same preference key that onViewCreated
     * reads with a default of true, so the card stays hidden on later openings.
     */
    private fun hideExplain(view: View) {
        customView.findViewById<ConstraintLayout>(R.id.cl_tomato_explain).visibility = GONE
        SPUtils.getInstance().put("jjlkjkljlklkjdsdsd", false)
    }

    private fun onNewTomatoClick(view: View) {

        // The limit applies to non-VIP users once three plans exist. With tomatoList.size of 3, a
        // fourth plan sends the user to the VIP page tagged "3TomatoLimit", while a VIP user goes
        // straight to an empty EditTomatoActivity.
        if (tomatoList.size >= 3 && !MyUtil.isVIP(requireContext())) {
            val intent = Intent(requireContext(), VIP2Activity::class.java)
            intent.putExtra(IntentKeys.vipFrom(), "3TomatoLimit")
            startActivity(intent)
            MyToastUtil.showInfo(requireContext(), "VIP用户可创建3个以上番茄工作法")
        } else {
            startActivity(Intent(requireContext(), EditTomatoActivity::class.java))
        }
    }

    /**
     * Shows a drag-to-reorder dialog over a fresh adapter list filled from tomatoList. Drags
     * reorder that adapter copy, not tomatoList itself, and each move is persisted through the
     * callback's viewModel.updateTomato calls.
     */
    private fun showSortDialog(view: View) {
        val customView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_lock_tomato_drag, null)
        val dialog = MaterialDialog(requireContext()).customView(R.layout.dialog_lock_tomato_drag, customView)
            .cornerRadius(8f)

        val layoutManager = LinearLayoutManager(requireContext())
        customView.findViewById<RecyclerView>(R.id.rv_lock_tomato_drag).layoutManager = layoutManager

        val adapterList: ArrayList<TomatoWithSub> = ArrayList()
        val adapter = TomatoAdapter(R.layout.item_lock_tomato_drag, adapterList)
        adapter.animationEnable = true
        customView.findViewById<RecyclerView>(R.id.rv_lock_tomato_drag).adapter = adapter

        // 设置拖拽
        val callback = TomatoDragCallback(requireContext(), viewModel)
        // The helper must be attached before the dialog is shown; without it, long-pressing a row
        // would not start a drag.
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(customView.findViewById<RecyclerView>(R.id.rv_lock_tomato_drag))

        // addData copies the current plans into adapterList, so the adapter starts with the same
        // order as the chips.
        adapter.addData(tomatoList)
        adapter.notifyDataSetChanged()
        dialog.show()
    }

    private fun openVipCard(view: View) {
        val intent = Intent(requireContext(), VIP2Activity::class.java)
        intent.putExtra(IntentKeys.vipFrom(), "3TomatoCard")
        startActivity(intent)
    }

    /**
     * Lazily created and scoped to this fragment through the factory from InjectorUtil, so it is
     * first built when onViewCreated observes its list, not at construction.
     */
    private val viewModel: DayLimitViewModel by viewModels {
        InjectorUtil.getDayLimitModelFactory(requireContext())
    }

    private fun onChipClick(tomatoWithSub: TomatoWithSub, view: View) {
        showTomatoDialog(tomatoWithSub)
    }

    /**
     * Fills the detail dialog for one plan: title, predicted end time, work length, work count and
     * either the global-whitelist label or up to nine whitelist icons, then binds the four action
     * buttons.
     */
    @SuppressLint("SetTextI18n")
    private fun showTomatoDialog(tomatoWithSub: TomatoWithSub) {
        val customView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_lock_tomato, null)
        val dialog = MaterialDialog(requireContext()).customView(R.layout.dialog_lock_tomato, customView)
            .cornerRadius(8f)

        customView.findViewById<TextView>(R.id.et_dialog_lock_tomato_title).text =
            tomatoWithSub.tomato.title
        val currentTimeStamp = System.currentTimeMillis()
        // Total planned minutes are all work blocks plus a rest between blocks, with no rest after
        // the last one. Example: count 4, work 25, rest 5, long rest 15 every 2. That gives 25+5,
        // +25+15, +25+5, +25, for 125 minutes.
        var lenPlanStamp = 0L
        for (i in 1..tomatoWithSub.tomato.tomatoCount) {
            lenPlanStamp += tomatoWithSub.tomato.tomatoWorkLength
            if (i < tomatoWithSub.tomato.tomatoCount) {
                // Testing tomatoLongRestPerCount > 0 first avoids a modulo by zero and means a
                // value of 0 or less always uses the short rest. A count of 0 leaves the range
                // empty, so the total stays 0.
                lenPlanStamp += if (tomatoWithSub.tomato.tomatoLongRestPerCount > 0 && i % tomatoWithSub.tomato.tomatoLongRestPerCount == 0) {
                    tomatoWithSub.tomato.tomatoLongRestLength
                } else {
                    tomatoWithSub.tomato.tomatoRestLength
                }
            }
        }
        // Converts minutes to milliseconds, so the 125-minute example becomes 7,500,000 ms, which
        // is then added to the current time to get the predicted end.
        lenPlanStamp *= 60 * 1000L
        val predictEndStamp = currentTimeStamp + lenPlanStamp
        customView.findViewById<TextView>(R.id.tv_tomato_end_time).text = "预计结束时间：" + formatRelativeTime(
            Calendar.getInstance(),
            currentTimeStamp,
            predictEndStamp
        )
        customView.findViewById<TextView>(R.id.tv_dialog_lock_tomato_work_length).text =
            TimeUtil.formatHHMMSimple(tomatoWithSub.tomato.tomatoWorkLength)
        customView.findViewById<TextView>(R.id.tv_dialog_lock_tomato_work_count).text =
            "${tomatoWithSub.tomato.tomatoCount}个"
        // When the plan follows the global whitelist, all nine icon slots are cleared so icons
        // left from the layout or an earlier binding are not shown next to the label.
        if (tomatoWithSub.tomato.lockConfig.isWhiteFollowGlobal) {
            customView.findViewById<TextView>(R.id.tv_white_global).visibility = VISIBLE
            customView.findViewById<ImageView>(R.id.iv_global_white_1).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_2).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_3).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_4).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_5).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_6).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_7).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_8).setImageDrawable(null)
            customView.findViewById<ImageView>(R.id.iv_global_white_9).setImageDrawable(null)
        } else {
            customView.findViewById<TextView>(R.id.tv_white_global).visibility = GONE
            // Slots 0 to 8 each load one entry from whiteApps, with 9 as the shared slot count.
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_1),
                0,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_2),
                1,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_3),
                2,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_4),
                3,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_5),
                4,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_6),
                5,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_7),
                6,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_8),
                7,
                tomatoWithSub.whiteApps,
                9
            )
            MyUtil.loadIcon(
                requireContext(),
                customView.findViewById<ImageView>(R.id.iv_global_white_9),
                8,
                tomatoWithSub.whiteApps,
                9
            )
        }
        // Each handler receives the dialog so it can dismiss it after acting; the view argument is
        // passed along but not read.
        customView.findViewById<MaterialButton>(R.id.btn_dialog_lock_tomato_edit).setOnClickListener {
            editTomato(tomatoWithSub, dialog, it)
        }
        customView.findViewById<MaterialButton>(R.id.btn_dialog_lock_tomato_clone).setOnClickListener {
            cloneTomato(tomatoWithSub, dialog, it)
        }
        customView.findViewById<MaterialButton>(R.id.btn_dialog_lock_tomato_delete).setOnClickListener {
            deleteTomato(tomatoWithSub, dialog, it)
        }

        customView.findViewById<MaterialButton>(R.id.btn_dialog_lock_tomato_do).setOnClickListener {
            startTomato(tomatoWithSub, dialog, it)
        }
        dialog.show()
    }

    /**
     * Asks the view model to delete the plan and its linked data, then reports success and closes
     * the dialog without waiting for any result.
     */
    private fun deleteTomato(
        tomatoWithSub: TomatoWithSub,
        dialog: MaterialDialog,
        view: View,
    ) {
        viewModel.deleteTomatoWithSub(tomatoWithSub)
        ToastUtils.showLong("删除成功")
        dialog.dismiss()
    }

    /**
     * Starting proceeds only if all permissions are granted and no lock task is running, checked
     * in that order; either failure returns before anything is created and leaves the dialog open.
     */
    private fun startTomato(
        tomatoWithSub: TomatoWithSub,
        dialog: MaterialDialog,
        view: View,
    ) {
        //检查权限
        if (!PermissionUtil.hasAllPermission(requireActivity())) {
            // The application context is used for the error toast, and the permission screen is
            // then opened so the user can grant what is missing.
            MyToastUtil.showError(requireContext().applicationContext, "有未授予的权限")
            requireContext().startActivity(Intent(requireContext(), PermissionActivity::class.java))
            return
        }
        // 检查有木有在运行中的任务
        if (isLockRunning()) {
            ToastUtils.showShort("有一个锁机任务还在运行中")
            return
        }
        // Same duration formula as in showTomatoDialog; this recomputation means the stored plan
        // length can differ from the shown end time only by the moments between the two calls.
        var lenPlanStamp = 0L
        for (i in 1..tomatoWithSub.tomato.tomatoCount) {
            lenPlanStamp += tomatoWithSub.tomato.tomatoWorkLength
            if (i < tomatoWithSub.tomato.tomatoCount) {
                lenPlanStamp += if (tomatoWithSub.tomato.tomatoLongRestPerCount > 0 && i % tomatoWithSub.tomato.tomatoLongRestPerCount == 0) {
                    tomatoWithSub.tomato.tomatoLongRestLength
                } else {
                    tomatoWithSub.tomato.tomatoRestLength
                }
            }
        }
        lenPlanStamp *= 60 * 1000L
        val currentTimeStamp = System.currentTimeMillis()
        // The current timestamp fills both time slots and the planned length fills both length
        // slots, so the record starts with nothing elapsed. The plan's tomatoIndexId links the
        // history back to this plan.
        val lockHistory = LockHistory(
            0L,
            "番茄锁机中：" + tomatoWithSub.tomato.title,
            currentTimeStamp,
            currentTimeStamp,
            lenPlanStamp,
            lenPlanStamp,
            2,
            -1,
            tomatoWithSub.tomato.tomatoIndexId,
            "",
            false,
            false,
            false,
            false
        )
        // The dialog is dismissed only after createLockHistory has been called with the computed history.
        viewModel.createLockHistory(lockHistory)
        dialog.dismiss()
        ToastUtils.showShort("锁机即将启动")
    }


    private fun editTomato(
        tomatoWithSub: TomatoWithSub,
        dialog: MaterialDialog,
        view: View,
    ) {
        val intent = Intent(requireContext(), EditTomatoActivity::class.java)
        intent.putExtra("tomatoWithSub", tomatoWithSub)
        startActivity(intent)
        dialog.dismiss()
    }

    /**
     * Non-VIP users with three or more plans are sent to the VIP page and nothing is cloned,
     * mirroring the limit in onNewTomatoClick.
     */
    private fun cloneTomato(
        tomatoWithSub: TomatoWithSub,
        dialog: MaterialDialog,
        view: View,
    ) {
        val userHasVIP = MyUtil.isVIP(requireContext())
        if (!userHasVIP) {
            if (tomatoList.size >= 3) {
                val intent = Intent(requireContext(), VIP2Activity::class.java)
                intent.putExtra(IntentKeys.vipFrom(), "3TomatoLimit")
                startActivity(intent)
                MyToastUtil.showInfo(requireContext(), "VIP用户可创建3个以上番茄任务")
                return
            }
        }
        // The suffix is applied to the copy returned by deepCopy rather than to tomatoWithSub, so
        // a plan titled "Study" is saved as "Study（克隆）".
        val clone = tomatoWithSub.deepCopy()
        clone.tomato.title =  clone.tomato.title + "（克隆）"
        viewModel.createTomatoWithSub(clone)
        dialog.dismiss()
        MyToastUtil.showSuccess(requireContext(), "克隆成功")
    }

    companion object {
        fun newInstance(): TomatoLockSheet = TomatoLockSheet()
    }

    /**
     * Inflates without a parent and keeps the view in customView, which onStart and every handler
     * later read.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_lock_tomato, null)
        return customView
    }

    override fun onStart() {
        super.onStart()
        // 设置模态窗口背景为透明
        val parent = customView.parent as View
        // Reaching customView.parent in onStart relies on the sheet container being attached by
        // then; a null parent would make the cast throw.
        parent.setBackgroundColor(resources.getColor(R.color.colorTranslate))

        // 特别注意关键点，通过容器获取behavior
        bottomSheetBehavior = BottomSheetBehavior.from(parent)

        // 设置初始为展开状态
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the chip updates to the view's lifetime, so no
        // emission renders into views that were already destroyed.
        viewModel.tomatoWithSubList.observe(viewLifecycleOwner) {
            renderTomatoList(it)
        }
        // Defaults to true, so the explanation card shows until hideExplain has stored false.
        val hasWatch = SPUtils.getInstance().getBoolean(
            "jjlkjkljlklkjdsdsd",
            true
        )
        if (hasWatch) {
            customView.findViewById<ConstraintLayout>(R.id.cl_tomato_explain).visibility = VISIBLE
            customView.findViewById<ConstraintLayout>(R.id.cl_tomato_explain)
                .setOnClickListener { openExplainVideo(it) }
            customView.findViewById<ImageView>(R.id.iv_hide_tomato_explain).setOnClickListener { hideExplain(it) }
        } else {
            customView.findViewById<ConstraintLayout>(R.id.cl_tomato_explain).visibility = GONE
        }
        customView.findViewById<MaterialButton>(R.id.btn_lock_tomato_new)
            .setOnClickListener { onNewTomatoClick(it) }
        customView.findViewById<ImageView>(R.id.iv_lock_tomato_sort).setOnClickListener { showSortDialog(it) }

        // The VIP badge appears only for non-VIP users, and tapping it opens the VIP page tagged
        // "3TomatoCard".
        val userHasVIP2 = MyUtil.isVIP(requireContext().applicationContext)
        if (userHasVIP2) {
            customView.findViewById<TextView>(R.id.tv_vip_flag_tomato).visibility = GONE
        } else {
            customView.findViewById<TextView>(R.id.tv_vip_flag_tomato).visibility = VISIBLE
            customView.findViewById<TextView>(R.id.tv_vip_flag_tomato).setOnClickListener { openVipCard(it) }
        }

    }

    /**
     * Allows vertical drag and no swipe. Each move swaps two rows in the adapter data, exchanges
     * their trend values and saves both plans through the view model.
     */
    private class TomatoDragCallback(
        val context: Context,
        val viewModel: DayLimitViewModel
    ) : ItemTouchHelper.Callback() {

        //step 1 设置是否支持上下滑动事件（拖拽事件）和左右滑动事件（删除）
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            //1.如果需要支持拖拽（上下滑动交换位置）
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            //2.不支持左右滑动
            val slideFlags = 0
            // Swipe flags of 0 mean onSwiped is never triggered for these rows.
            return makeMovementFlags(dragFlags, slideFlags)
        }

        //step 2 拖拽时交换位置
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            //两个位置都在数据范围内才交换
            if (viewHolder.adapterPosition < (recyclerView.adapter as TomatoAdapter).data.size &&
                target.adapterPosition < (recyclerView.adapter as TomatoAdapter).data.size
            ) {
                //设置 move 效果，交换两个item的位置
                Collections.swap(
                    (recyclerView.adapter as TomatoAdapter).data,
                    viewHolder.adapterPosition,
                    target.adapterPosition
                )
                (recyclerView.adapter as TomatoAdapter).notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                // 重置 trend
                val holderItem: Tomato = (recyclerView.adapter as TomatoAdapter).data.get(viewHolder.adapterPosition).tomato
                val targetItem: Tomato = (recyclerView.adapter as TomatoAdapter).data.get(target.adapterPosition).tomato
                // After the list swap, the two rows' trend values are exchanged and both plans are
                // saved, so the stored ordering field follows the new visual order.
                val tempTrend = holderItem.trend
                holderItem.trend = targetItem.trend
                targetItem.trend = tempTrend
                viewModel.updateTomato(holderItem)
                viewModel.updateTomato(targetItem)
                return true
            }
            // Returns true even when a position is outside the data range, so the helper treats
            // that move as handled although nothing was swapped.
            return true
        }

        // 未启用侧滑，无操作
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        /**
         * Long-pressing any row starts a drag, so no separate drag handle is needed.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
