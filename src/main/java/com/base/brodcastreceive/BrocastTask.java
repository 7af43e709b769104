package com.base.brodcastreceive;

/**
 * Marks a broadcast task.
 */
public interface BrocastTask {
}
