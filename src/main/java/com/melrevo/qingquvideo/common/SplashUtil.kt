package com.melrevo.qingquvideo.common

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The splash picture cache: MainActivity downloads the picture named by the server into
 * getSplashDirectory under getSplashImageName(id); SplashActivity looks for that file there.
 */

private const val SPLASH_TAG = "SplashUtil"

fun getSplashDirectory(context: Context): File {
    return File(context.filesDir, "splash")
}

fun getSplashImageName(id: Int): String {
    return "splash_$id.png"
}

/**
 * Downloads url on a background thread into the splash directory under fileName (through a
 * temporary file, so a half-written picture is never found), then deletes older splash pictures.
 * Nothing is downloaded when the file is already there.
 */
fun saveSplashImage(context: Context, url: String?, fileName: String) {
    if (url.isNullOrEmpty()) {
        return
    }
    val directory = getSplashDirectory(context.applicationContext ?: context)
    Thread {
        try {
            if (!directory.exists() && !directory.mkdirs()) {
                return@Thread
            }
            val target = File(directory, fileName)
            if (!target.exists() || target.length() == 0L) {
                val temp = File(directory, "$fileName.tmp")
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 10000
                    connection.readTimeout = 20000
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        return@Thread
                    }
                    connection.inputStream.use { input ->
                        FileOutputStream(temp).use { output -> input.copyTo(output) }
                    }
                } finally {
                    connection.disconnect()
                }
                if (!temp.renameTo(target)) {
                    temp.delete()
                    return@Thread
                }
            }
            directory.listFiles()?.forEach {
                if (it.name != fileName) {
                    it.delete()
                }
            }
        } catch (e: Exception) {
            Log.e(SPLASH_TAG, "saveSplashImage failed: $url", e)
        }
    }.start()
}
