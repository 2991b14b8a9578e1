/*
 * Collects permission names, expands them for the running Android version, and reports at once
 * when all are held; otherwise it hands the missing ones to a headless fragment added to the
 * activity. The fragment runs the runtime prompt first and the all-files page after it when that
 * was asked. Only then does finish recheck every asked name and split them into the granted and
 * refused callbacks, using the same isGranted rule as before asking.
 */
package com.selravel.savetime

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks the user for runtime permissions and reports the answer to a [PermissionCallback]:
 * `PermissionRequest.with(activity).permission(name).request(callback)` (or `.callback(callback)`).
 * Permissions already held are reported at once without asking. MANAGE_EXTERNAL_STORAGE opens
 * the system's all-files access page on Android 11+, and stands for the storage read/write
 * permissions below it.
 */
class PermissionRequest private constructor(private val activity: FragmentActivity) {

    private val permissions = mutableListOf<String>()

    fun permission(vararg names: String): PermissionRequest {
        permissions.addAll(names)
        return this
    }

    fun callback(callback: PermissionCallback) = request(callback)

    /**
     * Only the missing names go to the system, but the callbacks cover every asked name, so
     * onGranted can list permissions held before the request.
     */
    fun request(callback: PermissionCallback) {
        val asked = expand(permissions)
        val missing = asked.filter { !isGranted(activity, it) }
        if (missing.isEmpty()) {
            callback.onGranted(asked, true)
            return
        }
        // The fragment's state is set only in these fields, not in its arguments, so a fragment
        // the system recreates starts with a null callback and removes itself in onCreate.
        val fragment = PermissionFragment()
        fragment.asked = asked
        fragment.missing = missing
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, PermissionFragment.TAG)
            .commitAllowingStateLoss()
    }

    /**
     * Runs the system prompts from inside the activity and collects their results.
     */
    class PermissionFragment : Fragment() {
        internal var asked: List<String> = emptyList()
        internal var missing: List<String> = emptyList()
        internal var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                // Recreated by the system without a request: nothing to report to.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            // All-files access is never sent to requestPermissions. Its settings page opens after
            // the runtime prompt returns, or straight away when it is the only name missing.
            val runtime = missing.filter { it != Manifest.permission.MANAGE_EXTERNAL_STORAGE }
            if (runtime.isNotEmpty()) {
                @Suppress("DEPRECATION")
                requestPermissions(runtime.toTypedArray(), REQUEST_RUNTIME)
            } else {
                openAllFilesAccess()
            }
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode != REQUEST_RUNTIME) return
            // The grant results are not read. finish asks the system again for every asked name,
            // so a prompt the user dismissed counts as refused.
            if (missing.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openAllFilesAccess()
            } else {
                finish()
            }
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // The result code is ignored. finish rechecks isExternalStorageManager, so leaving the
            // page with back is handled like any other return.
            if (requestCode == REQUEST_ALL_FILES) finish()
        }

        @Suppress("DEPRECATION")
        private fun openAllFilesAccess() {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:" + requireContext().packageName)
            try {
                startActivityForResult(intent, REQUEST_ALL_FILES)
            } catch (e: ActivityNotFoundException) {
                // No page to grant it on: report the permission as refused.
                finish()
            }
        }

        /**
         * Builds the report from the current grant state, not from the prompt's answers. Example:
         * asking for [CAMERA, RECORD_AUDIO] with CAMERA already held and RECORD_AUDIO refused
         * calls onGranted([CAMERA], false), then onDenied([RECORD_AUDIO], never).
         */
        private fun finish() {
            val activity = requireActivity()
            val granted = asked.filter { isGranted(activity, it) }
            val denied = asked.filter { !isGranted(activity, it) }
            val listener = callback
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (listener == null) return
            // Both callbacks can fire for one request, granted first; all is true only when
            // nothing was refused.
            if (granted.isNotEmpty()) {
                listener.onGranted(granted, denied.isEmpty())
            }
            if (denied.isNotEmpty()) {
                // A refused runtime permission for which the system no longer shows a reason was
                // refused for good ("don't ask again").
                val never = denied.any {
                    // All-files access has no rationale to read, so its refusal alone never makes
                    // never true.
                    it != Manifest.permission.MANAGE_EXTERNAL_STORAGE &&
                            !activity.shouldShowRequestPermissionRationale(it)
                }
                listener.onDenied(denied, never)
            }
        }

        companion object {
            const val TAG = "PermissionRequest"
            private const val REQUEST_RUNTIME = 7101
            private const val REQUEST_ALL_FILES = 7102
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = PermissionRequest(activity)

        @JvmStatic
        fun with(fragment: Fragment) = PermissionRequest(fragment.requireActivity())

        /** Below Android 11 all-files access is the storage read/write permission pair. */
        private fun expand(names: List<String>): List<String> = names.flatMap {
            // Example: MANAGE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE asked on Android 10
            // expand to READ, WRITE, READ, and distinct leaves READ then WRITE.
            if (it == Manifest.permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                listOf(it)
            }
        }.distinct()

        private fun isGranted(activity: FragmentActivity, permission: String): Boolean =
            if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                // Below Android 11 this name counts as held, though expand has already swapped it
                // for the storage pair there; from 11 on, isExternalStorageManager decides.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()
            } else {
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
            }
    }
}
