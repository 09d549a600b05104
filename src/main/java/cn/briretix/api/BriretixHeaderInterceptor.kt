/*
 * Adds the shared Globals.token as an access-token header to each outgoing request when it is set,
 * and otherwise passes the request through unchanged.
 */
package cn.briretix.api

import cn.briretix.Globals
import okhttp3.Interceptor
import okhttp3.Response

class BriretixHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = Globals.token
        if (token != null) {
            val request = chain.request().newBuilder()
                .addHeader("access-token", token).build()
            return chain.proceed(request)
        }
        return chain.proceed(chain.request())
    }
}
