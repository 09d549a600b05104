/*
 * Holds live-class session settings copied from a URL query string by parseQuery(). It converts
 * numeric parameters and falls back to defaults when one is absent or not a number. Fields it
 * never assigns, such as userName and pv, keep their initial values. isAudio and isVideo derive
 * from mediaType.
 */
package cn.briretix.data

import android.net.Uri

class LiveClassConfig {

    companion object {
        /**
         * Codes for d_sharpness; the field starts at 360p, yet parseQuery() falls back to 720p
         * when the parameter is absent.
         */
        const val VD_360P = "10"
        const val VD_720P = "20"
        const val VD_1080P = "30"
    }

    var appId: String? = null
    var meetingId: String? = null
    var beginTime: Long = 0
    var validTime: Long = 0
    var endTime: Long? = null
    var meetingType: String? = null
    var userType: String? = null
    var loginName: String? = null
    var vendorType: String? = null
    var uniqueId: String? = null
    var avatarInterval: Int = 0
    var onlineMode: Int = 6

    var classOption: Int = 0
    var subId: Int = 0
    var mediaType: String? = "audio"

    var videoStream: Int = 0
    var pv: Number = 0
    var uniqueMeetingId: String? = null
    var signature: String? = null
    var userName: String? = null
    var videoDimension: String = VD_360P

    fun parseQuery(query: String) {
        // The base URL only serves to parse the query string
        val uri = Uri.parse("https://www.liveclass.example?$query")
        appId = uri.getQueryParameter("appId")
        meetingId = uri.getQueryParameter("meetingId")
        beginTime = uri.getQueryParameter("beginTime")?.toLongOrNull() ?: 0
        validTime = uri.getQueryParameter("validTime")?.toLongOrNull() ?: 0
        // A missing or non-numeric endTime becomes 0, not null.
        endTime = uri.getQueryParameter("endTime")?.toLongOrNull() ?: 0
        meetingType = uri.getQueryParameter("meetingType")
        userType = uri.getQueryParameter("userType")
        loginName = uri.getQueryParameter("loginName")
        vendorType = uri.getQueryParameter("vendorType")
        uniqueId = uri.getQueryParameter("uniqueId")
        // Absent or non-integer values such as "abc" give 6.
        onlineMode = uri.getQueryParameter("onlineMode")?.toIntOrNull() ?: 6
        // A missing mediaType overwrites the "audio" default with null, making isAudio and isVideo
        // both false.
        mediaType = uri.getQueryParameter("mediaType")
        signature = uri.getQueryParameter("signature")

        videoDimension = uri.getQueryParameter("d_sharpness") ?: VD_720P
    }

    val isAudio: Boolean
        get() = mediaType == "audio"

    val isVideo: Boolean
        get() = mediaType == "video"
}
