/*
 * A dialog fragment that shows launchable apps in a four-column grid, fed by LockViewModel's
 * lazyAppList, and reports the tapped app to the picker listener before closing. The view model is
 * scoped to this dialog and built through ViewModelFactories from the dialog's context. show()
 * needs the fragment passed to the secondary constructor, whose parentFragmentManager hosts the
 * dialog.
 */
package com.selravel.savetime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selravel.savetime.mvvm.view.tab1lock.whiteapp.AppInfoAdapter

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
    /**
     * The view model belongs to this dialog fragment, not to the host, and is created on first
     * access from the factory.
     */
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        currentDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = inflater.inflate(R.layout.dialog_app_picker, container, false)
        val adapter = AppInfoAdapter(R.layout.item_app_picker, mutableListOf())
        adapter.setOnItemClickListener { _, _, position ->
            val app = adapter.getItem(position)
            pickerListener?.onAppPicked(app.pkg, app.appName)
            dismissDialog()
        }
        root.findViewById<RecyclerView>(R.id.rv_app_picker).apply {
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
        }
        // A package with several launcher activities is offered once.
        lockViewModel.lazyAppList.observe(this) { apps -> adapter.setList(apps.distinctBy { it.pkg }) }
        return root
    }
}
