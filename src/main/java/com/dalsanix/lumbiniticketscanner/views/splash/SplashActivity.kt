/*
 * Shows the splash screen full screen for three seconds. It then routes a logged-in user to
 * HomeActivity and anyone else to ToolbarBaseActivity showing the login fragment.
 */
package com.dalsanix.lumbiniticketscanner.views.splash

import android.os.Handler
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseActivity
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity
import com.dalsanix.lumbiniticketscanner.model.FragmentView
import com.dalsanix.lumbiniticketscanner.model.UserInfo
import com.dalsanix.lumbiniticketscanner.utils.extensions.makeFullscreen
import com.dalsanix.lumbiniticketscanner.views.home.HomeActivity
import org.jetbrains.anko.startActivity

/**
 * Silences deprecation warnings across the class, which covers the no-argument Handler constructor
 * used below.
 */
@Suppress("DEPRECATION")
class SplashActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_splash

    private val SPLASH_DISPLAY_LENGTH: Long = 3000

    /**
     * Created along with the activity, so it posts to the looper of the thread that built it, the
     * main thread for an activity.
     */
    private val handler = Handler()

    override fun initiView() {
        super.initiView()
        window.makeFullscreen()
        handler.postDelayed({
            handleRouter()
        }, SPLASH_DISPLAY_LENGTH)
    }

    private fun handleRouter() {

        if (UserInfo.loginStatus){
            startActivity<HomeActivity>()
        }else{
            startActivity<ToolbarBaseActivity>(
              ToolbarBaseActivity.INTENT_CODE_FRAGMENT to FragmentView.LOGIN
            )
        }
        // The splash is finished after either target is launched, so Back does not return to it.
        finish()
    }

    // Leaving the splash before the delay ends cancels the routing.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
