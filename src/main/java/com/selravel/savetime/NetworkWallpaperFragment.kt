/*
 * Shows network wallpapers in a three-column grid, filled from LockViewModel's lockBgStateView.
 * Each state it emits is diffed off the main thread against the list last shown, then applied to
 * the adapter, and load-more asks the view model for items after the last shown imgId. Tapping an
 * item loads it at screen size with Glide, saves it, and either shows a toast or starts the live
 * wallpaper flow, whose result comes back in onActivityResult. onCreateView must run before
 * lazyInit, which finds the RecyclerView inside customView.
 */
package com.selravel.savetime

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravel.savetime.mvvm.model.net.api.LockBg
import com.selravel.savetime.mvvm.model.net.api.NetworkState
import com.selravel.savetime.mvvm.view.tab1lock.LockBgAdapter
import com.selravel.savetime.utils.saveWallpaperImage
import com.selravel.savetime.utils.setLiveWallpaper
import com.selravel.savetime.utils.wallpaperIsUsed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkWallpaperFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): NetworkWallpaperFragment {
            return NetworkWallpaperFragment()
        }
    }

    /**
     * Created lazily on first access, and the factory calls requireContext, so this is only usable
     * once the fragment is attached.
     */
    private val viewModel: LockViewModel by viewModels {
        ViewModelFactories.ViewModelUtilsHelper.createFactory(requireContext())
    }

    /**
     * Assigned in lazyInit before any click listener exists, so the Glide callbacks in
     * loadWallpaperImage can rely on it.
     */
    private lateinit var dialog: LoadingDialog
    private lateinit var recyclerView: RecyclerView
    private lateinit var customView: View
    /**
     * The list last applied to the adapter. It is written only on the main thread, is the old side
     * of the next diff, and supplies the last imgId for paging.
     */
    private var lockBgList = listOf<LockBg>()
    /**
     * The newest diff coroutine. Each new one joins the previous one, so diffs reach the adapter
     * in the order the states were emitted.
     */
    private var diffJob: Job? = null

    private fun loadWallpaperImage(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Indexes the adapter's own data at the clicked position and casts it, so every adapter
        // item is expected to be a LockBg.
        val imgUrl = (adapter.data[position] as LockBg).imgUrl

        // Decoding at screen width and height with centerCrop gives a drawable that fills the
        // screen before it is saved.
        Glide.with(this).load(imgUrl)
            .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).centerCrop()
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The save runs on the IO dispatcher in lifecycleScope, so it is cancelled
                    // along with the fragment's lifecycle.
                    lifecycleScope.launch(Dispatchers.IO) {
                        saveWallpaperImage(requireActivity(), resource)

                        // 回到主线程处理
                        withContext(Dispatchers.Main) {
                            // If the wallpaper is already in use, only a toast is shown. Otherwise
                            // setLiveWallpaper starts the live wallpaper flow with the live
                            // request code, and onActivityResult receives its outcome.
                            if (wallpaperIsUsed(requireContext().applicationContext)) {
                                ToastUtils.showShort("设置成功")
                            } else {
                                setLiveWallpaper(
                                    requireContext().applicationContext,
                                    requireActivity(),
                                    WallpaperServiceFactory.getLiveWallpaperRequestCode()
                                )
                            }

                            // Dismissed on both branches. If the load fails, onLoadFailed
                            // dismisses it instead.
                            dialog.dismiss()
                        }
                    }
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    dialog.show()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    dialog.dismiss()
                }
            })
    }

    override fun lazyInit() {
        // Not cancelable, so the user cannot close it while an image is loading and saving.
        dialog = LoadingDialog(this, cancelable = false)

        recyclerView = customView.findViewById(R.id.rv_lock_bg)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)

        // 初始化rv 适配器
        val adapter = LockBgAdapter(R.layout.item_lock_bg, mutableListOf(), "")
        adapter.animationEnable = true
        // Fires when the grid is scrolled to its end.
        adapter.loadMoreModule.setOnLoadMoreListener {
            // 当加载更多时 我们根据最后一张壁纸的id去请求接口
            loadMoreWallpapers()
        }
        recyclerView.adapter = adapter

        (recyclerView.adapter as LockBgAdapter).setOnItemClickListener { quickAdapter, view, position ->
            loadWallpaperImage(quickAdapter, view, position)
        }

        // Bound to viewLifecycleOwner, so states stop arriving once the view is destroyed.
        viewModel.lockBgStateView.observe(viewLifecycleOwner, Observer {
            onNetworkStateChanged(adapter, it)
        })

        // The first request. loadMoreWallpapers makes the same call but passes the last shown
        // imgId as the second argument.
        viewModel.refreshLockBg(0, 100000000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code tells the live wallpaper flow apart from the system one. Any other code
        // is ignored here.
        if (requestCode == WallpaperServiceFactory.getLiveWallpaperRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(requireContext(), "设置动态壁纸成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "取消设置动态壁纸", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == WallpaperServiceFactory.getSystemWallpaperRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(requireContext(), "设置系统壁纸成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "取消设置系统壁纸", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        // It is kept so lazyInit can look up the grid.
        customView = inflater.inflate(R.layout.fragment_network_wallpaper, container, false)

        return customView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onNetworkStateChanged(adapter: LockBgAdapter, state: NetworkState<List<LockBg>>) {
        val previous = diffJob
        diffJob = lifecycleScope.launch(Dispatchers.Default) {
            // The diff runs on Dispatchers.Default against the previous snapshot in lockBgList, so
            // the main thread only applies it. state.data must be non-null here, or the !! throws.
            // It waits for the diff before it, so lockBgList is what the adapter shows.
            previous?.join()
            val diff = DiffUtil.calculateDiff(LockBgDiffCallback(lockBgList, state.data!!), true)

            withContext(Dispatchers.Main) {
                (recyclerView.adapter as LockBgAdapter).setDiffNewData(diff, state.data.toMutableList())
                lockBgList = state.data

                // 更新加载更多状态
                when (state.state) {
                    0 -> adapter.loadMoreModule.loadMoreComplete()
                    1 -> adapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
    }

    private fun loadMoreWallpapers() {
        // Requires lockBgList to be non-empty, since last() throws on an empty list.
        viewModel.refreshLockBg(0, lockBgList.last().imgId)
    }

    /**
     * Items count as the same when their imgId matches, and their contents count as equal when
     * imgUrl matches. For example, an item that keeps imgId 7 but gets a new imgUrl is rebound,
     * not removed and inserted.
     */
    private class LockBgDiffCallback(
        val oldList: List<LockBg>,
        val newList: List<LockBg>
    ) :
        DiffUtil.Callback() {


        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].imgId == newList[newItemPosition].imgId

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].imgUrl == newList[newItemPosition].imgUrl

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

    }


}
