package com.melrevo.qingquvideo.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user, as returned by the login request and stored in the local database.
 * The id is the user's uid as a string.
 */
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

    public UserModel() {
        // needed by ORMLite
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
