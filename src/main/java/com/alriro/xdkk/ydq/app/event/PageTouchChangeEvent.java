/*
 * Marker event without payload; its class alone identifies it.
 */
package com.alriro.xdkk.ydq.app.event;

public class PageTouchChangeEvent {
}
