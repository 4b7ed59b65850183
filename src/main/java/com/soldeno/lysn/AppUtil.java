package com.soldeno.lysn;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.soldeno.lysn.domains.DontalkAPIResponse;

public class AppUtil {
    public static final String BROADCAST_ACTION_CHAT_UPDATE = "com.soldeno.lysn.BROADCAST_ACTION_CHAT_UPDATE";

    /**
     * Taps closer together than this count as one.
     */
    private static final long CLICK_INTERVAL_MS = 500;
    // Starts one interval back so that the very first tap passes.
    private static long lastClickTime = -CLICK_INTERVAL_MS;

    public interface ResponseCallback {
        void onResponse(boolean success, DontalkAPIResponse response);
    }

    /**
     * Tap guard against double taps: false while the previous accepted tap is less than
     * CLICK_INTERVAL_MS old.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void showToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 0 for a null or non-numeric string.
     */
    public static long toLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
