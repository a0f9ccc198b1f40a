/*
 * Holds a list of video categories in the field cateGoryList.
 */
package com.melrevo.qingquvideo.bean;

import java.util.List;

public class CategoryResponseBean {

    public List<VideoCategoryBean> cateGoryList;
}
