/*
 * A bottom sheet that shows a paged, three-column grid of lock-screen backgrounds from
 * LockViewModel and reports the user's choice through OnBgSelectedListener. onViewCreated builds
 * the adapter, observes lockBgStateView and asks for the first page. Each list it emits is diffed
 * on a background dispatcher against bgList, the list last applied, and load-more asks for the
 * next page starting from the last shown imgId. Tapping an item offers to use its URL or, for VIP
 * users who grant storage permission, to save the image to the gallery. VIP users can also pick a
 * local JPEG or PNG, which is cropped by UCrop to the screen's aspect ratio, saved with
 * saveBgImage, and reported as a path.
 */
package com.selravel.savetime

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.selravel.savetime.ViewModelFactories.ViewModelUtilsHelper
import com.selravel.savetime.mvvm.model.net.api.LockBg
import com.selravel.savetime.mvvm.view.tab1lock.LockBgAdapter
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.dpToPixel
import com.selravel.savetime.utils.saveBgImage
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LockBgSheetFragment : BaseSheetFragment() {

    private val tag = "WhiteBottomSheetDialogFragment"

    private lateinit var customView: View

    private lateinit var progressDialog: LoadingDialog


    private lateinit var behavior: BottomSheetBehavior<View>

    private lateinit var recyclerView: RecyclerView

    /**
     * The list last handed to the adapter. It is the old side of every diff, and onLoadMore reads
     * its last item as the paging cursor.
     */
    private var bgList: List<LockBg> = arrayListOf()
    /**
     * The most recent diff coroutine. The next emission joins it so that diffs apply in order.
     */
    private var diffJob: Job? = null

    private val viewModel by viewModels<LockViewModel> { ViewModelUtilsHelper.createFactory(requireContext()) }

    /**
     * When this is null, picks and crops still dismiss the sheet, but no one is told about the
     * choice.
     */
    private var listener: OnBgSelectedListener? = null

    /**
     * Passed to LockBgAdapter. onCreate replaces it whenever the fragment has arguments, and those
     * arguments must then contain "imgUrl" or the !! throws.
     */
    private var imgUrl = "https://bg.example/default-bg.jpg"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imgUrl = it.getString("imgUrl")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The `R.layout...` is YOUR custom layout file to be shown inside the sheet.
        customView = View.inflate(requireContext(), R.layout.bottom_sheet_lock_bg, null)
        // Kept in a field because onViewCreated finds the grid through it and onStart sizes the
        // sheet through its parent.
        return customView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Glide download target shows and dismisses this dialog.
        progressDialog = LoadingDialog(this)

        requireView().findViewById<MaterialButton>(R.id.btn_local_pic).setOnClickListener {
            // Local pictures are for VIP users only. Other users are sent to VIP2Activity with
            // "BottomSheetLocalPicture" as the source marker, and a toast explains why.
            if (MyUtil.isVIP(requireContext().applicationContext)) {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                // setType allows any image, but this extra narrows the picker to JPEG and PNG.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
                val wrapperIntent = Intent.createChooser(intent, "选择图片")
                // onActivityResult matches request code 10002 and passes the picked URI to
                // startCrop.
                startActivityForResult(wrapperIntent, 10002)
            } else {
                val bundle = Intent(requireContext(), VIP2Activity::class.java)
                bundle.putExtra(INTENT_KEY_KEY, "BottomSheetLocalPicture")
                startActivity(bundle)
                MyToastUtil.showInfo(requireContext().applicationContext, "VIP用户可使用本地图片做背景")
            }
        }

        recyclerView = customView.findViewById(R.id.rv_lock_bg)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        val adapter = LockBgAdapter(R.layout.item_lock_bg, arrayListOf(), imgUrl)
        // Scrolling to the end calls onLoadMore, which requests the next page. The observer below
        // then ends the load-more state.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        recyclerView.adapter = adapter



        (recyclerView.adapter as LockBgAdapter).setOnItemClickListener { adapter, view, position ->
            val alertDialog = AlertDialogBuilder(this)
            // A new dialog is built for each tap. The positive button sets the image as the
            // background, and the negative button downloads it.
            alertDialog.setTitle("提示")
            alertDialog.setMessage("请选择需要的操作")
            alertDialog.setMessageGravity(Gravity.CENTER)
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton("设为背景图", object : ClickCallback{
                override fun onclick() {
                    ToastUtils.showShort("设置成功")
                    // Reads the item from the adapter's current data at the tapped position,
                    // reports its URL, and then closes the sheet.
                    listener?.onBgSelected((adapter.data[position] as LockBg).imgUrl)
                    dismiss()
                }
            })
            alertDialog.setNegativeButton("下载到本地", object : CancelListener {
                override fun onclick() {
                    // Downloading is also VIP-only. Non-VIP users are sent to VIP2Activity with
                    // "BottomSheetDownloadPicture" and shown a toast.
                    if (MyUtil.isVIP(alertDialog.requireContext().applicationContext)) {
                        PermissionRequest.with(this@LockBgSheetFragment).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE).request(object : PermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {

                                // The progress dialog opens when the load starts and closes on
                                // both success and failure, so it is never left on screen after
                                // the load ends.
                                val simpleTarget2 = object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        progressDialog.dismiss()
                                        try {
                                            // The app name plus a millisecond timestamp, so
                                            // repeated downloads get different names.
                                            val imgName = "${AppUtils.getAppName()}壁纸" + "-" + System.currentTimeMillis() + ".png"

                                            // Writes the bitmap into the shared image collection.
                                            // The call can throw, which the catch below turns into
                                            // the same failure toast.
                                            val saved = MediaStore.Images.Media.insertImage(
                                                requireContext().contentResolver,
                                                resource,
                                                imgName, null
                                            )
                                            // insertImage answers null when the image is not saved.
                                            MyToastUtil.showInfo(if (saved != null) "下载成功" else "出问题啦")
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            MyToastUtil.showInfo("出问题啦")
                                        }
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        progressDialog.dismiss()
                                        MyToastUtil.showInfo("下载失败")
                                    }

                                    override fun onLoadStarted(placeholder: Drawable?) {
                                        super.onLoadStarted(placeholder)
                                        progressDialog.show()
                                    }
                                }
                                // The load is tied to this fragment's lifecycle and only starts
                                // after permission is granted.
                                Glide.with(this@LockBgSheetFragment)
                                    .asBitmap()
                                    .load((adapter.data[position] as LockBg).imgUrl).into(simpleTarget2)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                MyToastUtil.showInfo("该功能需要读写存储权限")
                            }
                        })
                    } else {
                        val bundle = Intent(alertDialog.requireContext(), VIP2Activity::class.java)
                        bundle.putExtra(INTENT_KEY_KEY, "BottomSheetDownloadPicture")
                        alertDialog.startActivity(bundle)
                        MyToastUtil.showInfo(alertDialog.requireContext().applicationContext, "VIP用户可下载图片到本地")
                    }
                }
            })
            alertDialog.show()

        }


        // Observing on viewLifecycleOwner stops delivery once the view is destroyed. Each state
        // carries the whole list so far and a paging code.
        viewModel.lockBgStateView.observe(viewLifecycleOwner, Observer { state ->
            val previous = diffJob
            diffJob = lifecycleScope.launch(Dispatchers.Default) {
                // The diff runs on a background dispatcher against bgList, the list last shown.
                // bgList is only reassigned on the main thread, and each diff waits for the one
                // before it, so the next diff always starts from what the adapter holds.
                previous?.join()
                // The true argument turns on move detection, so reordered items animate as moves.
                val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(
                    DiffCallback(
                        bgList,
                        state.data!!
                    ), true
                )
                withContext(Dispatchers.Main) {
                    (recyclerView.adapter as LockBgAdapter).setDiffNewData(diffResult, state.data!!.toMutableList())
                    bgList = state.data!!
                    // Code 0 means a page finished and more may follow, and 1 means nothing is
                    // left to load. Any other code leaves the load-more state as it is.
                    when (state.state) {
                        0 -> {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                        1 -> {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                        else -> {

                        }
                    }
                }

            }
        })

        // The first request. onLoadMore passes the last imgId in the slot that holds 100000000L
        // here, so this value is the starting cursor.
        viewModel.refreshLockBg(0, 100000000L)
    }

    private fun onLoadMore() {
        // Pages by the imgId of the last item shown, using the same first argument as the initial
        // load.
        viewModel.refreshLockBg(0, bgList.last().imgId)
    }

    /**
     * Items match by imgId and count as unchanged when imgUrl is equal. For example, the same
     * imgId with a new URL is a change, not a removal plus an insertion.
     */
    private class DiffCallback(val oldList: List<LockBg>, val newList: List<LockBg>) :
        DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].imgId == newList[newItemPosition].imgId

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].imgUrl == newList[newItemPosition].imgUrl
        }
    }

    override fun onStart() {
        super.onStart()
        // The parent is the sheet container the dialog wraps around customView. Giving it the
        // colorTranslate background lets the layout's own background show.
        val parent = customView.parent as View
        parent.setBackgroundColor(resources.getColor(R.color.colorTranslate))
        val lp = parent.layoutParams
        val height = (requireActivity() as AppCompatActivity).findViewById<ViewGroup>(android.R.id.content).height
        // The sheet is the content area's height minus a stored dp margin, 32 if none is stored.
        // For example, with 2000px of content and a margin that converts to 96px, the sheet is
        // 1904px tall.
        lp.height = height - SPUtils.getInstance().getFloat("kjlkjkjkljkjk2jk2jkl2j3kljlkj5kl4j", 32f).dpToPixel().toInt()
        behavior = BottomSheetBehavior.from(parent)
        // Opens the sheet fully at that height instead of at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Must be called before the user picks or crops, or the choice is lost.
     */
    fun setListener(listener: OnBgSelectedListener) {
        this.listener = listener
    }

    interface OnBgSelectedListener {
        fun onBgSelected(imgUrl: String)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Switches on resultCode first. RESULT_OK is then routed by request code, UCrop errors are
        // handled whatever the request, and any other result, such as a cancel, is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    10002 -> {
                        // A null URI from the picker gets a toast instead of a crop.
                        var gotImageUri = data!!.data
                        if (gotImageUri != null) {
                            startCrop(gotImageUri)
                        } else {
                            Toast.makeText(requireContext(), "未获取到图片，请确认已授予读写存储权限", Toast.LENGTH_LONG).show();
                        }
                    }
                    UCrop.REQUEST_CROP -> {
                        // UCrop returns the cache-file URI that startCrop gave as the destination.
                        val resultUri = UCrop.getOutput(data!!)
                        if (resultUri != null) {
                            // use closes the stream after decoding. saveBgImage then stores the
                            // drawable and returns the path reported to the listener.
                            val drawable = requireActivity().contentResolver.openInputStream(resultUri).use { Drawable.createFromStream(it, null) }
                            val imagePath = saveBgImage(requireActivity(),drawable!!)
                            listener?.onBgSelected(imagePath)
                            dismiss()
                        } else {
                            Toast.makeText(requireContext(),"无法获取裁剪后图片",Toast.LENGTH_LONG).show()
                        }
                    }
                }


            }
            UCrop.RESULT_ERROR -> {

                //读取错误原因

                val error = UCrop.getError(data!!)

                if (error != null) {

                    Toast.makeText(requireContext(), error.message, Toast.LENGTH_LONG).show()

                } else {

                    Toast.makeText(requireContext(), "未知错误", Toast.LENGTH_SHORT).show()

                }

            }

        }

    }

    fun startCrop(uri: Uri){

        // A new cache file for each crop, named by the current millisecond, is the output
        // destination.
        var uCrop: UCrop = UCrop.of(uri, Uri.fromFile(File(requireContext().cacheDir, "bg" + System.currentTimeMillis() + ".png")));


        val options = UCrop.Options()

        options.setHideBottomControls(true);

        options.setToolbarColor(this.resources.getColor(R.color.colorWhiteBackground));

        options.setStatusBarColor(this.resources.getColor(R.color.colorWhiteBackground));
        // Locks the crop frame to the screen's width-to-height ratio, for example 1080:2340. The
        // max result size keeps the output no larger than the screen.
        options.withAspectRatio(ScreenUtils.getScreenWidth().toFloat(),ScreenUtils.getScreenHeight().toFloat())
        options.withMaxResultSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

        options.setToolbarWidgetColor(this.resources.getColor(R.color.custom_color_app_text_1_default));

        options.setCircleDimmedLayer(false);

        options.setToolbarCancelDrawable(R.drawable.ic_return);

        options.setShowCropFrame(true);

        options.setShowCropGrid(true);

        uCrop.withOptions(options);

        // Starting from the fragment sends the result to this onActivityResult with
        // UCrop.REQUEST_CROP.
        uCrop.start(requireContext(),this);

    }

    companion object {
        @JvmStatic
        fun create(param1: String): LockBgSheetFragment {
            val fragment = LockBgSheetFragment()
            val bundle = Bundle()
            bundle.putString("imgUrl", param1)
            fragment.arguments = bundle
            return fragment
        }
    }
}
