/*
 * A bottom sheet for editing a whitelist of apps: a five-column grid of installed apps and a
 * horizontal strip of the apps already whitelisted. Taps in the grid add entries, taps in the
 * strip open a menu to delete an entry or set its time limit, and long-press drags reorder the
 * strip. Every edit is made in place on the caller's `whiteList`, and the registered
 * `DataChangedListener` is told about adds, deletes and reorders. The grid is filled from the view
 * model's `lazyAppList`, diffed off the main thread.
 */
package com.selravel.savetime

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.tab1lock.whiteapp.AppInfoAdapter
import com.selravel.savetime.mvvm.view.tab1lock.whiteapp.WhiteAppAdapter
import com.selravel.savetime.utils.dpToPixel
import com.selravel.savetime.utils.secondToSimpleHm
import com.wang.avi.AVLoadingIndicatorView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * `whiteList` belongs to the caller and is never copied. Once `onViewCreated` runs it is also the
 * strip adapter's backing list, so the caller sees every add, delete and reorder directly.
 */
class WhiteBottomSheetFragment(val whiteList: MutableList<WhiteApp>) : BaseSheetFragment() {

    private lateinit var customView: View
    private val tag = "WhiteBottomSheet"

    private lateinit var mBehavior: BottomSheetBehavior<View>

    /**
     * An app counts as a duplicate when both `pkg` and `mainActivity` match an existing entry. A
     * new entry gets -1 as its third constructor argument, the same value the clear-limit callback
     * writes to `maxLen`.
     */
    private fun onAppItemClick(whiteAdapter:WhiteAppAdapter,adapter:BaseQuickAdapter<*, *>,view: View, position: Int){
        val item = adapter.data[position] as AppInfo
        var isDuplicated = false
        for(app in whiteList){
            if(app.pkg == item.pkg && app.mainActivity == item.mainActivity){
                ToastUtils.showShort("${item.appName}无需重复添加")
                isDuplicated = true
            }
        }
        if(!isDuplicated){
            LogUtils.e(item)
            val whiteApp = WhiteApp(item.pkg,item.mainActivity,-1)
            whiteList.add(whiteApp)
            // The index `whiteList.size-1` is correct only because `whiteList` is the strip
            // adapter's own data list, so the appended item really sits at that adapter position.
            whiteAdapter.notifyItemInserted(whiteList.size-1)
            listener?.onDataChanged()
            ToastUtils.showShort("${item.appName}添加成功")
        }
    }

