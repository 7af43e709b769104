package com.alriro.xdkk.ydq.app.event;

/**
 * Describe:切换购买弹窗数据事件
 */

public class ChangeBuyDialogDataEvent {
}
