package com.selravel.savetime

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build

/**
 * Members win over extensions, so the getter reads the platform property, which needs API 23.
 */
@RequiresApi(Build.VERSION_CODES.M)
inline val ConnectivityManager.activeNetwork: Network? get() = activeNetwork
