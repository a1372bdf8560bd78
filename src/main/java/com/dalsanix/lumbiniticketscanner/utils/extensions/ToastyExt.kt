/*
 * Wraps Toasty's success, error, info, warning and normal toasts as short-duration extensions on
 * Context and Fragment. Each Fragment variant makes the same Toasty call with the hosting activity
 * as context, so both forms show identical toasts.
 */
package com.dalsanix.lumbiniticketscanner.utils.extensions

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast

import es.dmoral.toasty.Toasty

fun Context.successToasty(message: String) {
    Toasty.success(this, message, Toast.LENGTH_SHORT, true).show()
}

fun Fragment.successToasty(message: String) {
    // activity is null when the fragment is not attached to a host; the toast is then silently
    // dropped instead of failing.
    val activity = this.activity
    if (activity != null) {
        Toasty.success(activity, message, Toast.LENGTH_SHORT, true).show()
    }
}

fun Context.errorToasty(message: String) {
    Toasty.error(this, message, Toast.LENGTH_SHORT, true).show()
}

fun Fragment.errorToasty(message: String) {
    val activity = this.activity
    if (activity != null) {
        Toasty.error(activity, message, Toast.LENGTH_SHORT, true).show()
    }
}

fun Context.infoToasty(message: String) {
    Toasty.info(this, message, Toast.LENGTH_SHORT, true).show()
}

fun Fragment.infoToasty(message: String) {
    val activity = this.activity
    if (activity != null) {
        Toasty.info(activity, message, Toast.LENGTH_SHORT, true).show()
    }
}

fun Context.warningToasty(message: String) {
    Toasty.warning(this, message, Toast.LENGTH_SHORT, true).show()
}

fun Fragment.warningToasty(message: String) {
    val activity = this.activity
    if (activity != null) {
        Toasty.warning(activity, message, Toast.LENGTH_SHORT, true).show()
    }
}

fun Context.normalToasty(message: String) {
    // The normal toast is built without the trailing icon flag that the other four variants pass
    // as true.
    Toasty.normal(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.normalToasty(message: String) {
    val activity = this.activity
    if (activity != null) {
        Toasty.normal(activity, message, Toast.LENGTH_SHORT).show()
    }
}
