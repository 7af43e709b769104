package com.alriro.xdkk.ydq.app.model;

/** A hot-search novel: the same fields as a search result. */
public class SearchHotBookModel extends SearchNovelModel {
}
