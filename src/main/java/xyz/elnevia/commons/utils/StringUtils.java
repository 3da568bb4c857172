/*
 * Formats byte counts in binary units with one decimal.
 */
package xyz.elnevia.commons.utils;

import java.util.Locale;

public final class StringUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * For example, 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // Stops dividing at TB; e.g. 5242880 is divided twice and gives "5.0 MB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Under 1024, negative counts included, the raw count prints with no decimal.
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }

    /**
     * @param kiloBytes size in KB
     */
    public static String formatSize(int kiloBytes) {
        // A long multiplication, so large kilobyte counts do not overflow int.
        return formatFileSize(kiloBytes * 1024L);
    }
}
