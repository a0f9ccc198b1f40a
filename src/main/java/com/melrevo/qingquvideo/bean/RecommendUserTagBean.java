/*
 * Plain data pairing a tag id with its tag name, nothing more.
 */
package com.melrevo.qingquvideo.bean;

public class RecommendUserTagBean {

    public int tagId;
    public String tagName;
}
