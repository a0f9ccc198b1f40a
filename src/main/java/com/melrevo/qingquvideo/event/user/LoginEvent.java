package com.melrevo.qingquvideo.event.user;

/**
 * Posted after a successful login.
 */
public class LoginEvent {

    public LoginEvent() {
    }
}
