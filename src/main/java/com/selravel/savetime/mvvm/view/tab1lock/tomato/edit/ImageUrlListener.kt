/*
 * Applies a background picked in the lock background sheet: stores its URL in the activity's lock
 * config, then loads that URL into the preview image with Glide.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selravel.savetime.LockBgSheetFragment

internal class ImageUrlListener(
    private val activity: EditTomatoActivity,
    private val view: ImageView
) : LockBgSheetFragment.OnBgSelectedListener {
    override fun onBgSelected(imgUrl: String) {
        activity.lockConfig.bgUrl = imgUrl
        Glide.with(activity)
            .load(activity.lockConfig.bgUrl)
            .into(view)
    }
}
