package com.melrevo.qingquvideo.bean;

/**
 * Temporary OSS upload token; no fields are read by the app.
 */
public class OssToken {
}
