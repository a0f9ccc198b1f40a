package com.melrevo.qingquvideo.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.bean.VideoCategoryBean

/**
 * The home page's video categories, kept as JSON in preferences in the user's order.
 */

private const val KEY_VIDEO_CATEGORIES = "KEY_VIDEO_CATEGORIES"

/**
 * The stored categories, or an empty list when none are stored.
 */
fun getCategories(context: Context?): MutableList<VideoCategoryBean> {
    if (context == null) {
        return mutableListOf()
    }
    val json = PrefUtils.getString(context, KEY_VIDEO_CATEGORIES, "")
    if (json.isNullOrEmpty()) {
        return mutableListOf()
    }
    return try {
        val list: List<VideoCategoryBean>? =
            Gson().fromJson(json, object : TypeToken<List<VideoCategoryBean>>() {}.type)
        list.orEmpty().filterNotNull().toMutableList()
    } catch (e: JsonParseException) {
        mutableListOf()
    }
}

/**
 * Stores the server's categories, keeping the user's order: stored categories that the server
 * still has keep their place (with the server's content), new ones are appended, gone ones
 * dropped.
 */
fun saveCategoriesFromServer(context: Context?, list: MutableList<VideoCategoryBean>) {
    if (context == null) {
        return
    }
    val stored = getCategories(context)
    if (stored.isEmpty()) {
        saveVideoCategories(context, list)
        return
    }
    val serverById = LinkedHashMap<Int?, VideoCategoryBean>()
    list.forEach { serverById[it.categoryId] = it }
    val merged = mutableListOf<VideoCategoryBean>()
    stored.forEach { storedCategory ->
        val serverCategory = serverById.remove(storedCategory.categoryId)
        if (serverCategory != null) {
            merged.add(serverCategory)
        }
    }
    merged.addAll(serverById.values)
    saveVideoCategories(context, merged)
}

/**
 * Stores the categories in the given order.
 */
fun saveVideoCategories(context: Context?, list: List<VideoCategoryBean>) {
    if (context == null) {
        return
    }
    PrefUtils.putString(context, KEY_VIDEO_CATEGORIES, Gson().toJson(list))
}
