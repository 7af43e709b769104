package com.alriro.xdkk.ydq.app.event;

/**
 * Bookshelf change: 100 leave edit mode, 200 books changed, 300 select all, 400 delete the selected, 500 reading left.
 */
public class BookRackEvent {
    private int id;

    public BookRackEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
