/*
 * Payload-free event class; only its type is significant.
 */
package com.alriro.xdkk.ydq.app.event;

public class StartShakeEvent {
}
