/*
 * One browse record waiting to be reported: a video id, its page source, a creation time and a
 * status. The status moves from queued to reported, or to failed and then back to queued.
 */
package com.melrevo.qingquvideo.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "browse_video")
public class BrowseVideoModel {

    public static final int STATUS_QUEUED = 0;
    public static final int STATUS_REPORTED = 1;
    public static final int STATUS_FAILED = 2;

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public int videoId;

    @DatabaseField
    public String pageSource;

    @DatabaseField
    public int status;

    @DatabaseField
    public long createTime;
}
