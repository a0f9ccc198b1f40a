package com.melrevo.qingquvideo.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoListTimeItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Returns the rows to append to this list for newData: the videos, each one whose day (of
 * gmtCreate) differs from the video before it (the list's last video, or the previous new one)
 * preceded by a VideoListTimeItem saying "今天", "昨天" or "MM月dd日".
 */
fun List<MultiItemEntity>.wrapperVideoListData(newData: MutableList<VideoBean>): List<MultiItemEntity> {
    val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val today = dayFormat.format(Date())
    val yesterdayCalendar = Calendar.getInstance()
    yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1)
    val yesterday = dayFormat.format(yesterdayCalendar.time)
    val shortFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())

    var previousDay: String? = (lastOrNull { it is VideoBean } as VideoBean?)?.let {
        dayFormat.format(Date(it.gmtCreate))
    }
    val rows = mutableListOf<MultiItemEntity>()
    newData.forEach { video ->
        val date = Date(video.gmtCreate)
        val day = dayFormat.format(date)
        if (day != previousDay) {
            val timeDesc = when (day) {
                today -> "今天"
                yesterday -> "昨天"
                else -> shortFormat.format(date)
            }
            rows.add(VideoListTimeItem(timeDesc))
            previousDay = day
        }
        rows.add(video)
    }
    return rows
}
