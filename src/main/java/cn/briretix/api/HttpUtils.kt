/*
 * Builds Retrofit service proxies over one shared OkHttp client that logs traffic and adds the
 * access token. Each service call builds a fresh Retrofit against the current Globals.host, so a
 * changed host takes effect on the next call. Proxies that were already created keep their old
 * host.
 */
package cn.briretix.api

import android.util.Log
import cn.briretix.Globals
import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpUtils {
    private val httpLoggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Log.i("BriretixLCSDK", message)
        }
    }).apply {
        // NONE turns logging off. Raise it to BASIC or BODY to see traffic in logcat under
        // BriretixLCSDK.
        level = HttpLoggingInterceptor.Level.NONE
    }

    private val okHttpClient = OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor)
        .addInterceptor(BriretixHeaderInterceptor()).build()

    fun networkService(): LiveClassService {
        return retrofit().create(LiveClassService::class.java)
    }

    fun fileService(): FileService {
        return retrofit().create(FileService::class.java)
    }

    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(Globals.host)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    }
}
