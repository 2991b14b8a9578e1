/*
 * Gives page fragments a fixed set of setup hooks. onViewCreated calls the four view hooks each
 * time a view is made. onResume runs lazyInit once per view, tracked by lazyInitDone.
 */
package com.selravel.savetime

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the main tabs and the other page fragments. Subclasses fill in the hooks they need:
 * [initViews], [setupListeners], [bindViews] and [observeData] run once the view exists (in that
 * order); [lazyInit] runs the first time the page is resumed with a new view, so a tab that stays
 * hidden does no work until it is shown.
 */
open class BaseFragment : Fragment() {

    private var lazyInitDone = false

    open fun initViews() {}

    open fun setupListeners() {}

    open fun bindViews() {}

    open fun observeData() {}

    open fun lazyInit() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset here so that a fragment getting a new view, as after coming back from the back
        // stack, runs lazyInit again on its next resume.
        lazyInitDone = false
        initViews()
        setupListeners()
        bindViews()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        if (!lazyInitDone) {
            // Set before the call, so lazyInit runs at most once per view even if it throws or the
            // fragment resumes again.
            lazyInitDone = true
            lazyInit()
        }
    }
}
