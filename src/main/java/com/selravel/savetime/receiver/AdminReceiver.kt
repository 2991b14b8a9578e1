package com.selravel.savetime.receiver

import android.app.admin.DeviceAdminReceiver

/**
 * The app as device administrator (PermissionActivity's anti-uninstall row): while it is active
 * the app cannot be uninstalled. It uses no admin policy.
 */
class AdminReceiver : DeviceAdminReceiver()
