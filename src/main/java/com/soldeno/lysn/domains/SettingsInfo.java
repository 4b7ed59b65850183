/*
 * Plain holder with thirteen public String fields and three int fields; with no constructor or
 * logic, its values are whatever is set into these fields.
 */
package com.soldeno.lysn.domains;

/**
 * The server's storage and translate settings, named as the server sends them.
 */
public class SettingsInfo {
    public String AWS_S3_ACCESS_KEY_ID;
    public String AWS_S3_SECRET_KEY;
    public String AWS_PROFILE_BUCKET;
    public String AWS_PROFILE_HOST;
    public String DONTALK_CDN;
    public String AWS_FILEBOX_BUCKET;
    public String DONTALK_FILEBOX_CDN;
    public String WIBEE_MOIM_POSTS_CDN;
    public String AWS_MOIMPOSTS_BUCKET;
    public String AWS_HOST;
    public String AWS_CALENDAR_BUCKET;
    public String CALENDAR_CDN;
    public String HELP_EMAIL;
    /**
     * The three settings are plain ints that default to 0; nothing here gives their values a
     * meaning.
     */
    public int transChatSetting;
    public int transMoimSetting;
    public int transBubbleSetting;
}
