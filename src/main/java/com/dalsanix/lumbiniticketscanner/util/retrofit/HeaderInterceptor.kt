package com.dalsanix.lumbiniticketscanner.util.retrofit

import android.content.Context

import com.dalsanix.lumbiniticketscanner.model.UserInfo

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds a JSON Content-Type to every request and, while logged in, an Authorization header.
 */
class HeaderInterceptor(val mContext: Context) : Interceptor {

    // Overriding intercept() method of Interceptor

    override fun intercept(chain: Interceptor.Chain?): Response {
        val request = chain?.request()
        // Add a header to a request
        val newRequest = request?.newBuilder()?.addHeader("Content-Type",
                "application/json")
        // If user is Logged in
        // Adding Authorization token
        // to Request Header
        if (UserInfo.loginStatus && newRequest != null) {
            // The token is read on each request, so a new login takes effect without rebuilding
            // the client.
            newRequest.addHeader("Authorization",
                    "Token " + UserInfo.userDetails.token)
        }
        val build = newRequest?.build()

        // Proceed to perform the actual request
        return chain?.proceed(build!!) as Response
    }
}
