package com.soldeno.lysn.moim.domain;

import java.util.List;

/**
 * A moim as the device holds it: its idx, the user idx of its managers and the user's alarm
 * settings for it.
 */
public class MoimInfo {
    private long moimIdx;
    private List<String> managers;
    private SettingInfo settingInfo;

    public long getMoimIdx() {
        return moimIdx;
    }

    public List<String> getManagers() {
        return managers;
    }

    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    /**
     * The user's alarm flags for one moim, as the server sends them (0 off).
     */
    public static class SettingInfo {
        private int alarmFlag;
        private int artistAlarmFlag;
        private int alarmComment;
        private int alarmPost;

        public int getAlarmFlag() {
            return alarmFlag;
        }

        public int getArtistAlarmFlag() {
            return artistAlarmFlag;
        }

        public int getAlarmComment() {
            return alarmComment;
        }

        public int getAlarmPost() {
            return alarmPost;
        }
    }
}
