/*
 * Builds a fixed "dealTool" message whose params name the tool "qiangdaqi".
 */
package cn.briretix.bridge.msg

class QiangdaqiMessage: Message(
        "dealTool",
        mapOf(Pair("name", "qiangdaqi")
        )
)
