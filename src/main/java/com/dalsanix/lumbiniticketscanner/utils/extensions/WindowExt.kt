/*
 * Puts a window into sticky immersive fullscreen by setting system UI flags on its decor view, and
 * installs a listener that reapplies the same flags whenever the status bar returns.
 */
package com.dalsanix.lumbiniticketscanner.utils.extensions

import android.view.View
import android.view.Window

fun Window.makeFullscreen() {
    this.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LOW_PROFILE
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    // Replaces any earlier listener on the decor view and reacts only when FULLSCREEN is cleared;
    // a visibility of 0 reapplies all six flags.
    this.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
        // Note that system bars will only be "visible" if none of the
        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            this.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
