/*
 * Connection details. pv is parsed from query and falls back to 0.0 when it is missing or not a
 * number.
 */
package cn.briretix.api.resp

import android.net.Uri

class MeetingConfig(val host: String?, val port: Int?, val query: String?) {
    val pv: Double
        get() = Uri.parse("https://www.sample.example?$query").getQueryParameter("pv")?.toDoubleOrNull() ?: 0.0
}
