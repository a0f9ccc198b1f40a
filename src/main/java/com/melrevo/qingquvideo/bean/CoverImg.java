/*
 * Holds the path string of one cover image.
 */
package com.melrevo.qingquvideo.bean;

public class CoverImg {

    public String coverImgPath;
}
