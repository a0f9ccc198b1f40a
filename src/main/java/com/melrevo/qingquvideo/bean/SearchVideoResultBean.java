package com.melrevo.qingquvideo.bean;

import java.util.List;

/**
 * Result of a video search page.
 */
public class SearchVideoResultBean {

    public List<VideoBean> videoList;
    public boolean hasMore;
}
