package com.base.url;

/**
 * Shared URL constants of the library layer.
 */
public interface Ports {
}
