/*
 * One page of user search results, with a flag for further pages.
 */
package com.melrevo.qingquvideo.bean;

import java.util.List;

public class SearchUserResultBean {

    public List<RecommendUserBean> userList;
    public boolean hasMore;
}
