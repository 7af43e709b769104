package com.base;

/**
 * General callback; what the arguments are is agreed between caller and implementer.
 */
public interface CommonCallBackI {
    void doCallback(Object... args);
}
