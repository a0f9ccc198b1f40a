/*
 * The stored logged-in user, with uid, name, avatar and access token. The caller assigns id as the
 * primary key, and it is not generated.
 */
package com.melrevo.qingquvideo.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The logged-in user; id is the uid as a string. */
@DatabaseTable(tableName = "user_model")
public class UserModel {

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public int uid;

    @DatabaseField
    public String nickName;

    @DatabaseField
    public String avatarUrl;

    @DatabaseField
    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
