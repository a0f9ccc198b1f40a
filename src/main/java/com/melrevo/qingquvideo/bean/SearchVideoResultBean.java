/*
 * One page of video search results, with a flag for further pages.
 */
package com.melrevo.qingquvideo.bean;

import java.util.List;

public class SearchVideoResultBean {

    public List<VideoBean> videoList;
    public boolean hasMore;
}
