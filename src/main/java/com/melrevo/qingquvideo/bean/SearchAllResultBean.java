/*
 * A combined search result: a list of videos plus a list of users.
 */
package com.melrevo.qingquvideo.bean;

import java.util.List;

public class SearchAllResultBean {

    public List<VideoBean> videoList;
    public List<RecommendUserBean> userList;
}
