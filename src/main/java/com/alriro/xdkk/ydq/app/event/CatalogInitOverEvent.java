package com.alriro.xdkk.ydq.app.event;

/**
 * The chapter catalogue of a book is stored; type tells which screen asked for it.
 */
public class CatalogInitOverEvent {
    private int type;

    public CatalogInitOverEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
