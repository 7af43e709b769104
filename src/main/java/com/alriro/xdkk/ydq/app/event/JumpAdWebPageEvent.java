/*
 * No fields; only the event's type is meaningful to receivers.
 */
package com.alriro.xdkk.ydq.app.event;

public class JumpAdWebPageEvent {
}
