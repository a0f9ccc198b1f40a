package com.melrevo.qingquvideo.bean;

import java.util.List;

/**
 * A group of report reasons.
 */
public class ReportReasonGroup {

    public String groupName;
    public List<String> reasons;
}
