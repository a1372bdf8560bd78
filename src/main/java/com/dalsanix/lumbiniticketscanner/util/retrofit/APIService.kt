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
    @POST("/api/v1/token-auth/")
    fun requestLogin(@Body loginRequest: LoginRequest): Observable<LoginResponse>

    @POST("/api/v1/tickets/scan_ticket/")
    fun verifiyTicket(@Body ticketVerificationRequest: TicketVerificationRequest): Observable<TicketVerificationResponse>

    companion object Factory {

        private const val TIMEOUT = 20.toLong()

        private var retrofit: Retrofit? = null
        private var builder = Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())

        // The OkHttp builder is wrapped by RetrofitUrlManager so the base URL can be changed at
        // runtime. This one builder is shared by every create() call.
        private var httpClient = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())

        fun create(applicationContext: Context): APIService {
            // Connect, write and read each time out after TIMEOUT, which is 20 seconds.
            httpClient.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            httpClient.writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            httpClient.readTimeout(TIMEOUT, TimeUnit.SECONDS)
            // The header interceptor is added before logging, so the logged request already
            // carries its headers.
            httpClient.addInterceptor(HeaderInterceptor(applicationContext))
            httpClient.addInterceptor((HttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BODY))

            // Each call builds a new client and Retrofit and replaces the stored retrofit.
            retrofit = builder.client(httpClient.build()).build()
            return retrofit!!.create(APIService::class.java)
        }
    }

}
