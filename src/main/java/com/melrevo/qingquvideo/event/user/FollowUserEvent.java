package com.melrevo.qingquvideo.event.user;

/**
 * Posted when a user has been followed (type 1) or unfollowed (type 2).
 */
public class FollowUserEvent {

    public final int userId;
    public final int type;

    public FollowUserEvent(int userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
