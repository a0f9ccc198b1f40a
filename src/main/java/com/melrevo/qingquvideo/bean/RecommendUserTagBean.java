package com.melrevo.qingquvideo.bean;

/**
 * A tag of the recommended-user page.
 */
public class RecommendUserTagBean {

    public int tagId;
    public String tagName;
}
