/*
 * Holds the event type posted on EventBus: a command number that subscribers check, plus an
 * optional payload.
 */
package com.base.event;

public class EventBusUtils {

    /**
     * EventBus event: a command number and an optional payload.
     */
    public static class Events<T> {
        public int cmd;
        public T data;

        /**
         * data stays null for command-only events.
         */
        public Events(int cmd) {
            this.cmd = cmd;
        }

        public Events(T data, int cmd) {
            this.data = data;
            this.cmd = cmd;
        }

        @Override
        public String toString() {
            return "Events{cmd=" + cmd + ", data=" + data + "}";
        }
    }
}
