/*
 * Wraps APIService.Factory.create, passing the given context straight through to build the
 * service.
 */
package com.dalsanix.sendtank.util.retrofit

import android.content.Context
import com.dalsanix.lumbiniticketscanner.util.retrofit.APIService

object APIServiceProvider {
    fun provideAPIService(applicationContext: Context): APIService {
        return APIService.Factory.create(applicationContext)
    }
}
