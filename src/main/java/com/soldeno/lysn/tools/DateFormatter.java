package com.soldeno.lysn.tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * New formatter objects on every call, since SimpleDateFormat is not thread-safe.
 */
public class DateFormatter {
    /**
     * The server's timestamps, for example "2026-12-16 20:21:44".
     */
    public static SimpleDateFormat getServerDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
    }
}
