package com.melrevo.qingquvideo.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoListTimeItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The rows to append to this list for newData: each video whose day differs from the video before
 * it gets a VideoListTimeItem ("今天", "昨天" or "MM月dd日") in front.
 */
fun List<MultiItemEntity>.wrapperVideoListData(newData: MutableList<VideoBean>): List<MultiItemEntity> {
    val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val today = dayFormat.format(Date())
    val yesterday = Calendar.getInstance()
    yesterday.add(Calendar.DAY_OF_YEAR, -1)
    var previousDay = (lastOrNull { it is VideoBean } as VideoBean?)?.let { dayFormat.format(Date(it.gmtCreate)) }
    val rows = mutableListOf<MultiItemEntity>()
    newData.forEach { video ->
        val date = Date(video.gmtCreate)
        val day = dayFormat.format(date)
        if (day != previousDay) {
            val timeDesc = when (day) {
                today -> "今天"
                dayFormat.format(yesterday.time) -> "昨天"
                else -> SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date)
            }
            rows.add(VideoListTimeItem(timeDesc))
            previousDay = day
        }
        rows.add(video)
    }
    return rows
}
