/*
 * Shows the user's quick-lock presets (Fast) as chips in an expanded bottom sheet and lets them
 * create, edit, delete, reorder and start them. LockViewModel LiveData drives the UI: each
 * fast-list emission rebuilds the chips and caches the list in fastList. The new-preset limit
 * check and the sort dialog both read that cache. Tapping "new" or a chip opens one dialog with
 * hour and minute pickers, which share a pair of IntRef holders with the save, delete and start
 * buttons. Starting a lock creates a LockHistory record, but only after the permission,
 * running-lock and zero-duration checks pass.
 */
package com.selravel.savetime

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.PermissionActivity
import com.selravel.savetime.mvvm.view.custom.TimePickerView
import com.selravel.savetime.mvvm.view.tab1lock.fast.FastAdapter
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.formatRelativeTime
import com.selravel.savetime.utils.isLockRunning
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import kotlin.jvm.internal.Ref.IntRef

class LockFastBottomSheet : BaseSheetFragment() {


    /**
     * Assigned in onStart, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<View>
    /**
     * Set in onCreateView; onStart, onViewCreated and every dialog helper read it, so it must
     * exist before they run.
     */
    private lateinit var customView: View

    // 创建视图缓存
    val viewCache: MutableMap<Int, View?> = LinkedHashMap()


    /**
     * Replaced on every fast-list emission; onNewFastClick checks its size and onSortClick loads
     * it into the drag list.
     */
    private var fastList: List<Fast> = ArrayList<Fast>()
    /**
     * Overwritten with the latest white-app list each time the observer fires.
     */
    private var whiteAppList: List<WhiteApp> = ArrayList<WhiteApp>()


    /**
     * The factory lambda runs lazily on first access to model, so model needs an attached context
     * and is first used from onViewCreated.
     */
    private val model: LockViewModel by viewModels {
        InjectorUtil.provideLockViewModelFactory(requireContext())
    }

    /**
     * 伴生对象
     */
    companion object {

        /**
         * 创建实例的静态方法
         */
        fun newInstance(
        ): LockFastBottomSheet {

            // Takes no arguments; all state comes from the view model once the view exists.
            return LockFastBottomSheet()
        }


    }


    /**
     * 创建视图
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without a parent, which is what the InflateParams suppression covers; the
        // reference is kept so onStart can reach the container it gets attached to.
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_lock_fast, null)
        return customView
    }

    override fun onStart() {
        super.onStart()
        // By onStart the view is attached, so parent is non-null; BottomSheetBehavior.from throws
        // IllegalArgumentException if that parent does not carry a BottomSheetBehavior in
        // CoordinatorLayout params.
        val parentView = customView.parent as View

        parentView.setBackgroundColor(resources.getColor(R.color.colorTranslate))
        sheetBehavior = BottomSheetBehavior.from(parentView)
        // Forcing STATE_EXPANDED here, rather than once, re-expands the sheet on every start,
        // including after returning from the VIP or permission screens.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * 视图创建完成
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner so the observers detach when the view is destroyed and do
        // not touch a stale customView.
        model.whiteAppList.observe(viewLifecycleOwner) {
            updateWhiteApps(it)
        }

        // Each emission fully rebuilds the chips through renderFastChips.
        model.getFastList().observe(viewLifecycleOwner) {
            renderFastChips(it)
        }

        customView.findViewById<MaterialButton>(R.id.btn_lock_fast_new).setOnClickListener {
            onNewFastClick(it)
        }

        customView.findViewById<ImageView>(R.id.iv_lock_fast_sort).setOnClickListener {
            onSortClick(it)
        }
        // VIP status is read only when the view is created, so the badge does not change until the
        // view is recreated.
        if (MyUtil.isVIP(requireContext().applicationContext)) {
            customView.findViewById<TextView>(R.id.tv_vip_flag_fast).visibility = View.GONE
        } else {
            customView.findViewById<TextView>(R.id.tv_vip_flag_fast).visibility = View.VISIBLE
            customView.findViewById<TextView>(R.id.tv_vip_flag_fast).setOnClickListener {
                onVipFlagClick(it)
            }
        }

    }

    /**
     * 排序规则
     */
    private class FastDragCallback : ItemTouchHelper.Callback {
        /**
         * Held so each drag move can persist reordered items through the view model.
         */
        val context: Context
        val viewModel: LockViewModel

