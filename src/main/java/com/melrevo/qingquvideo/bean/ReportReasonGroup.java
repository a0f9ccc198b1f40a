/*
 * A named group of report reason strings, which showReportReasons flattens into one menu.
 */
package com.melrevo.qingquvideo.bean;

import java.util.List;

public class ReportReasonGroup {

    public String groupName;
    public List<String> reasons;
}
