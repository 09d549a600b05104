/*
 * Lets the host supply the meeting query and an optional extra filename, which defaults to null.
 */
package cn.briretix.bridge

/**
 * 会议信息提供，提供一些信息给SDK
 */
interface InfoCallback {
    /**
     * 提供会议的query信息
     */
    fun getMeetingQuery(): String?

    /**
     * 取得附加信息。路径应是一个可以分享的公共路径
     */
    fun getExtFilename(info: Any): String? {
        return null
    }
}