        constructor(context: Context, model: LockViewModel) : super() {
            this.context = context
            this.viewModel = model
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Only vertical drag is allowed, and swipe flags are 0, so onSwiped is never
            // triggered.
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Both positions must fall inside the adapter's data before swapping; otherwise
            // nothing changes, but the method still returns true.
            if (viewHolder.adapterPosition < (recyclerView.adapter as FastAdapter).data.size && target.adapterPosition < (recyclerView.adapter as FastAdapter).data.size) {
                Collections.swap(
                    (recyclerView.adapter as FastAdapter).data,
                    viewHolder.adapterPosition,
                    target.adapterPosition
                );
                (recyclerView.adapter as FastAdapter).notifyItemMoved(
                    viewHolder.adapterPosition,
                    target.adapterPosition
                )
                // The two items trade trend values so the stored ordering follows the drag. For
                // example, if A has trend 1 and B has trend 2, after the swap A has 2 and B has 1,
                // and both are written back through startFast.
                val m1 = (recyclerView.adapter as FastAdapter).data[viewHolder.adapterPosition]
                val m2 = (recyclerView.adapter as FastAdapter).data[target.adapterPosition]
                val temp = m1.trend
                m1.trend = m2.trend
                m2.trend = temp
                viewModel.startFast(m1)
                viewModel.startFast(m2)
            }

            // Returning true tells ItemTouchHelper the move was handled, so the drag continues.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        /**
         * Drag starts on long press, with no separate drag handle.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return true//长按时可拖动
        }

    }

    /**
     * 创建预计结束时间
     */
    private fun formatEndTime(hour: Int, minute: Int): String {
        val nowTime = System.currentTimeMillis()
        val now = Calendar.getInstance()
        // Converts the duration to milliseconds. For example, 1 h 30 min is 90 × 60 × 1000 =
        // 5,400,000 ms. The largest picker value, 1439 min, gives 86,340,000 ms, which fits in Int
        // before it is added to the Long now.
        return "预计结束时间：" + formatRelativeTime(now, nowTime, nowTime + (hour * 60 + minute) * 60 * 1000)
    }

    /**
     * 创建快捷锁机chips
     */
    private fun renderFastChips(list: List<Fast>) {
        // The cache is updated before the chips are rebuilt; removeAllViews stops repeated
        // emissions from stacking duplicate chips.
        fastList = list
        customView.findViewById<ChipGroup>(R.id.cg_lock_fast).removeAllViews()
        list.forEach { fast ->
            val chip = Chip(requireContext())
            chip.setChipBackgroundColorResource(R.color.colorLockFastChipGroup)
            chip.setTextColor(resources.getColor(R.color.colorLockFastChip))
            // fast.length is treated as minutes throughout, matching the /60 and %60 split in
            // showFastDialog.
            chip.text = TimeUtil.formatHHMMSimple(fast.length)

            // Each chip captures its own Fast, so tapping it edits that exact object.
            chip.setOnClickListener { f ->
                onChipClick(fast, f)
            }
            customView.findViewById<ChipGroup>(R.id.cg_lock_fast).addView(chip)
        }
    }

    /**
     * 点击新建
     */
    private fun onNewFastClick(view: View) {
        // Non-VIP users with three or more presets are sent to the VIP screen instead. For
        // example, with size 3 and no VIP the method returns before the dialog opens. VIP users
        // have no limit here.
        if (fastList.size >= 3 && !MyUtil.isVIP(requireContext().applicationContext)) {
            val intent = Intent(requireContext(), VIP2Activity::class.java)
            intent.putExtra(IntentKeys.key(), "3FastLimit")
            requireContext().startActivity(intent)
            MyToastUtil.showInfo(requireContext().applicationContext, "VIP用户可创建3个以上快捷锁机")
            return
        }
        // flag 0 marks create mode, and the new Fast's default length seeds the pickers.
        showFastDialog(Fast(), 0)
    }

    /**
     * 排序弹窗
     */
    private fun onSortClick(it: View) {
        // The view is inflated up front and handed to customView so its children can be wired
        // before show.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_lock_fast_drag, null)
        val dialog = MaterialDialog(requireContext())
            .customView(viewRes = R.layout.dialog_lock_fast_drag, view = view, scrollable = false, horizontalPadding = false, noVerticalPadding = false, dialogWrapContent = false)
            .cornerRadius(8f)
        val linearLayoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rv_lock_fast_drag).layoutManager = linearLayoutManager

