@file:JvmName("GlobalsKt")

package cn.briretix

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun InputStream.saveToFile(file: String): Long {
    return use { input ->
        FileOutputStream(File(file)).use { output ->
            input.copyTo(output)
        }
    }
}
