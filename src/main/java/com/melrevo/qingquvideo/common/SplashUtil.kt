package com.melrevo.qingquvideo.common

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.URL

fun getSplashDirectory(context: Context): File = File(context.filesDir, "splash")

fun getSplashImageName(id: Int): String = "splash_$id.png"

/**
 * Downloads url in the background into the splash directory as fileName (unless it is there),
 * then deletes older splash pictures.
 */
fun saveSplashImage(context: Context, url: String?, fileName: String) {
    val directory = getSplashDirectory(context)
    Thread {
        try {
            directory.mkdirs()
            val target = File(directory, fileName)
            if (!target.exists()) {
                // Written under another name first, so a half-written picture is never found.
                val temp = File(directory, "$fileName.tmp")
                URL(url).openStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
                temp.renameTo(target)
            }
            directory.listFiles()?.filter { it.name != fileName }?.forEach { it.delete() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }.start()
}
