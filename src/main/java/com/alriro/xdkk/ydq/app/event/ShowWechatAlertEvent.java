package com.alriro.xdkk.ydq.app.event;

/**
 * Describe:引导去微信
 */

public class ShowWechatAlertEvent {
}
