/*
 * Reports whether ConnectivityManager's active network exists and is connected; a missing service
 * or no active network gives false.
 */
package com.mirera.module_frame.utils

import android.content.Context
import android.net.ConnectivityManager

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val info = connectivityManager?.activeNetworkInfo
    if (info != null) {
        return info.isConnected
    }
    return false
}
