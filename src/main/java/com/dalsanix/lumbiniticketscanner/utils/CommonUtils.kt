/*
 * Helpers for ending pending requests and logging out. clearData() copies the server address
 * fields, wipes UserInfo and restores those fields. It then opens the login screen and finishes
 * the current activity.
 */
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
         * A null or already disposed handle is a no-op.
         */
        fun disposeRequest(disposable: Disposable?) {
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }

        /**
         * Keeps the server address across logout by copying it before UserInfo.clear() runs.
         */
        fun clearData(activity: Activity?) {
            val urlDetails = URLDetails()
            urlDetails.dns = UserInfo.urlDetails.dns
            urlDetails.type = UserInfo.urlDetails.type
            urlDetails.portNumber = UserInfo.urlDetails.portNumber
            val baseURL = "" + UserInfo.baseURL
            // With loginStatus false, HeaderInterceptor stops adding the Authorization header.
            UserInfo.loginStatus = false
            UserInfo.clear()
            UserInfo.baseURL = baseURL
            UserInfo.urlDetails = urlDetails

            openLoginActivity(activity)
        }

        private fun openLoginActivity(activity: Activity?) {
            // With a null activity, the data is still cleared but no screen opens or closes.
            if (activity != null) {
                activity.startActivity<ToolbarBaseActivity>(ToolbarBaseActivity.INTENT_CODE_FRAGMENT to FragmentView.LOGIN)
            }
            if (activity != null) {
                activity.finish()
            }
        }
    }
}
