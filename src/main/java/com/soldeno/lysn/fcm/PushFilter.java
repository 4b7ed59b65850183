package com.soldeno.lysn.fcm;

import android.content.Context;

import com.soldeno.lysn.preference.AppPreferences;

/**
 * Decides from the user's alarm settings whether a chat push is acted on.
 */
public class PushFilter {
    /**
     * Allowed while the message alarm is on and no alarm pause lasts past now (the pause time is
     * the moment, in epoch milliseconds, until which alarms are paused; -1 when none was set).
     */
    public static boolean isPushAllowed(Context context, String roomIdx, int alarmType) {
        AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.isAlarmMsgEnabled(context)) {
            return false;
        }
        return preferences.getAlarmPauseTime(context) <= System.currentTimeMillis();
    }
}