        // The adapter starts empty and is filled from fastList below; drag swaps act on the
        // adapter's data list.
        val adapter = FastAdapter(R.layout.item_lock_fast_drag, ArrayList<Fast>())
        adapter.animationEnable = true
        view.findViewById<RecyclerView>(R.id.rv_lock_fast_drag).adapter = adapter

        // The callback receives the model so every accepted move is persisted immediately, not on
        // dismiss.
        val duplicate = FastDragCallback(requireContext(), model)
        val touchHelper = ItemTouchHelper(duplicate)
        touchHelper.attachToRecyclerView(view.findViewById<RecyclerView>(R.id.rv_lock_fast_drag))
        adapter.addData(fastList)
        adapter.notifyDataSetChanged()
        dialog.onDismiss { }
        dialog.show()
    }

    /**
     * Same VIP screen as the limit redirect, but tagged with a different source key.
     */
    private fun onVipFlagClick(it: View) {
        val intent = Intent(requireActivity(), VIP2Activity::class.java)
        intent.putExtra(IntentKeys.key(), "3FastCard")
        startActivity(intent)
    }

    /**
     * 快捷锁机弹窗
     */
    private fun showFastDialog(fast: Fast, flag: Int) {
        // Fresh IntRef holders per dialog let the picker listeners and button lambdas share
        // mutable hour and minute values. For example, length 95 gives hour 1 and minute 35.
        val hourTemp = IntRef()
        hourTemp.element = fast.length / 60
        val minuteTemp = IntRef()
        minuteTemp.element = fast.length % 60

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_lock_fast, null)
        view.findViewById<TextView>(R.id.tv_fast_end_time).text = formatEndTime(hourTemp.element, minuteTemp.element)
        val dialog = MaterialDialog(requireContext())
            .customView(
                viewRes = R.layout.dialog_lock_fast,
                view = view,
                scrollable = false,
                horizontalPadding = false,
                noVerticalPadding = false,
                dialogWrapContent = false
            )
            .cornerRadius(8f)
        // Index i holds the label for i ("00" to "23"), so text.toInt() in the listener returns
        // the numeric hour, and setSelected can take the hour value directly as an index.
        val listHour: MutableList<String?> = ArrayList()
        for (i in 0..23) {
            if (i < 10) {
                listHour.add("0$i")
            } else {
                listHour.add(i.toString())
            }
        }
        view.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).setData(listHour)
        view.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour)
            .setOnSelectListener { text: String ->
                onHourSelected(
                    hourTemp,
                    view,
                    minuteTemp,
                    text
                )
            }
        // Same scheme as the hours: position i holds the two-digit label for minute i, from 0 to
        // 59.
        val listMinute: MutableList<String?> = ArrayList()
        for (i in 0..59) {
            if (i < 10) {
                listMinute.add("0$i")
            } else {
                listMinute.add(i.toString())
            }
        }
        view.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute).setData(listMinute)
        view.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute)
            .setOnSelectListener { text: String ->
                onMinuteSelected(
                    minuteTemp,
                    view,
                    hourTemp,
                    text
                )
            }

        // Preselects the pickers from the preset, relying on each list's index being equal to its
        // value.
        view.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).setSelected(fast.length / 60)
        view.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute).setSelected(fast.length % 60)

        view.findViewById<MaterialButton>(R.id.btn_dialog_lock_fast_save).setOnClickListener {
            onSaveClick(hourTemp, minuteTemp, fast, flag, dialog, it)
        }
        // Create mode (flag 0) hides delete; flag 1 comes from tapping an existing chip.
        if (flag == 0) {
            view.findViewById<MaterialButton>(R.id.btn_dialog_lock_fast_delete).visibility = View.GONE
        } else {
            view.findViewById<MaterialButton>(R.id.btn_dialog_lock_fast_delete).setOnClickListener {
                deleteFast(fast, dialog, it)
            }
        }
        // Starting uses the current picker values and does not save them to the preset first.
        view.findViewById<MaterialButton>(R.id.btn_dialog_lock_fast_do).setOnClickListener {
            startLock(hourTemp, minuteTemp, dialog, it)
        }
        dialog.show()
    }

    /**
     * 删除快捷锁机
     */
    private fun deleteFast(fast: Fast, dialog: MaterialDialog, it: View) {
        // Removes the preset through the view model and closes the dialog.
        model.deleteFast(fast)
        dialog.dismiss()
    }

    /**
     * 启动快捷锁机
     */
    private fun startLock(hourTemp: IntRef, minuteTemp: IntRef, dialog: MaterialDialog, it: View) {
        // Missing permissions send the user to PermissionActivity instead of starting anything.
        if (PermissionUtil.hasAllPermission(requireActivity())) {
            // Only one lock may run at a time; a running lock blocks a new one.
            if (isLockRunning()) {
                ToastUtils.showShort("有一个锁机任务还在运行中")
                return
            }
            // Duration in milliseconds. For example, 0 h 25 min gives 1,500,000. Zero is rejected
            // because both pickers can sit at "00".
            val now = (((hourTemp.element * 60 + minuteTemp.element)) * 60 * 1000).toLong()
            if (now == 0L) {
                ToastUtils.showLong("时间不能设置为0")
                return
            }
            val time = System.currentTimeMillis()
            // The current time is passed twice and the duration twice, with the minute count and
            // type flag 1 between them.
            val history = LockHistory(
                0, "简单锁机中：" + TimeUtil.formatHHMM(hourTemp.element * 60 + minuteTemp.element), time, time, now, now,
                1, (hourTemp.element * 60 + minuteTemp.element), "", "",
                isPatternStatusBarNotFinish = false,
                isAllowShowPop = false,
                isPatternPiP_CardShowPhone = false,
                isPatternPiP_CardShowPop = false
            )
            // Records the lock through the view model; the dialog closes and the toast only
            // announces the start.
            model.createLockHistory(history)
            dialog.dismiss()
            ToastUtils.showShort("锁机即将启动")
        } else {
            MyToastUtil.showError(requireContext().applicationContext, "有未授予的权限")
            requireActivity().startActivity(Intent(requireContext(), PermissionActivity::class.java))
        }
    }

    /**
     * 小时选择完成
     */
    private fun onHourSelected(
        hourTemp: IntRef,
        view: View,
        minuteTemp: IntRef,
        text: String
    ) {
        // Picker text such as "05" parses to 5; the end-time label is recomputed with the other
        // holder's current value.
        hourTemp.element = text.toInt()
        view.findViewById<TextView>(R.id.tv_fast_end_time).text = formatEndTime(hourTemp.element, minuteTemp.element)
    }

    /**
     * 分钟选择完成
     */
    private fun onMinuteSelected(
        minuteTemp: IntRef,
        view: View,
        hourTemp: IntRef,
        text: String
    ) {
        // Mirrors onHourSelected for minutes: for example, "45" parses to 45 and the label
        // refreshes.
        minuteTemp.element = text.toInt()
        view.findViewById<TextView>(R.id.tv_fast_end_time).text = formatEndTime(hourTemp.element, minuteTemp.element)
    }

    /**
     * 点击保存
     */
    private fun onSaveClick(
        hourTemp: IntRef,
        minuteTemp: IntRef,
        fast: Fast,
        flag: Int,
        dialog: MaterialDialog,
        it: View
    ) {
        // Total minutes. For example, 2 h 0 min gives 120; 0 is rejected so a preset cannot have
        // zero length.
        val min = hourTemp.element * 60 + minuteTemp.element
        if (min == 0) {
            ToastUtils.showLong("时间不能设置为0")
            return
        }
        // Mutates the passed Fast itself. Create mode inserts it, while edit mode writes it back
        // through startFast, the same call the drag callback uses.
        fast.length = min
        if (flag == 0) {
            model.createFast(fast)
            ToastUtils.showLong("创建成功")
        } else {
            model.startFast(fast)
            ToastUtils.showLong("修改成功")
        }
        dialog.dismiss()
    }

    /**
     * 白名单更新
     */
    private fun updateWhiteApps(list: List<WhiteApp>) {
        whiteAppList = list
    }

    /**
     * 点击chip
     */
    private fun onChipClick(fast: Fast, v: View) {
        // Opens the dialog in edit mode (flag 1) on the chip's existing preset.
        showFastDialog(fast, 1)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Cache-first lookup. Null results are not stored, so a missing id is searched again next
     * time, and null is returned while no view exists.
     */
    override fun getViewById(viewId: Int): View? {
        return viewCache[viewId] ?: run {
            val tempView = view?.findViewById<View?>(viewId)
            if (tempView != null) viewCache[viewId] = tempView
            tempView
        }
    }

    /**
     * Clearing the cache on view destruction stops stale views from the old hierarchy being
     * returned after recreation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


}
