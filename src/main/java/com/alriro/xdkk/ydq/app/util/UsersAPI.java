package com.alriro.xdkk.ydq.app.util;

/**
 * Posted on EventBus when a third-party sign-in has finished, so open screens refresh.
 */
public class UsersAPI {
    public UsersAPI() {
    }
}
