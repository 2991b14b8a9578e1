/*
 * Shows the user's timed lock schedules in an expanded bottom sheet and lets them create, view,
 * reorder, activate, deactivate, edit or delete them. The view model's scheduleWithSubList drives
 * everything: each emission is cached in schedules and rebuilt into one chip per schedule. Tapping
 * a chip opens a detail dialog whose buttons call the edit, delete and toggle handlers, each of
 * which first asks ScheduleGuard whether the schedule may be changed. The sort dialog feeds the
 * cached list to a drag-enabled adapter, and every drag step swaps the two schedules' trend values
 * and saves both through the shared view model.
 */
package com.selravel.savetime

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
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.view.PermissionActivity
import com.selravel.savetime.mvvm.view.tab1lock.schedule.ScheduleAdapter
import com.selravel.savetime.mvvm.view.tab1lock.schedule.edit.EditScheduleActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.TimeUtil
import java.util.Collections

class SavedTimeScheduleFragment : BaseBottomSheetFragment() {
    private lateinit var behavior: BottomSheetBehavior<View>
    private lateinit var customView: View
    /**
     * Created through the factory from InjectorUtil and scoped to this fragment, so the sheet and
     * its dialogs all read and write through the same LockViewModel instance.
     */
    private val viewModel: LockViewModel by viewModels<LockViewModel> {
        InjectorUtil.provideLockViewModelFactory(requireContext())
    }

    /**
     * Latest list from scheduleWithSubList. It stays empty until the first emission, so the
     * creation limit counts zero and the sort dialog shows no rows before data arrives.
     */
    private var schedules = listOf<ScheduleWithSub>()


