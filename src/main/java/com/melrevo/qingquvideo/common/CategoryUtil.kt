package com.melrevo.qingquvideo.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.bean.VideoCategoryBean

private const val KEY_VIDEO_CATEGORIES = "KEY_VIDEO_CATEGORIES"

/**
 * The home page's categories as stored, in the user's order (empty when none are stored).
 */
fun getCategories(context: Context?): MutableList<VideoCategoryBean> {
    val json = PrefUtils.getString(context, KEY_VIDEO_CATEGORIES, "")
    return Gson().fromJson<MutableList<VideoCategoryBean>>(json, object : TypeToken<MutableList<VideoCategoryBean>>() {}.type) ?: mutableListOf()
}

/**
 * Stores the server's categories in the stored order: known ones keep their place, new ones follow.
 */
fun saveCategoriesFromServer(context: Context?, list: MutableList<VideoCategoryBean>) {
    val storedIds = getCategories(context).map { it.categoryId }
    saveVideoCategories(context, list.sortedBy { category ->
        storedIds.indexOf(category.categoryId).takeIf { it >= 0 } ?: storedIds.size
    })
}

fun saveVideoCategories(context: Context?, list: List<VideoCategoryBean>) {
    PrefUtils.putString(context, KEY_VIDEO_CATEGORIES, Gson().toJson(list))
}
