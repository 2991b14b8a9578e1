/*
 * Shows four styles of centred custom toast: error, info, success and warning. Each has its own
 * layout holding one TextView. Every overload funnels into the (content, duration) variant of its
 * style: the Context overloads pass to the String-only overloads, and those fix the duration at
 * Toast.LENGTH_LONG. Layouts are inflated from MyApp's instance, and each call builds a fresh
 * ToastUtils toast around the inflated view.
 */
package com.selravel.savetime.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.selravel.savetime.MyApp
import com.selravel.savetime.R

class MyToastUtil {

    companion object{

        fun showError(context: Context, message: String) {
            showError(message, Toast.LENGTH_LONG)
        }

        fun showInfo(context: Context, message: String) {
            showInfo(message, Toast.LENGTH_LONG)
        }
        fun showSuccess(context: Context, content: String) {
            showSuccess(content, Toast.LENGTH_LONG)
        }

        fun showWarning(context: Context, content: String) {
            showWarning(content, Toast.LENGTH_LONG)
        }

        /**
         * Every short-form call produces a long toast.
         */
        fun showError(content: String) {
            showError(content, Toast.LENGTH_LONG)
        }

        fun showInfo(content: String) {
            showInfo(content, Toast.LENGTH_LONG)
        }
        fun showSuccess(content: String) {
            showSuccess(content, Toast.LENGTH_LONG)
        }

        fun showWarning(content: String) {
            showWarning(content, Toast.LENGTH_LONG)
        }

        fun showError(content: String, duration: Int) {
            // Inflating with a null parent drops the root element's layout_ attributes, so the
            // toast view gets default layout parameters.
            val inflate = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.custom_toast_error, null)
            // The layout must contain this id. Otherwise findViewById returns null, and assigning
            // that to the non-null TextView throws.
            val textView: TextView = inflate.findViewById(R.id.tv_toast_error)
            textView.text = content
            // Only an exact match with Toast.LENGTH_LONG gives a long toast; any other value, such
            // as LENGTH_SHORT or 3000, falls to the short branch.
            if (duration == Toast.LENGTH_LONG) {
                // Gravity.CENTER with offsets 0,0 places the toast in the middle of the screen
                // with no shift.
                ToastUtils.make().setDurationIsLong(true).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
            else {
                ToastUtils.make().setDurationIsLong(false).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
        }

        fun showInfo(content: String, duration: Int) {
            // Same steps as showError, using the info layout and the tv_toast_info text view.
            val inflate = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.custom_toast_info, null)
            val textView: TextView = inflate.findViewById(R.id.tv_toast_info)
            textView.text = content
            if (duration == Toast.LENGTH_LONG) {
                ToastUtils.make().setDurationIsLong(true).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
            else {
                ToastUtils.make().setDurationIsLong(false).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
        }

        fun showSuccess(content: String, duration: Int) {
            // Same steps as showError, using the success layout; tv_toast_success must exist in
            // it.
            val inflate = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.custom_toast_success, null)
            val textView: TextView = inflate.findViewById(R.id.tv_toast_success)
            textView.text = content
            if (duration == Toast.LENGTH_LONG) {
                ToastUtils.make().setDurationIsLong(true).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
            else {
                ToastUtils.make().setDurationIsLong(false).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
        }

        fun showWarning(content: String, duration: Int) {
            // Same steps as showError, using the warning layout; tv_toast_warning must exist in
            // it.
            val inflate = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.custom_toast_warning, null)
            val textView: TextView = inflate.findViewById(R.id.tv_toast_warning)
            textView.text = content
            // As in the other styles, only Toast.LENGTH_LONG selects the long duration.
            if (duration == Toast.LENGTH_LONG) {
                ToastUtils.make().setDurationIsLong(true).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
            else {
                ToastUtils.make().setDurationIsLong(false).setGravity(Gravity.CENTER, 0,0).show(inflate)
            }
        }
    }
}
