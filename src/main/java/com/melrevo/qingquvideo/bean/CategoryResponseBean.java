package com.melrevo.qingquvideo.bean;

import java.util.List;

/**
 * Response of the category list request. The server always sends cateGoryList.
 */
public class CategoryResponseBean {

    public List<VideoCategoryBean> cateGoryList;
}
