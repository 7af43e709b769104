package com.alriro.xdkk.ydq.app.event;

/**
 * 阅读进度发生改变时更新界面
 */
public class ReadProgressChangeEvent {
}
