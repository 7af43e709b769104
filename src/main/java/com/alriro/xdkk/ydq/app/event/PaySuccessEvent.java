package com.alriro.xdkk.ydq.app.event;

/**
 * Describe:支付成功的事件
 */

public class PaySuccessEvent {
}
