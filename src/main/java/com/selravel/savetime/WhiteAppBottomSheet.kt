/*
 * Shows a full-height bottom sheet for choosing white-list apps: a five-column grid of all apps
 * and a horizontal row of the apps already chosen. Both lists come from LiveData on LockViewModel.
 * Each emission (for the chosen row, only when its size changed) is diffed on the IO dispatcher
 * against the list field last applied, then pushed into the adapter on the main thread, and that
 * field becomes the new diff base. Grid taps create entries, row taps open ActionDialog to remove
 * or limit an entry, and long-press drags in the row swap trend values; all of these write back
 * through the view model, which in turn drives the observers. Non-VIP users are capped by entry
 * count and sent to VIP2Activity.
 */
package com.selravel.savetime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.tab1lock.whiteapp.AppInfoAdapter
import com.selravel.savetime.mvvm.view.tab1lock.whiteapp.WhiteAppAdapter
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.dpToPixel
import com.selravel.savetime.utils.secondToSimpleHm
import com.wang.avi.AVLoadingIndicatorView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WhiteAppBottomSheet : BaseBottomSheetFragment() {

    private val tag = "WhiteBottomSheet"
    /**
     * Read from the fragment arguments in onCreate; empty until then.
     */
    private var tomatoId = ""
    /**
     * Last list applied to the chosen row; it is the old side of that row's diff and the source
     * for the count limit and duplicate check on grid taps.
     */
    private var whiteList = mutableListOf<WhiteApp>()
    /**
     * Last list applied to the grid and the old side of its diff; the adapter built in
     * onViewCreated holds a separate local list.
     */
    private var appInfoList = mutableListOf<AppInfo>()
    private val viewModel by viewModels<LockViewModel> {
        InjectorUtil.getLockViewModelFactory(requireContext())
    }
    private lateinit var customView: View
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var globalRecycler: RecyclerView
    private lateinit var selectedRecycler: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must carry tomatoId, as create sets it; when arguments exist but lack that
        // key, the !! throws.
        arguments?.let { bundle ->
            tomatoId = bundle.getString("tomatoId")!!
        }
    }

    override fun onCreateView(   //界面创建的地方，返回customView
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_lock_white, null)
        return customView    //需要返回的view对象
    }

    override fun onStart() {
        super.onStart()
        val parent = customView.parent as View
        parent.setBackgroundColor(resources.getColor(R.color.colorTranslate))  //设置完全透明
        val params = parent.layoutParams
        // Sheet height is the activity content height minus a dp offset read from SPUtils (32 when
        // unset), converted by dpToPixel; if that gives 96 px, a 2000 px content area yields 1904
        // px.
        params.height = (requireActivity() as AppCompatActivity).findViewById<ViewGroup>(android.R.id.content).height - dpToPixel(
            SPUtils.getInstance().getFloat("kjlkjkjkljkjk2jk2jkl2j3kljlkj5kl4j", 32.0f)).toInt()  //屏幕剩余高度
        // Taking the behavior from the container and forcing STATE_EXPANDED opens the sheet at
        // that full height instead of a peek height.
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED   //完全展开
    }

    override fun onStop() {
        super.onStop()
        // Posted every time the fragment stops, so the event fires whenever the sheet leaves the
        // screen, whether or not any entry changed.
        LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalRecycler = customView.findViewById(R.id.rv_lock_global_white)
        selectedRecycler = customView.findViewById(R.id.rv_lock_global_white_selected)
        globalRecycler.layoutManager = GridLayoutManager(requireContext(), 5)
        selectedRecycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // This local list backs the grid adapter; the appInfoList field is tracked separately as
        // the diff base.
        val appInfoList = mutableListOf<AppInfo>()
        val appInfoAdapter = AppInfoAdapter(R.layout.item_bottom_sheet_edit, appInfoList)
        val whiteAppList = mutableListOf<WhiteApp>()
        val whiteAppAdapter = WhiteAppAdapter(R.layout.item_bottom_sheet_edit_selected, whiteAppList)
        appInfoAdapter.animationEnable = true
        whiteAppAdapter.animationEnable = true

        // Drag support is attached only to the chosen row; the grid has no touch helper.
        val callback = WhiteAppDragCallback(requireContext(), viewModel)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(selectedRecycler)
        globalRecycler.adapter = appInfoAdapter
        selectedRecycler.adapter = whiteAppAdapter

        (globalRecycler.adapter as AppInfoAdapter).setOnItemClickListener{ adapter, view, position ->
            onAppInfoItemClick(adapter, view, position)
        }

        (selectedRecycler.adapter as WhiteAppAdapter).setOnItemClickListener { adapter, view, position ->
            onWhiteAppItemClick(adapter, view, position)
        }

        // lazyAppList feeds the grid through onWhiteListChanged; each emission is copied with
        // toMutableList so the adapter and later diffs do not hold the LiveData's own list.
        viewModel.lazyAppList.observe(
            viewLifecycleOwner,
            {
                onWhiteListChanged(it.toMutableList())
            }
        )
        // whiteAppList feeds the chosen row through onAppInfoListChanged.
        viewModel.whiteAppList.observe(
            viewLifecycleOwner,
            {
                onAppInfoListChanged(it.toMutableList())
            }
        )

        // VIP users get no flag; for others the flag is shown and opens the VIP page.
        if(MyUtil.isVIP(requireContext().applicationContext)){
            customView.findViewById<TextView>(R.id.tv_vip_flag_white).visibility = View.GONE
        }else{
            customView.findViewById<TextView>(R.id.tv_vip_flag_white).visibility = View.VISIBLE
            customView.findViewById<TextView>(R.id.tv_vip_flag_white).setOnClickListener{
                onVipCardClick(it)
            }
        }

    }


    private fun onAppInfoItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int){
        // Non-VIP users stop at six entries: with six already chosen, a tap opens VIP2Activity and
        // shows a toast instead of adding; VIP users skip this check.
        if (whiteList.size >= 6){
            if(!MyUtil.isVIP(requireContext().applicationContext)){
                val intent = Intent(requireContext(), VIP2Activity::class.java)
                intent.putExtra(IntentKeys.key, "10WhiteAppLimit")
                startActivity(intent)
                MyToastUtil.showInfo(requireContext().applicationContext, "VIP用户可添加6个以上白名单")
                return
            }
        }
        val appInfo = adapter.data[position] as AppInfo
        var loop = true
        // An entry matches when both pkg and mainActivity are equal; a match only shows a toast,
        // and the scan does not stop early.
        whiteList.forEach{
            if(it.pkg == appInfo.pkg && it.mainActivity == appInfo.mainActivity){
                ToastUtils.showShort(appInfo.appName + "无需重复添加")
                loop = false
            }
        }
        if(loop){
            // The new entry gets -1 as its third argument, the value the clear-limit action writes
            // to maxLen; the row refreshes only when the view model's list emits again.
            viewModel.createWhiteApp(WhiteApp(appInfo.pkg,appInfo.mainActivity,-1))
            ToastUtils.showShort(appInfo.appName + "添加成功")
        }
    }

    private fun onWhiteAppItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int){
        // whiteApp is the object inside the adapter's data, so the limit listeners below change
        // that item in place before saving it.
        val whiteApp = adapter.data[position] as WhiteApp
        val actionDialog = ActionDialog(this)
        actionDialog.setWhiteApp(whiteApp)
        actionDialog.setOnRemoveListener(object: ActionDialog.OnRemoveListener{
            override fun onclick() {
                // Re-reads the item at position when remove is pressed, so it deletes whatever
                // occupies that slot at that moment.
                viewModel.deleteWhiteApp(adapter.data[position] as WhiteApp)
            }
        })
        actionDialog.setOnClearLimitListener(object: ActionDialog.OnClearLimitListener{
            override fun onclick() {
                // onAppInfoListChanged ignores lists whose size is unchanged, so limit edits hide
                // or fill the row's label directly instead of waiting for a rebind.
                whiteApp.maxLen = -1
                view.findViewById<TextView>(R.id.tv_app_limit).visibility = View.GONE
                viewModel.updateWhiteApp(whiteApp)
            }
        })
        actionDialog.setOnSetLimitListener(object: ActionDialog.OnSetLimitListener{
            override fun onSetLimit(limitMin: Int) {
                whiteApp.maxLen = limitMin
                view.findViewById<TextView>(R.id.tv_app_limit).visibility = View.VISIBLE
                // The dialog gives minutes and the formatter takes seconds, so a 90-minute limit
                // is passed as 5400.
                view.findViewById<TextView>(R.id.tv_app_limit).text = secondToSimpleHm((limitMin * 60))
                viewModel.updateWhiteApp(whiteApp)
            }
        })
        actionDialog.show()
    }

    private fun onAppInfoListChanged(appInfos : MutableList<WhiteApp>){
        // Only a change in entry count triggers a diff; an emission of the same size, such as
        // after a limit edit or a trend swap, leaves whiteList and the row as they were.
        if (whiteList.size != appInfos.size) {
            lifecycleScope.launch(Dispatchers.IO) {
                // calculateDiff runs off the main thread with move detection on; the result and
                // the new list are applied together on Main, and whiteList is replaced only then,
                // so the next diff starts from what the adapter shows.
                val diff =
                    DiffUtil.calculateDiff(WhiteAppDiffCallback(whiteList, appInfos), true)
                withContext(Dispatchers.Main) {
                    val adapter = selectedRecycler.adapter as WhiteAppAdapter
                    adapter.setDiffNewData(diff, appInfos)  //通知变化
                    whiteList = appInfos
                }
            }
        }
    }

    private fun onVipCardClick(view: View){
        val intent = Intent(requireContext(), VIP2Activity::class.java)
        intent.putExtra(IntentKeys.key, "10WhiteCard")
        startActivity(intent)
    }

    private fun onWhiteListChanged(appInfos : MutableList<AppInfo>){
        // Every emission is diffed with no size check; the loading indicator is hidden after each
        // apply, and the first apply ends the initial load.
        lifecycleScope.launch(Dispatchers.IO) {
            val diff =
                DiffUtil.calculateDiff(AppInfoDiffCallback(appInfoList, appInfos), true)
            withContext(Dispatchers.Main) {
                val adapter = globalRecycler.adapter as AppInfoAdapter
                adapter.setDiffNewData(diff, appInfos)  //通知变化
                appInfoList = appInfos
                customView.findViewById<AVLoadingIndicatorView>(R.id.liv_white).hide()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class WhiteAppDragCallback(private val context: Context, private val viewModel: LockViewModel) : ItemTouchHelper.Callback() {

        /**
         * Only horizontal drag directions are returned and the swipe flags are 0, so swiping is
         * disabled and onSwiped does nothing.
         */
        override fun getMovementFlags(p0: RecyclerView, p1: RecyclerView.ViewHolder): Int {
            //设置可左右拖动
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        }
        override fun isLongPressDragEnabled(): Boolean {
            //开启长按拖动
            return true
        }
        override fun onMove(recycler: RecyclerView, holder1: RecyclerView.ViewHolder, holder2: RecyclerView.ViewHolder): Boolean {

            //-------------------判断拖动是否超出范围--------------------------
            //（holder1.adapterPosition < data.size),判断拖动位置是否在应用区域，

            //(holder2.adapterPosition < data.size),否则会导致拖动后发生崩溃

            if (holder1.adapterPosition < (recycler.adapter as WhiteAppAdapter).data.size && holder2.adapterPosition < (recycler.adapter as WhiteAppAdapter).data.size) {
                // The data list and the view move first; then the two items at those positions
                // exchange trend values and both are saved, so trends 3 and 5 become 5 and 3.
                Collections.swap((recycler.adapter as WhiteAppAdapter).data, holder1.adapterPosition, holder2.adapterPosition)
                (recycler.adapter as WhiteAppAdapter).notifyItemMoved(holder1.adapterPosition, holder2.adapterPosition)

                val draggedWhiteApp = (recycler.adapter as WhiteAppAdapter).data[holder1.adapterPosition]
                val targetWhiteApp = (recycler.adapter as WhiteAppAdapter).data[holder2.adapterPosition]

                val draggedTrend = draggedWhiteApp.trend
                draggedWhiteApp.trend = targetWhiteApp.trend
                targetWhiteApp.trend = draggedTrend

                viewModel.updateWhiteApp(draggedWhiteApp)
                viewModel.updateWhiteApp(targetWhiteApp)
            }
            // Returns true even when the bounds check fails, so ItemTouchHelper treats every move
            // as accepted.
            return true
        }
        override fun onSwiped(recycler: RecyclerView.ViewHolder, p1: Int) {
        }
    }


    /**
     * Identity and content use the same test, and maxLen is part of it, so a changed limit makes
     * DiffUtil treat the entry as removed and re-added instead of updated in place.
     */
    private class WhiteAppDiffCallback(val oldList : MutableList<WhiteApp>,
                                       val newList : MutableList<WhiteApp>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(p0: Int, p1: Int): Boolean { //两个对象相同时，再调用areContentsTheSame方法判断内容是否相同
            return oldList[p0].pkg == newList[p1].pkg && oldList[p0].mainActivity == newList[p1].mainActivity  && oldList[p0].maxLen == newList[p1].maxLen
        }

        override fun areContentsTheSame(p0: Int, p1: Int): Boolean {
            return oldList[p0].pkg == newList[p1].pkg && oldList[p0].mainActivity == newList[p1].mainActivity  && oldList[p0].maxLen == newList[p1].maxLen
        }
    }

    /**
     * Grid entries are identified by pkg plus mainActivity alone, and no other field is compared,
     * so an entry whose other fields change is reported as unchanged.
     */
    private class AppInfoDiffCallback(val oldList : MutableList<AppInfo>,
                                      val newList : MutableList<AppInfo>
    ) : DiffUtil.Callback(){
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(p0: Int, p1: Int): Boolean { //两个对象相同时，再调用areContentsTheSame方法判断内容是否相同
            return oldList[p0].pkg == newList[p1].pkg && oldList[p0].mainActivity == newList[p1].mainActivity
        }

        override fun areContentsTheSame(p0: Int, p1: Int): Boolean {
            return oldList[p0].pkg == newList[p1].pkg && oldList[p0].mainActivity == newList[p1].mainActivity
        }
    }

    /**
     * Builds the sheet with tomatoId in its arguments, which onCreate requires.
     */
    companion object {
        @JvmStatic
        fun create(param1: String) =
            WhiteAppBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("tomatoId", param1)
                }
            }
    }
}
