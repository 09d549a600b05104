/*
 * Generic server reply wrapper: code 0 means success, and obj carries the payload.
 */
package cn.briretix.api.resp

import cn.briretix.Globals

class BaseResp<T>(val code: Int, val obj: T?, val msg: String?) {
     val isSuccessful: Boolean
        get() = code == 0

    override fun toString(): String {
        return Globals.GSON.toJson(this)
    }
}
