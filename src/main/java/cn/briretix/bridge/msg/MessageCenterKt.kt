@file:JvmName("MessageCenterKt")

package cn.briretix.bridge.msg

const val TAG: String = "MessageCenter"

const val METHOD_DEALTOOL: String = "dealtool"

const val METHOD_GET_FILENAME: String = "getFileName"

const val METHOD_GET_EXT_FILENAME: String = "getExtFileName"

const val METHOD_CONTROL: String = "control"

const val CMD_CONNECT_STATE: Int = 1002

const val CMD_BK_PAPER_NOTICE: Int = 2000

const val CMD_RECORDER_CHANGED: Int = 2003

const val CMD_TOOLBAR_POWER: Int = 2007

const val CMD_READY_NOTICE: Int = 2001

const val CMD_MEDIA_COUNT: Int = 2004

const val CMD_UPLOAD_PROGRESS: Int = 2005

const val CMD_CLOSE_PLAYER: Int = 2002

const val CMD_ENABLE: Int = 3

const val CMD_DISABLE: Int = 4

const val METHOD_TEST: String = "test"
