/*
 * An EventBus message posted after a follow change succeeded, naming the user and the direction of
 * the change.
 */
package com.melrevo.qingquvideo.event.user;

public class FollowUserEvent {

    public final int userId;
    public final int type; // 1 followed, 2 unfollowed

    public FollowUserEvent(int userId, int type) {
        this.userId = userId;
        this.type = type;
    }
}
