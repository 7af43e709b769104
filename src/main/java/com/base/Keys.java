package com.base;

/**
 * Shared key constants of the library layer.
 */
public interface Keys {
}
