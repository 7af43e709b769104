package com.alriro.xdkk.ydq.app.event;

/**
 * 通知目录页更新数据
 */
public class RefreshReadCatalogEvent {
}
