package com.melrevo.qingquvideo.event.user;

/**
 * Posted after logout.
 */
public class LogoutEvent {

    public LogoutEvent() {
    }
}