    /**
     * Opens `WhiteAppMenu` for the tapped entry. The callbacks capture `position` and the row
     * `view` at tap time, and they edit the entry object and that row in place rather than
     * rebinding the list.
     */
    private fun onWhiteItemClick(whiteAdapter:WhiteAppAdapter,adapter:BaseQuickAdapter<*, *>,view: View, position: Int){
        val item = adapter.data[position] as WhiteApp
        WhiteAppMenu(this).apply {
            setWhiteApp(item)
            setOnDeleteListener(object : WhiteAppMenu.DeleteCallback {
                override fun onclick() {
                    whiteAdapter.data.removeAt(position)
                    whiteAdapter.notifyItemRemoved(position)
                    listener?.onDataChanged()
                }
            })
            setOnClearLimitListener(object : WhiteAppMenu.ClearLimitCallback {
                override fun onclick() {
                    item.maxLen = -1
                    view.findViewById<TextView>(R.id.tv_app_limit).visibility = View.GONE
                }
            })
            setOnLimitListener(object : WhiteAppMenu.LimitCallback {
                // `len` is multiplied by 60 before formatting as seconds, so it is taken as
                // minutes; for example, `len` 90 is shown as 5400 seconds.
                override fun onLimitSet(len: Int) {
                    item.maxLen = len
                    view.findViewById<TextView>(R.id.tv_app_limit).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_app_limit).text = (len*60).secondToSimpleHm()
                }
            })
            show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the layout's root layout params are not applied here.
        // `onStart` sizes the sheet's container instead.
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_lock_white, null)
        return customView
    }

    /**
     * The sheet container only exists once the dialog is attached, so sizing happens here rather
     * than in `onCreateView`.
     */
    override fun onStart() {
        super.onStart()
        val parentView = customView.parent as View
        parentView.setBackgroundColor(resources.getColor(R.color.colorTranslate))
        // Height is the activity content height minus a stored dp value (default 32) run through
        // `dpToPixel`. For example, if the content is 2000 px and the offset converts to 96 px,
        // the sheet is 1904 px tall.
        parentView.layoutParams.height =
            (requireActivity() as AppCompatActivity).findViewById<ViewGroup>(android.R.id.content).height -
                    SPUtils.getInstance().getFloat("kjlkjkjkljkjk2jk2jkl2j3kljlkj5kl4j", 32.0f).dpToPixel().toInt()
        mBehavior = BottomSheetBehavior.from(parentView)
        // Forcing `STATE_EXPANDED` opens the sheet at that full height instead of its peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private lateinit var recyclerview : RecyclerView
    private lateinit var selectedRecyclerView : RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerview = customView.findViewById(R.id.rv_lock_global_white)
        selectedRecyclerView = customView.findViewById(R.id.rv_lock_global_white_selected)

        recyclerview.layoutManager = GridLayoutManager(requireContext(), 5)
        selectedRecyclerView.layoutManager = LinearLayoutManager(requireContext(),
            RecyclerView.HORIZONTAL,
            false)

        // Both adapters start empty. The grid gets data later from `updateAppList`, and the strip
        // is switched to `whiteList` at the end of this method.
        val mApplicationList = ArrayList<AppInfo>()
        val myAdapter  = AppInfoAdapter(R.layout.item_bottom_sheet_edit, mApplicationList)
        myAdapter.animationEnable = true

        val whiteAppList = ArrayList<WhiteApp>()
        val whiteAdapter  = WhiteAppAdapter(R.layout.item_bottom_sheet_edit_selected, whiteAppList)
        whiteAdapter.animationEnable = true

        // The listener is read once, here, when the drag callback is built. `setListener` must
        // therefore be called before the view is created, or drag reorders will not be reported.
        val mItemDragAndSwipeCallback = ItemDragCallback(
            requireContext(),
            viewModel,
            listener
        )

        val mItemTouchHelper = ItemTouchHelper(mItemDragAndSwipeCallback)
        mItemTouchHelper.attachToRecyclerView(selectedRecyclerView)
        recyclerview.adapter = myAdapter
        selectedRecyclerView.adapter = whiteAdapter

        (recyclerview.adapter as AppInfoAdapter).setOnItemClickListener { adapter, view, position ->
            onAppItemClick(whiteAdapter,adapter, view, position)
        }

        (selectedRecyclerView.adapter as WhiteAppAdapter).setOnItemClickListener { adapter, view, position ->
            onWhiteItemClick(whiteAdapter,adapter, view, position)
        }

        // Observing through `viewLifecycleOwner` stops updates once the view is destroyed, so
        // `updateAppList` never touches a dead `recyclerview`.
        viewModel.lazyAppList.observe(viewLifecycleOwner, Observer {
            updateAppList(it)
        })

        // `setNewInstance` makes `whiteList` the adapter's data, so later `removeAt` and
        // `Collections.swap` calls on `adapter.data` change the caller's list.
        whiteAdapter.setNewInstance(whiteList)
        whiteAdapter.notifyDataSetChanged()

    }

    /**
     * Holds the list last applied to the grid, which becomes the "old" side of the next diff. It
     * starts empty, so the first update shows up as pure inserts.
     */
    private var appInfoList: List<AppInfo> = ArrayList()

    // The diff is calculated in the background; the adapter is updated on the main thread
    private fun updateAppList(list:List<AppInfo>){
        lifecycleScope.launch(Dispatchers.Default) {
            val oldList = appInfoList
            // `calculateDiff` can be slow for a large app list, so it runs on
            // `Dispatchers.Default`. The `true` flag turns on move detection.
            val diffResult = DiffUtil.calculateDiff(AppInfoDiffCallback(oldList, list), true)
            withContext(Dispatchers.Main){
                (recyclerview.adapter as AppInfoAdapter).setDiffNewData(diffResult, list.toMutableList())
                // The stored list is replaced only after the adapter has been given the same list,
                // so the next diff starts from what is on screen.
                appInfoList = list
                // Hides the loading indicator once a list has been applied. Later updates call
                // `hide` again.
                customView.findViewById<AVLoadingIndicatorView>(R.id.liv_white).hide()
            }
        }
    }


    /**
     * Items are matched on the pair `pkg` + `mainActivity`. `areContentsTheSame` checks the same
     * pair, so changes to any other `AppInfo` field never cause a matched row to rebind.
     */
    private class AppInfoDiffCallback(
        val oldList: List<AppInfo>,
        val newList: List<AppInfo>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].pkg == newList[newItemPosition].pkg &&
                    oldList[oldItemPosition].mainActivity == newList[newItemPosition].mainActivity
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].pkg == newList[newItemPosition].pkg &&
                    oldList[oldItemPosition].mainActivity == newList[newItemPosition].mainActivity
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Fired after an app is added, an entry is deleted, or two entries are reordered by dragging.
     */
    interface DataChangedListener {
        fun onDataChanged()
    }

    private class ItemDragCallback(val context: Context,val viewModel: DayLimitViewModel,val listener : DataChangedListener?) :
        ItemTouchHelper.Callback() {

        /**
         * Drag is allowed only left and right, to suit the horizontal strip. A swipe flag of 0
         * disables swiping, which leaves `onSwiped` empty.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags =
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }


        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onMove(
            recyclerView: RecyclerView,
            holder1: RecyclerView.ViewHolder,
            holder2: RecyclerView.ViewHolder
        ): Boolean {
            LogUtils.e("${holder1}\n${holder2}")
            // Both adapter positions are checked against the data indices, because a holder can
            // report `NO_POSITION` (-1) during layout changes.
            if(holder1.adapterPosition in (recyclerView.adapter as WhiteAppAdapter).data.indices
                && holder2.adapterPosition in (recyclerView.adapter as WhiteAppAdapter).data.indices){
                Collections.swap(
                    (recyclerView.adapter as WhiteAppAdapter).data,
                    holder1.adapterPosition,
                    holder2.adapterPosition
                )
                (recyclerView.adapter as WhiteAppAdapter).notifyItemMoved(
                    holder1.adapterPosition,
                    holder2.adapterPosition
                )
                // The entries are read back at the holders' positions after the swap and move
                // notification, and their `trend` values are then exchanged.
                val app1 = (recyclerView.adapter as WhiteAppAdapter).data[holder1.adapterPosition]
                val app2 = (recyclerView.adapter as WhiteAppAdapter).data[holder2.adapterPosition]

                val trend = app1.trend
                app1.trend = app2.trend
                app2.trend = trend

                listener?.onDataChanged()
                LogUtils.e("${app1}\n${app2}")
            }

            // Returns true even when the range check fails, so `ItemTouchHelper` treats the move
            // as handled.
            return true
        }

    }

    /**
     * The view model is scoped to this fragment and built by the injector's factory. The same
     * instance is handed to `ItemDragCallback`.
     */
    private val viewModel: DayLimitViewModel by viewModels {
        InjectorUtils.provideDayLimitViewModelFactory(requireContext())
    }

    private var listener:DataChangedListener? = null

    fun setListener(listener: DataChangedListener) {
        this.listener = listener
    }

}
