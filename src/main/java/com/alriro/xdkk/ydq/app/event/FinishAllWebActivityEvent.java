/*
 * Empty marker type with no fields; receivers act on the type alone.
 */
package com.alriro.xdkk.ydq.app.event;

public class FinishAllWebActivityEvent {
//销毁所有网页
}
