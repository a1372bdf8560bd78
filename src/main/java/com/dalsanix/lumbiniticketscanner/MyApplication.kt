/*
 * Sets up shared services once, when the app process starts: preference storage with Gson, the API
 * service, the Room database and the default font. Activities reach the API service through
 * getAPIService. The database is reached through the companion field, which stays null until
 * onCreate has run.
 */
package com.dalsanix.lumbiniticketscanner

import android.app.Application
import android.arch.persistence.room.Room
import com.dalsanix.lumbiniticketscanner.model.MyDatabase
import com.dalsanix.lumbiniticketscanner.util.retrofit.APIService
import com.dalsanix.sendtank.util.retrofit.APIServiceProvider
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.gsonpref.gson
import com.google.gson.Gson
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class MyApplication : Application() {

    private lateinit var mAPIService: APIService

    override fun onCreate() {
        super.onCreate()
        Kotpref.init(this)
        // Lets Kotpref preferences hold objects serialized with Gson; it is set right after init,
        // before anything below reads preferences.
        Kotpref.gson = Gson()
        mAPIService = APIServiceProvider.provideAPIService(this)
        // Room rejects queries on the main thread by default, so callers must run DAO work on a
        // background thread.
        database = Room.databaseBuilder(this, MyDatabase::class.java, "lumbinieticket").build()

        setupDefaultFont()
    }

    fun getAPIService(): APIService {
        return mAPIService
    }

    companion object {
        var database: MyDatabase? = null
    }

    private fun setupDefaultFont() {
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/centurygothic-regular.ttf").setFontAttrId(R.attr.fontPath).build()
        )
    }
}
