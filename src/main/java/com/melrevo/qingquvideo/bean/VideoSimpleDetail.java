package com.melrevo.qingquvideo.bean;

/**
 * Short video detail; no fields are read by the app.
 */
public class VideoSimpleDetail {
}
