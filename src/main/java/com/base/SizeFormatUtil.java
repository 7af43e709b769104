/*
 * Turns a byte count into a readable size with two decimals and 1024-based units.
 */
package com.base;

import java.text.DecimalFormat;

public class SizeFormatUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 1536 gives "1.50KB"; sizes below 1024 stay in bytes.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size;
        int unit = 0;
        // Stops at TB, so 1024^5 bytes prints as 1024.00TB. Negative sizes take the bytes branch
        // above.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + UNITS[unit];
    }
}
