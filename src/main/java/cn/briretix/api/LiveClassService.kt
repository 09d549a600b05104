/*
 * Posts form-encoded parameters to fetch meeting settings, which Gson decodes into a BaseResp
 * wrapping MeetingConfig.
 */
package cn.briretix.api

import cn.briretix.api.resp.BaseResp
import cn.briretix.api.resp.MeetingConfig
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveClassService {
    @POST("liveclass/getMeetingConfig")
    @FormUrlEncoded
    suspend fun getMeetingConfig(@FieldMap params: Map<String, String>): BaseResp<MeetingConfig>
}
