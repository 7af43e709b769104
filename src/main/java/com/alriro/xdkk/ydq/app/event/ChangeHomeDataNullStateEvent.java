/*
 * Carries no data; only the type itself signals the change.
 */
package com.alriro.xdkk.ydq.app.event;

public class ChangeHomeDataNullStateEvent {

}
