package com.selravel.savetime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the phone's launchable apps; tapping one hands its package and name to the listener and
 * closes the dialog. Shown by the fragment given to the constructor.
 */
class AppPickerDialog() : BaseDialogFragment() {

    interface AppPickerListener {
        fun onAppPicked(pkg: String, appName: String)
    }

    private var fragment: Fragment? = null
    private var pickerListener: AppPickerListener? = null
    private val lockViewModel: LockViewModel by viewModels {
        ViewModelFactories.getLockViewModelFactory(requireContext())
    }

    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    fun setPickerListener(listener: AppPickerListener) {
        pickerListener = listener
    }

    fun show() {
        showDialog(fragment!!.parentFragmentManager, "AppPickerDialog")
    }

    private class AppAdapter : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_app_picker) {
        override fun convert(holder: BaseViewHolder, item: AppInfo) {
            holder.setText(R.id.tv_app_name, item.appName)
            holder.setImageDrawable(R.id.iv_app_icon, item.iconDrawable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        currentDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = inflater.inflate(R.layout.dialog_app_picker, container, false)
        val adapter = AppAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            val app = adapter.getItem(position)
            pickerListener?.onAppPicked(app.pkg, app.appName)
            dismissDialog()
        }
        root.findViewById<RecyclerView>(R.id.rv_app_picker).apply {
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // A package with several launcher activities is offered once.
            val apps = lockViewModel.lockRepository.loadLaunchableApps().distinctBy { it.pkg }
            withContext(Dispatchers.Main) { adapter.setList(apps) }
        }
        return root
    }
}
