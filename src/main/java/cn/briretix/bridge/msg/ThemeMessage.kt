/*
 * Holds background settings read from list slots 1 to 5, but only for the CMD_BK_PAPER_NOTICE
 * command. isValid() gates getMatchedSkin(), which looks up a SkinBean from background image,
 * border image and colour.
 */
package cn.briretix.bridge.msg

import com.briretix.plasoliveclassandroidsdk.skin.SkinHelper
import com.briretix.plasoliveclassandroidsdk.view.data.SkinBean

class ThemeMessage(
        method: String, params: Any?
) : CTMessage(method, params) {

    var bgType: Int? = null
    var bgImage: String? = null
    var borderType: Int? = null
    var borderImage: String? = null
    var bgColor: String? = null

    override fun parse() {
        super.parse()
        if (params != null) {
            if (type == CMD_BK_PAPER_NOTICE) {
                bgType = this.messageList[1] as Int?
                bgImage = this.messageList[2] as String?
                borderType = this.messageList[3] as Int?
                borderImage = this.messageList[4] as String?
                bgColor = this.messageList[5] as String?
            }
        }
    }

    fun isValid(): Boolean {
        // Border fields may stay null; only background image and colour are required for a skin
        // lookup.
        return bgImage != null && bgColor != null
    }

    fun getMatchedSkin(): SkinBean? {
        if (isValid()) {
            return SkinHelper.findSkin(bgImage, borderImage, bgColor)
        } else {
            return null
        }
    }
}
