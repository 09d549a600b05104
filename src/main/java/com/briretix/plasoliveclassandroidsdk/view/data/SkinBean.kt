/*
 * Holds one skin's background image and colour, plus optional border, name and type, keyed by id,
 * with a check for the white skin colour.
 */
package com.briretix.plasoliveclassandroidsdk.view.data

import android.text.TextUtils

class SkinBean constructor(val id: Int, _bgImg: String, _border: String?, _bgColor: String, _type: String?, _name: String?) {
    var bgImag = _bgImg
    var border: String? = _border
    var bgColor = _bgColor
    var name = _name
    var type = _type



    override fun equals(other: Any?): Boolean {
        if (other !is SkinBean) {
            return false
        }

        // Two skins are equal when image and colour match, ignoring case; id, border, name and
        // type play no part. Otherwise it falls back to identity.
        if (TextUtils.equals(other.bgImag.lowercase(), this.bgImag.lowercase()) && TextUtils.equals(other.bgColor.lowercase(), this.bgColor.lowercase())) {
            return true
        }

        return super.equals(other)
    }

    fun isWhiteSkin(): Boolean {
        // Unlike equals, this compare is case-sensitive, so "#f5f8fa" is not white.
        if (bgColor.equals(SKIN_WHITH)) {
            return true
        }

        return false
    }




    companion object {
        const val SKIN_WHITH = "#F5F8FA"
        const val SKIN_BLACK = "#2E3038"
    }
}
