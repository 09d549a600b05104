/*
 * Keeps process-wide SDK state in one singleton: credentials, host-supplied listeners and
 * providers, and a LiveClassConfig built from the query string. Assigning query parses it into
 * config. Most role, mode and timing getters read that config, so they reflect the last query set,
 * or defaults after resetMeetingConfig. liveClassFeatures is a bit field that the support helpers
 * test. runOnUiThread moves work to the main thread, and saveToFile writes a stream to a path.
 */
package cn.briretix

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import cn.briretix.bridge.EnvFactory
import cn.briretix.bridge.IEnvFactory
import cn.briretix.data.LiveClassConfig
import cn.briretix.data.User
import cn.briretix.upime.ILessonProvider
import cn.briretix.upime.ILiveClassListener
import cn.briretix.upime.IMiniLessonListener
import cn.briretix.upime.IResourceProvider
import cn.briretix.upime.UpimeBoard
import cn.briretix.upime.UpimeConfig

import com.google.gson.Gson
import com.briretix.plasoliveclassandroidsdk.util.CommUtil

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference

object Globals {
    const val TAG = "BriretixLCSDK"
    const val DEBUG = false
    val GSON = Gson()

    var liveClassFeatures: Int = 0
    var userName: String? = null
    var token: String? = null
    var context: Context? = null
    var users: List<User>? = null
    var handler: Handler? = null
    var inviteCode: String? = null
    var upimeConfig: UpimeConfig? = null
    var miniLessonListener: IMiniLessonListener? = null
    var liveClassListener: ILiveClassListener? = null
    var resourceProvider: IResourceProvider? = null
    var isOneClass = false // 单师课堂标识
    var isPad = false
    var murl: String? = null
    var host: String = "https://www.briretix.cn"

    var supportCustomResourceCenter = false
    var lessonProvider: ILessonProvider? = null

    var query: String = ""
        set(value) {
            // parseQuery runs before the field is stored, so if it throws, query keeps its
            // previous value.
            config.parseQuery(value)
            field = value
        }

    var currentUpimeBoard: WeakReference<UpimeBoard>? = null

    private val queryUrl: Uri
        get() = Uri.parse("https://www.briretix.cn?$query")

    internal var config: LiveClassConfig = LiveClassConfig()

    var envFactory: IEnvFactory = EnvFactory()
    var isInsertingLocalPPTSupported: Boolean = true

    // Feature bits of liveClassFeatures
    fun supportVideoMark(): Boolean = (liveClassFeatures and 2) != 0

    fun supportCast(): Boolean = (liveClassFeatures and 0x10) != 0

    fun supportRedPacket(): Boolean = (liveClassFeatures and 8) != 0

    fun supportSmallBoard(): Boolean = (liveClassFeatures and 4) != 0

    fun supportQiangDaQi(): Boolean = (liveClassFeatures and 0x20) != 0

    fun supportTouzi(): Boolean = (liveClassFeatures and 0x40) != 0

    val isAudio: Boolean
        get() = config.isAudio

    val isVideo: Boolean
        get() = config.isVideo

    val isSpeaker: Boolean
        get() = (config.userType == "speaker")

    /**
     * Visitors also count as listeners, so this is true for both "listener" and "visitor".
     */
    val isListener: Boolean
        get() = (config.userType == "listener" || isVisitor)
    val isVisitor: Boolean
        get() = (config.userType == "visitor")

    val isLiveClass: Boolean
        get() = config.meetingId != null

    /**
     * endTime is in seconds, so 1700 becomes 1700000; a null endTime stays null.
     */
    val endTimeInMillis: Long?
        get() = config.endTime?.let { it * 1000 }

    val meetingId: String?
        get() = config.meetingId

    fun parse(query: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Each &-separated piece splits on its first '=' only, so "a=b=c" maps a to "b=c". Pieces
        // without '=' are dropped, a repeated key keeps its last value, and nothing is
        // URL-decoded.
        query.split("&").forEach {
            val array = it.split("=", limit = 2)
            if (array.size == 2) map[array[0]] = array[1]
        }
        return map
    }

    fun resetMeetingConfig() {
        // query is not parsed again here, so config-backed getters return defaults until query is
        // assigned again.
        config = LiveClassConfig()
    }

    fun delayMeetting(timeMillions: Int) {
        if (timeMillions < 0) return
        config.endTime?.let {
            // Adds timeMillions * 60 to the endTime seconds, so 5 extends it by 300. A null
            // endTime is left unchanged.
            config.endTime = it + timeMillions * 60
        }
    }

    fun toUser(): User {
        val user = User()
        val uri = Uri.parse(host)
        user.env = uri.host
        user.access_token = token
        // A name from the query config takes precedence over the separately set userName.
        user.name = config.userName ?: userName
        user.loginName = config.loginName

        user.online = 1
        user.role = config.userType

        return user
    }

    fun isPad(context: Context): Boolean {
        return CommUtil.isPad(context)
    }

    val userType: String?
        get() = config.userType

    val onlineMode: Int
        get() = config.onlineMode
    val videoDimension: String
        get() = config.videoDimension

    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs at once. On other threads it is posted to a Handler
        // that is created on the main looper when first needed.
        if (Looper.getMainLooper() === Looper.myLooper()) {
            runnable.run()
        } else {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.post(runnable)
        }
    }
}

fun InputStream.saveToFile(file: String): Long {
    // Both streams are closed when done. The result is the number of bytes copied, and any
    // existing file at the path is overwritten.
    return use { input ->
        FileOutputStream(File(file)).use { output ->
            input.copyTo(output)
        }
    }
}
