package com.melrevo.qingquvideo.event.user;

/**
 * Posted when the current user's profile has been changed.
 */
public class UserInfoUpdateEvent {

    public UserInfoUpdateEvent() {
    }
}
