package com.dalsanix.lumbiniticketscanner.utils

import android.app.Activity

import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity
import com.dalsanix.lumbiniticketscanner.model.FragmentView
import com.dalsanix.lumbiniticketscanner.model.URLDetails
import com.dalsanix.lumbiniticketscanner.model.UserInfo

import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity

class CommonUtils {
    companion object {
        /**
         * Does nothing for null or an already disposed subscription.
         */
        fun disposeRequest(disposable: Disposable?) {
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }

        /**
         * Logs out. The server URL settings are copied before UserInfo.clear() wipes them and are
         * restored afterwards, so the login screen keeps the configured server.
         */
        fun clearData(activity: Activity?) {
            val urlDetails = URLDetails()
            urlDetails.dns = UserInfo.getUrlDetails().dns
            urlDetails.type = UserInfo.getUrlDetails().type
            urlDetails.portNumber = UserInfo.getUrlDetails().portNumber
            val baseURL = "" + UserInfo.getBaseURL()
            UserInfo.setLoginStatus(false)
            UserInfo.clear()
            UserInfo.setBaseURL(baseURL)
            UserInfo.setUrlDetails(urlDetails)

            openLoginActivity(activity)
        }

        /**
         * Opens the login fragment in ToolbarBaseActivity, then finishes the current activity. A
         * null activity does nothing.
         */
        private fun openLoginActivity(activity: Activity?) {
            if (activity != null) {
                activity.startActivity<ToolbarBaseActivity>(ToolbarBaseActivity.INTENT_CODE_FRAGMENT to FragmentView.LOGIN)
            }
            if (activity != null) {
                activity.finish()
            }
        }
    }
}
