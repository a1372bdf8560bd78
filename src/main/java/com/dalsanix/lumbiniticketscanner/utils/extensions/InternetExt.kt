package com.dalsanix.lumbiniticketscanner.utils.extensions

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.Fragment

/**
 * Check device internet connection
 */
fun Context.isInternetConnected() = isConnected(this)

/**
 * Check device internet connection
 */
fun Activity.isInternetConnected() = isConnected(this)

/**
 * Check device internet connection
 */
fun Fragment.isInternetConnected() = isConnected(this.activity)

/**
 * Check device internet connection
 */
fun isConnected(context: Context?): Boolean {
    // Looks up the ConnectivityManager from whichever context the extensions above pass in.
    val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val activeNetwork = connectivityManager?.activeNetworkInfo
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
}
