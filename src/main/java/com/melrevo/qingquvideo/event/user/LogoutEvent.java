/*
 * An EventBus marker with no fields, which logout posts after clearing the stored user.
 */
package com.melrevo.qingquvideo.event.user;

public class LogoutEvent {
}
