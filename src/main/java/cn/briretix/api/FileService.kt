/*
 * Retrofit declarations for streamed downloads. @Streaming leaves each ResponseBody unbuffered, so
 * callers read and close it themselves.
 */
package cn.briretix.api

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileService {

    @Streaming
    @GET("/ppt/getPdf")
    fun getPdf(@Query("furl") fileUrl: String?): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadWithObservable(@Url url: String): Observable<ResponseBody>

    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