    companion object {
        fun newInstance() = SavedTimeScheduleFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent so the returned view can be attached by the bottom sheet dialog;
        // customView is kept because onStart and onViewCreated both look views up through it.
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_lock_schedule, null)
        return customView
    }

    override fun onStart() {
        super.onStart()
        // By onStart the view is attached, so its parent is the sheet container that
        // BottomSheetBehavior.from needs; before attachment this cast would fail.
        val parent = customView.parent as View
        parent.setBackgroundColor(resources.getColor(R.color.colorTranslate))
        behavior = BottomSheetBehavior.from(parent)
        // Opens the sheet fully expanded instead of at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.scheduleWithSubList.observe(viewLifecycleOwner) {
            schedules = it
            // Clears the group before adding chips, so each new emission replaces the old chips
            // instead of appending duplicates.
            customView.findViewById<ChipGroup>(R.id.cg_lock_schedule).removeAllViews()
            it.forEach { scheduleWithSub ->
                val chip = Chip(requireContext())
                // Active schedules get the running icon and highlight colours; inactive ones get
                // the resting icon and muted colours.
                if (scheduleWithSub.schedule.validate) {
                    chip.setChipBackgroundColorResource(R.color.colorLockScheduleChipGroup)
                    chip.setTextColor(resources.getColor(R.color.colorLockScheduleChip))
                    chip.setChipIconResource(R.drawable.ic_running)
                    chip.setChipIconTintResource(R.color.colorLockScheduleChip)
                } else {
                    chip.setChipBackgroundColorResource(R.color.colorTextBackground)
                    chip.setTextColor(resources.getColor(R.color.colorThirdText))
                    chip.setChipIconResource(R.drawable.ic_resting)
                    chip.setChipIconTintResource(R.color.colorThirdText)
                }
                // A schedule that runs a tomato is labelled by start time only, with the linked
                // tomato's title or, when tomatoWithSub is null, a deleted marker.
                if (scheduleWithSub.schedule.useTomato) {
                    if (scheduleWithSub.tomatoWithSub == null){
                        chip.text = TimeUtil.formatHHMM(
                            scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                        ) + " 执行『已删除』"
                    }else{
                        chip.text = TimeUtil.formatHHMM(
                            scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                        ) + " 执行『 ${scheduleWithSub.tomatoWithSub!!.tomato!!.title}』"
                    }
                } else {
                    // Times are compared as minutes since midnight. For 22:30 to 07:00, 1350 >=
                    // 420, so the end is labelled as next day; for 08:00 to 17:00, 480 < 1020
                    // gives the same-day label. Equal start and end times also fall into the
                    // next-day branch.
                    if (scheduleWithSub.schedule.startHour * 60 + scheduleWithSub.schedule.startMinute >= scheduleWithSub.schedule.endHour * 60 + scheduleWithSub.schedule.endMinute) {
                        chip.text = "${
                            TimeUtil.formatHHMM(
                                scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                            )
                        } — 次日${
                            TimeUtil.formatHHMM(
                                scheduleWithSub.schedule.endHour, scheduleWithSub.schedule.endMinute
                            )
                        }"
                    } else {
                        chip.text = "${
                            TimeUtil.formatHHMM(
                                scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                            )
                        } — 当日${
                            TimeUtil.formatHHMM(
                                scheduleWithSub.schedule.endHour, scheduleWithSub.schedule.endMinute
                            )
                        }"
                    }
                }
                // The lambda captures this row's ScheduleWithSub, so the dialog works on the same
                // object the chip was built from.
                chip.setOnClickListener { onChipClick(scheduleWithSub, it) }
                customView.findViewById<ChipGroup>(R.id.cg_lock_schedule).addView(chip)
            }
        }

        customView.findViewById<MaterialButton>(R.id.btn_lock_schedule_new).setOnClickListener {
            onNewScheduleClick(it)
        }
        customView.findViewById<ImageView>(R.id.iv_lock_schedule_sort).setOnClickListener {
            onSortClick(it)
        }
        // The VIP check runs once per view creation, so a status change while the sheet is open is
        // not reflected until the view is rebuilt.
        if (MyUtil.isVIP(requireContext().applicationContext)) {
            customView.findViewById<TextView>(R.id.tv_vip_flag_schedule).visibility = View.GONE
        } else {
            customView.findViewById<TextView>(R.id.tv_vip_flag_schedule).visibility = View.VISIBLE
            customView.findViewById<TextView>(R.id.tv_vip_flag_schedule).setOnClickListener {
                onVipCardClick(it)
            }
        }
    }


    private fun onChipClick(scheduleWithSub: ScheduleWithSub, view: View) {
        showScheduleDialog(scheduleWithSub)
    }


    /**
     * Non-VIP users who already have three or more schedules are sent to the VIP screen, tagged
     * with a source string, and no editor opens. VIP users and anyone with fewer than three go
     * straight to EditScheduleActivity, which gets no scheduleWithSub extra. That missing extra is
     * what separates creating from editing in onEditClick.
     */
    private fun onNewScheduleClick(view: View) {
        if (schedules.size >= 3) {
            if (!MyUtil.isVIP(requireContext().applicationContext)) {
                val intent = Intent(requireContext(), VIP2Activity::class.java)
                intent.putExtra(IntentKeys.vipSourceKey(), "3ScheduleLimit")
                startActivity(intent)
                MyToastUtil.showInfo(
                    requireContext().applicationContext, message = "VIP用户可创建3个以上定时锁机"
                )
                return
            }
        }
        startActivity(Intent(requireContext().applicationContext, EditScheduleActivity::class.java))
    }

    /**
     * Builds a separate list dialog for reordering. The adapter starts empty and is filled from
     * the cached schedules, and the attached ItemTouchHelper saves each drag step immediately, so
     * closing the dialog needs no extra save.
     */
    private fun onSortClick(view: View) {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_lock_schedule_drag, null)
        val dialog = MaterialDialog(requireContext()).customView(
            R.layout.dialog_lock_schedule_drag, dialogView, false
        ).cornerRadius(literalDp = 8f)
        dialogView.findViewById<RecyclerView>(R.id.rv_lock_schedule_drag).layoutManager =
            LinearLayoutManager(requireContext())
        val mAdapter = ScheduleAdapter(R.layout.item_lock_schedule_drag, arrayListOf())
        mAdapter.animationEnable = true
        dialogView.findViewById<RecyclerView>(R.id.rv_lock_schedule_drag).adapter = mAdapter
        val callback = ScheduleDragCallback(requireContext(), getViewModel())
        ItemTouchHelper(callback).attachToRecyclerView(
            dialogView.findViewById<RecyclerView>(
                R.id.rv_lock_schedule_drag
            )
        )

        mAdapter.addData(schedules)
        mAdapter.notifyDataSetChanged()

        dialog.onDismiss {

        }
        dialog.show()

    }

    @JvmName("sharedViewModel") // the delegated viewModel property has a getViewModel() of its own
    private fun getViewModel(): LockViewModel {
        return viewModel
    }


    /**
     * Drag handling for the sort dialog. It holds the view model so each move can be saved as it
     * happens.
     */
    private class ScheduleDragCallback(
        val context: Context,
        val viewModel: LockViewModel,

        ) : ItemTouchHelper.Callback() {
        /**
         * Dragging starts on a long press, so the rows need no separate drag handle.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        /**
         * Only vertical drag directions are enabled and the swipe flags are 0, so rows can be
         * reordered but never swiped away.
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
        ):Int {
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                0
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {


            // Both adapter positions must fall inside the adapter's data before anything is
            // swapped or saved; otherwise nothing changes, though true is still returned.
            if (viewHolder.adapterPosition < (recyclerView.adapter as ScheduleAdapter).data.size && target.adapterPosition < (recyclerView.adapter as ScheduleAdapter).data.size) {
                // The swap is made in the adapter's own list first, then the adapter is told about
                // the move, so what is drawn matches the list the trend values are read from.
                Collections.swap(
                    (recyclerView.adapter as ScheduleAdapter).data,
                    viewHolder.adapterPosition,
                    target.adapterPosition
                )
                (recyclerView.adapter as ScheduleAdapter).notifyItemMoved(
                    viewHolder.adapterPosition, target.adapterPosition
                )

                // Exchange the sort order of both schedules and persist them
                val schedule1 =
                    (recyclerView.adapter as ScheduleAdapter).data[viewHolder.adapterPosition].schedule
                val schedule2 =
                    (recyclerView.adapter as ScheduleAdapter).data[target.adapterPosition].schedule
                // Trend follows position. If rows 0 and 1 have trends 5 and 9, dragging row 0 down
                // swaps the list, and the item now at row 0 (trend 9) takes 5 while the one at row
                // 1 takes 9. Both are then saved.
                val temp = schedule1.trend
                schedule1.trend = schedule2.trend
                schedule2.trend = temp
                viewModel.updateSchedule(schedule1)
                viewModel.updateSchedule(schedule2)
            }


            // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
            // drag for further steps.
            return true
        }


    }

    private fun onVipCardClick(it: View) {
        val intent = Intent(requireActivity(), VIP2Activity::class.java)
        // Same VIP screen as the creation limit, with a different source tag so the two entry
        // points can be told apart.
        intent.putExtra(IntentKeys.vipSourceKey(), "3ScheduleCard")
        startActivity(intent)
    }

    /**
     * Builds a fresh dialog for one schedule each time it is called. The title follows the same
     * rules as the chip text, and the weekday row, not-repeating label and toggle button text all
     * come from the schedule's fields. Each button handler gets the dialog so it can dismiss it
     * after acting.
     */
    fun showScheduleDialog(scheduleWithSub: ScheduleWithSub) {
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_lock_schedule, null)
        val dialog = MaterialDialog(requireContext()).customView(
            R.layout.dialog_lock_schedule, dialogView, false
        ).cornerRadius(literalDp = 8f)

        // Same title rules as the chips in onViewCreated; a change to one should be made to the
        // other.
        if (scheduleWithSub.schedule.useTomato) {
            if (scheduleWithSub.tomatoWithSub == null){
                dialogView.findViewById<TextView>(R.id.et_dialog_lock_schedule_title).text = TimeUtil.formatHHMM(
                    scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                ) + " 执行『已删除』"
            }else{
                dialogView.findViewById<TextView>(R.id.et_dialog_lock_schedule_title).text = TimeUtil.formatHHMM(
                    scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                ) + " 执行『 ${scheduleWithSub.tomatoWithSub!!.tomato!!.title}』"
            }
        } else {
            if (scheduleWithSub.schedule.startHour * 60 + scheduleWithSub.schedule.startMinute >= scheduleWithSub.schedule.endHour * 60 + scheduleWithSub.schedule.endMinute) {
                dialogView.findViewById<TextView>(R.id.et_dialog_lock_schedule_title).text = "${
                    TimeUtil.formatHHMM(
                        scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                    )
                } — 次日${
                    TimeUtil.formatHHMM(
                        scheduleWithSub.schedule.endHour, scheduleWithSub.schedule.endMinute
                    )
                }"
            } else {
                dialogView.findViewById<TextView>(R.id.et_dialog_lock_schedule_title).text = "${
                    TimeUtil.formatHHMM(
                        scheduleWithSub.schedule.startHour, scheduleWithSub.schedule.startMinute
                    )
                } — 当日${
                    TimeUtil.formatHHMM(
                        scheduleWithSub.schedule.endHour, scheduleWithSub.schedule.endMinute
                    )
                }"
            }
        }

        // For a repeating schedule, weekday views 1 to 7 map to Monday through Sunday, and each
        // gets the selected or unselected background. For a non-repeating schedule the weekdays
        // are left as the layout defines them and the not-repeating label is shown instead.
        if (scheduleWithSub.schedule.isRecycle) {
            if (scheduleWithSub.schedule.monday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_1).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_1).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }
            if (scheduleWithSub.schedule.tuesday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_2).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_2).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }
            if (scheduleWithSub.schedule.wednesday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_3).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_3).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }
            if (scheduleWithSub.schedule.thursday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_4).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_4).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }
            if (scheduleWithSub.schedule.friday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_5).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_5).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }
            if (scheduleWithSub.schedule.saturday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_6).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_6).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }
            if (scheduleWithSub.schedule.sunday) {
                dialogView.findViewById<TextView>(R.id.tv_week_select_7).setBackgroundResource(
                    R.drawable.bg_week_select
                )
            } else {
                dialogView.findViewById<TextView>(R.id.tv_week_select_7).setBackgroundResource(
                    R.drawable.bg_week_not_select
                )
            }

            dialogView.findViewById<TextView>(R.id.tv_schedule_not_recycle).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.tv_schedule_not_recycle).visibility = View.VISIBLE
        }

        // The button shows the action it will perform: deactivate when the schedule is active,
        // activate when it is not.
        if (scheduleWithSub.schedule.validate) {
            dialogView.findViewById<MaterialButton>(R.id.btn_dialog_lock_schedule_do).text = "取消激活"

        } else {
            dialogView.findViewById<MaterialButton>(R.id.btn_dialog_lock_schedule_do).text = "激活"
        }
        dialogView.findViewById<MaterialButton>(R.id.btn_dialog_lock_schedule_edit)
            .setOnClickListener {
                onEditClick(scheduleWithSub, dialog, it)
            }
        dialogView.findViewById<MaterialButton>(R.id.btn_dialog_lock_schedule_delete)
            .setOnClickListener {
                onDeleteClick(scheduleWithSub, dialog, it)
            }
        dialogView.findViewById<MaterialButton>(R.id.btn_dialog_lock_schedule_do)
            .setOnClickListener {
                onToggleClick(scheduleWithSub, dialog, it)
            }

        dialog.show()

    }

    /**
     * Flips validate on the shared object and saves it. Only turning a schedule on requires every
     * permission; turning it off always proceeds, unless ScheduleGuard blocks the change first.
     */
    private fun onToggleClick(
        scheduleWithSub: ScheduleWithSub, dialog: MaterialDialog, it: View
    ) {
        if (ScheduleGuard.isEditLocked(scheduleWithSub)){
            MyToastUtil.showError(requireContext().applicationContext, message = "该定时任务设置了在开始前1小时内禁止修改")
            return
        }
        if (!scheduleWithSub.schedule.validate) {
            // When permissions are missing, the user is sent to PermissionActivity and the
            // schedule stays inactive, with the dialog left open.
            if (!PermissionUtil.hasAllPermission(requireActivity())) {
                MyToastUtil.showError(
                    requireContext().applicationContext, message = "有未授予的权限"
                )
                startActivity(Intent(requireContext(), PermissionActivity::class.java))
                return
            }
        }
        // Mutates the same ScheduleWithSub instance the chip and dialog were built from before
        // saving, so the toast below reads the new state.
        scheduleWithSub.schedule.validate = !scheduleWithSub.schedule.validate
        getViewModel().updateSchedule(scheduleWithSub.schedule)
        if (scheduleWithSub.schedule.validate) {
            ToastUtils.showLong("已激活")
        } else {
            ToastUtils.showLong("已取消激活")
        }
        dialog.dismiss()
    }

    /**
     * Deletion goes straight through the view model with no confirmation step, once ScheduleGuard
     * allows it.
     */
    private fun onDeleteClick(
        scheduleWithSub: ScheduleWithSub, dialog: MaterialDialog, it: View
    ) {
        if (ScheduleGuard.isEditLocked(scheduleWithSub)){
            MyToastUtil.showError(requireContext().applicationContext, message = "该定时任务设置了在开始前1小时内禁止修改")
            return
        }
        getViewModel().deleteScheduleWithSub(scheduleWithSub)
        ToastUtils.showLong("删除成功")
        dialog.dismiss()
    }

    /**
     * Passes the whole ScheduleWithSub under the "scheduleWithSub" key, which lets
     * EditScheduleActivity open in edit mode rather than create mode. The dialog is closed only
     * when the editor is actually launched.
     */
    private fun onEditClick(
        scheduleWithSub: ScheduleWithSub, dialog: MaterialDialog, it: View
    ) {
        if (ScheduleGuard.isEditLocked(scheduleWithSub)){
            MyToastUtil.showError(requireContext().applicationContext, message = "该定时任务设置了在开始前1小时内禁止修改")
            return
        }else{
            val intent = Intent(requireContext(), EditScheduleActivity::class.java)
            intent.putExtra("scheduleWithSub", scheduleWithSub)
            startActivity(intent)
            dialog.dismiss()
        }
    }


    /**
     * Adds nothing beyond the superclass. The schedule observer is bound to viewLifecycleOwner, so
     * it is removed together with the view.
     */
    override fun onDestroyView() {

        super.onDestroyView()
    }
}
