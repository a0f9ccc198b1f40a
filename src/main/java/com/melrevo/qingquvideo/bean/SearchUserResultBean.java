package com.melrevo.qingquvideo.bean;

import java.util.List;

/**
 * Result of a user search page.
 */
public class SearchUserResultBean {

    public List<RecommendUserBean> userList;
    public boolean hasMore;
}
