package com.base.helper;

import java.util.List;

/**
 * One laid-out reader page: its first and last index in the chapter data, their distance, and its lines.
 */
public class History {
    public int start;
    public int end;
    public int length;
    public List<String> lines;
}
