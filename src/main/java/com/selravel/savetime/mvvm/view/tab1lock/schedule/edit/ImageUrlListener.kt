/*
 * Stores a chosen lock background URL in the activity's lock config and shows it in the preview
 * image view through Glide.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selravel.savetime.LockBgSheetFragment

class ImageUrlListener(
    private val activity: EditScheduleActivity,
    private val imageView: ImageView
) : LockBgSheetFragment.OnBgSelectedListener {
    override fun onBgSelected(imgUrl: String) {
        activity.lockConfig.bgUrl = imgUrl
        // Glide is bound to the activity, so the load follows its lifecycle.
        Glide.with(activity).load(activity.lockConfig.bgUrl).into(imageView)
    }
}
