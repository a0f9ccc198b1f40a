package com.melrevo.qingquvideo.bean;

import java.util.List;

/**
 * Result of a combined search.
 */
public class SearchAllResultBean {

    public List<VideoBean> videoList;
    public List<RecommendUserBean> userList;
}
