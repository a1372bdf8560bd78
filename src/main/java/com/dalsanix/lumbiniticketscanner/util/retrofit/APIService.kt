/*
 * Declares the two POST endpoints the app calls, login and ticket scan, each returning an RxJava
 * Observable, and a factory that builds the client behind them. create() builds an OkHttp client
 * with timeouts, the header interceptor and a logging interceptor. It then attaches that client to
 * one shared Retrofit.Builder that already has Gson and RxJava2 adapters, and returns a generated
 * proxy.
 */
package com.dalsanix.lumbiniticketscanner.util.retrofit

import android.content.Context

import com.dalsanix.lumbiniticketscanner.model.LoginRequest
import com.dalsanix.lumbiniticketscanner.model.LoginResponse
import com.dalsanix.lumbiniticketscanner.model.TicketVerificationRequest
import com.dalsanix.lumbiniticketscanner.model.TicketVerificationResponse

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface APIService {
    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL.
     */
    @POST("/api/v1/token-auth/")
    fun requestLogin(@Body loginRequest: LoginRequest): Observable<LoginResponse>

    @POST("/api/v1/tickets/scan_ticket/")
    fun verifiyTicket(@Body ticketVerificationRequest: TicketVerificationRequest): Observable<TicketVerificationResponse>

    companion object Factory {

        // Seconds, applied to the connect, write and read timeouts alike.
        private const val TIMEOUT = 20.toLong()

        // Holds only the most recently built Retrofit and is overwritten by every create() call.
        private var retrofit: Retrofit? = null
        // Shared by all create() calls, so each call swaps in its new client on this same builder.
        private var builder = Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())

        fun create(applicationContext: Context): APIService {
            // The OkHttp builder is wrapped by RetrofitUrlManager so the base URL can be changed at
            // runtime. Each create() call gets a builder of its own.
            val httpClient = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())
            httpClient.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            httpClient.writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            httpClient.readTimeout(TIMEOUT, TimeUnit.SECONDS)
            // Only request and response lines are logged, so no password, token or header reaches
            // the device log.
            httpClient.addInterceptor(HeaderInterceptor(applicationContext))
            // OkHttp runs application interceptors in the order they are added, so the logger sees
            // the request after the header interceptor has added its headers.
            httpClient.addInterceptor((HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BASIC))

            retrofit = builder.client(httpClient.build()).build()
            return retrofit!!.create(APIService::class.java)
        }
    }

}
