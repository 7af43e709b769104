/*
 * Holds no data; receiving this type is the whole message.
 */
package com.alriro.xdkk.ydq.app.event;

public class RefreshBookRackDataEvent {
}
