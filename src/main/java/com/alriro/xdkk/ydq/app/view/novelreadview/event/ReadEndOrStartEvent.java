package com.alriro.xdkk.ydq.app.view.novelreadview.event;

/**
 * Posted when the reader reaches the first (type 0) or the last (type 1) chapter.
 */
public class ReadEndOrStartEvent {

    private int type;

    public ReadEndOrStartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
