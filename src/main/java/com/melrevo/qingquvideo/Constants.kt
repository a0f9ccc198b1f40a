/*
 * Shared compile-time constants: WeChat login settings, the page-source names that requests send
 * as their pageSource field, numeric codes for video-list types, and the first page number for
 * page-numbered requests.
 */
package com.melrevo.qingquvideo

const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
const val WECHAT_SCOPE = "snsapi_userinfo"
const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

const val PAGE_TYPE_RECOMMEND = "appHomePage"
const val PAGE_TYPE_FOLLOW = "appFollowPage"
const val PAGE_TYPE_USER_UPDATE = "appUserUpdatePage"
const val PAGE_TYPE_OTHER = "otherPage"
const val PAGE_TYPE_VIDEO_DETAIL = "PAGE_TYPE_VIDEO_DETAIL"
const val PAGE_TYPE_MY_VIDEO = "PAGE_TYPE_MY_VIDEO"

/**
 * 视频列表类型：我的视频列表
 */
const val VIDEO_LIST_VIDEO_MINE = 1

/**
 * 视频列表类型：视频详情列表
 */
const val VIDEO_LIST_VIDEO_DETAIL = 2
/**
 * 视频列表类型：用户视频列表
 */
const val VIDEO_LIST_VIDEO_USER = 3

/**
 * 视频列表类型：提醒视频列表
 */
const val VIDEO_LIST_VIDEO_REMIND = 4

/**
 * 分页加载的第一页页码
 */
const val FIRST_PAGE_NUM = 1
