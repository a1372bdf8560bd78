/*
 * Helpers for verbose logging tagged with the caller's class and for turning color resources into
 * ints through ContextCompat.
 */
package com.dalsanix.lumbiniticketscanner.util.extensions

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.Log

/**
 * Verbose log, tagged with the caller's class name.
 */
fun v(caller: Any, message: String) {
    Log.v(caller.javaClass.simpleName, message)
}

fun colorRes(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * As a static method, the extension would have the same JVM signature (Context, int) as colorRes
 * above, so it needs its own JVM name.
 */
@JvmName("colorResOf")
fun Context.colorRes(@ColorRes id: Int): Int = colorRes(this, id)
