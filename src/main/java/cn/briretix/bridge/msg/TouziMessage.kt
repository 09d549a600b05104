/*
 * Builds a fixed "dealTool" message whose params name the tool "touzi".
 */
package cn.briretix.bridge.msg

class TouziMessage: Message(
        "dealTool",
        mapOf(Pair("name", "touzi")
        )
)
