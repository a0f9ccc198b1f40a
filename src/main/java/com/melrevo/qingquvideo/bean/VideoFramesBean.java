package com.melrevo.qingquvideo.bean;

/**
 * Cover frames of an uploaded video; no fields are read by the app.
 */
public class VideoFramesBean {
}
