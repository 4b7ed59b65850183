/*
 * Keeps the app's persistent settings, flags and small lookup tables in one private
 * SharedPreferences file, reached through a lazily created shared instance. Simple values are read
 * and written directly. Structured values such as id lists, per-room, per-moim and per-calendar
 * maps, notification id lists and friend requests are stored as Gson JSON strings, and the keyed
 * maps are updated by decoding the stored string, changing the collection and writing the whole
 * string back. Many getters memoize into instance maps or fields, and the matching setters update
 * memory and file together, so a value written to the file by another path is not seen until
 * resetInstance replaces the instance. Static helpers add a server clock that advances from the
 * last server timestamp by elapsed realtime, and a resolver that maps a storage bucket name to its
 * CDN base path.
 */
package com.soldeno.lysn.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.dearu.bubble.fnc.R;
import com.soldeno.lysn.DisplayUtil;
import com.soldeno.lysn.MyApplication;
import com.soldeno.lysn.calendar.domains.Event;
import com.soldeno.lysn.calendar.domains.EventSystemAlarmInfo;
import com.soldeno.lysn.calendar.manager.CalendarManager;
import com.soldeno.lysn.chatmanage.ChatManager;
import com.soldeno.lysn.chatmanage.background.ChatRoomBackgroundItem;
import com.soldeno.lysn.data.model.api.IOnRequestListener;
import com.soldeno.lysn.data.model.api.RequestGetMoreMenus;
import com.soldeno.lysn.data.model.api.ResponseGetMoreMenus;
import com.soldeno.lysn.domains.MoreInfo;
import com.soldeno.lysn.domains.SettingsInfo;
import com.soldeno.lysn.manager.RequestManager;
import com.soldeno.lysn.manager.TranslateManager;
import com.soldeno.lysn.moim.domain.MoimInfo;
import com.soldeno.lysn.moim.domain.PostsViewOptions;
import com.soldeno.lysn.tools.DateFormatter;
import com.soldeno.lysn.userobject.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method here reads or writes the same private preferences file. Each method opens it
 * through the Context it is given or through the application context, so the choice of context
 * changes nothing about which values are seen.
 */
public class AppPreferences {
    /**
     * Created on the first getInstance call and swapped for a fresh object by resetInstance.
     * Nothing here locks around it, so creation relies on callers reaching it from one thread at a
     * time.
     */
    static AppPreferences instance = null;
    /**
     * Each constant here is both the preferences key and, for cached values, the key in the
     * in-memory map that mirrors it. Renaming one moves where the stored value is looked up, and
     * values already saved under the old key stop being found.
     */
    final public String awsHost = "AWS_HOST";
    final public String awsProfileHost = "AWS_PROFILE_HOST";
    final public String awsS3AccessKeyId = "AWS_S3_ACCESS_KEY_ID";
    final public String awsS3SecretKey = "AWS_S3_SECRET_KEY";
    final public String awsProfileBucket = "AWS_PROFILE_BUCKET";
    final public String awsProfileCdn = "AWS_PROFILE_CDN";
    final public String awsFileboxBucket = "AWS_FILEBOX_BUCKET";
    final public String awsFileboxCdn = "AWS_FILEBOX_CDN";
    final public String awsMoimPostsBucket = "AWS_MOIM_POSTS_BUCKET";
    final public String awsMoimPostsCdn = "AWS_MOIM_POSTS_CDN";
    final public String awsCalendarBucket = "AWS_CALENDAR_BUCKET";
    final public String awsCalendarCdn = "AWS_CALENDAR_CDN";
    /**
     * alarmMsg, alarmMsgPrev, alarmSound, soundFile and soundFile_uri are mirrored in
     * settingCache. popupWhenLcdOff, popupAlarm, vibration, icon_badge and alarmPauseTime are
     * mirrored in flagCache. A setter must update the same map its getter reads, or the getter
     * keeps returning the old value.
     */
    final public String alarmMsgKey = "alarmMsg";
    final public String alarmMsgPrevKey = "alarmMsgPrev";
    final public String alarmSoundKey = "alarmSound";
    final public String soundFileKey = "soundFile";
    final public String soundFileUriKey = "soundFile_uri";
    final public String alarmPauseTimeKey = "alarmPauseTime";
    final public String popupWhenLcdOffKey = "popupWhenLcdOff";
    final public String popupAlarmKey = "popupAlarm";
    final public String vibrationKey = "vibration";
    final public String iconBadgeKey = "icon_badge";
    /**
     * The two video profile values are not cached. Their getters read the file on every call and
     * persist a default on the first read when the key is absent.
     */
    final public String videoProfileAutoPlayKey = "videoProfileAutoPlay";
    final public String videoProfileModeKey = "videoProfileMode";
    final public String keyboardEnterKeyModeKey = "keyboardEnterKeyMode";
    public final String recommendFriendRequestLastTimeKey = "recommendFriendRequestLastTime";
    public final String checkNewMoimAlarmLastTimeKey = "checkNewMoimAlarmLastTime";
    /**
     * Read and written straight from the file with no in-memory copy, so a cleared token is seen
     * by the next call.
     */
    public final String firebaseTokenKey = "firebaseToken";
    /**
     * The topic string read from this key is memoized in the mqttTopics field, with "none"
     * standing for a missing value.
     */
    public final String mqttTopicsCommonKey = "mqtt_topics_common";
    public final String userFeaturesKey = "user_features";
    public final String eventCreateAllTargetKey = "event_create_all_target";
    public final String chatExportPopupKey = "chat_export_popup";

    /**
     * Holds storage configuration strings. saveSettingsInfo fills it, and each lazy getter fills
     * its own key on first read. Most of those getters store "" when the key is absent, so the
     * entry stays "" for this instance until saveSettingsInfo writes a real value. The three CDN
     * getters store only non-null values.
     */
    private HashMap<String, String> awsConfigCache = new HashMap<>();
    /**
     * Holds Boolean values for the alarm message, preview and sound keys, and String values for
     * the sound file name and URI. The boolean getters cast what they find, so a value of another
     * type under one of those keys would fail the cast.
     */
    private HashMap<String, Object> settingCache = new HashMap<>();
    /**
     * Holds Boolean values for the popup, vibration and badge flags, and a Long for the alarm
     * pause time. getAlarmPauseTime casts the entry to long.
     */
    private HashMap<String, Object> flagCache = new HashMap<>();
    /**
     * Holds an Integer 0 or 1 under autoSyncFriend, which isAutoSyncFriend casts to int, and a
     * Long under lastAutoSyncTime.
     */
    private HashMap<String, Object> runtimeCache = new HashMap<>();
    /**
     * Keyed by "room_" plus a chat room id, "calendar", or "comm_" plus a moim index. The field is
     * static, so it outlives resetInstance and is shared by every instance in the process.
     */
    private static HashMap<String, HashMap<String, String>> translateInfoCache = new HashMap<>();
    /**
     * Filled by the first getMoreInfoList call or by setMoreInfoList, and not reloaded from the
     * file after that while this instance lives.
     */
    private List<MoreInfo> moreInfoList;
    private String mqttTopics;

    /**
     * The raw server timestamp string as passed to setServerTime. getServerTime parses it again on
     * every call.
     */
    private static String serverTime;
    /**
     * The SystemClock.elapsedRealtime reading taken when serverTime was set. It stays 0 until the
     * first setServerTime, and getServerTime treats 0 as no server time.
     */
    private static long serverTimeSetAt;
    /**
     * Last friend request JSON string parsed by hasUnreadFriendRequest, kept with the list it
     * produced so an unchanged string is not parsed twice.
     */
    private String lastFriendRequestJson = null;
    ArrayList<FriendRequest> lastFriendRequestList = null;

    /**
     * Joins the profile CDN base and the object key with File.separator, which is "/" on Android.
     * A base "B" and key "u/1.jpg" give "B/u/1.jpg".
     */
    public static String buildProfilePath(Context context, String objectKey) {
        return AppPreferences.getInstance().getAwsProfileCdn(context) + File.separator + objectKey;
    }

    /**
     * Builds the moim posts path the same way as buildProfilePath, from the moim posts CDN base
     * instead.
     */
    public static String buildMoimPostsPath(Context context, String objectKey) {
        return AppPreferences.getInstance().getAwsMoimPostsCdn(context) + File.separator + objectKey;
    }

    /**
     * Compares the bucket name with the stored profile, filebox, moim posts and calendar bucket
     * names in that order, and returns the CDN base paired with the first match. A null bucket, a
     * null context or no match gives null. The profile bucket is read through the application
     * context, not the one passed in.
     */
    public static String resolveStoragePath(Context context, String bucket) {
        String resolvedPath = null;

        if (bucket != null && context != null) {
            // If two stored bucket names were equal, the earlier branch would win. A match can
            // still yield null, because the CDN getters return null for a missing or empty CDN
            // value.
            if (bucket.equals(AppPreferences.getInstance().getAwsProfileBucket())) {
                resolvedPath = AppPreferences.getInstance().getAwsProfileCdn(context);
            } else if (bucket.equals(AppPreferences.getInstance().getAwsFileboxBucket(context))) {
                resolvedPath = AppPreferences.getInstance().getAwsFileboxCdn(context);
            } else if (bucket.equals(AppPreferences.getInstance().getAwsMoimPostsBucket(context))) {
                resolvedPath = AppPreferences.getInstance().getAwsMoimPostsCdn(context);
            } else if (bucket.equals(AppPreferences.getInstance().getAwsCalendarBucket(context))) {
                resolvedPath = AppPreferences.getInstance().getAwsCalendarCdn(context);
            }
        }

        return resolvedPath;
    }

    /**
     * Returns milliseconds since the epoch. With a server time set, it is the parsed server
     * instant plus the realtime elapsed since setServerTime. Otherwise, or when parsing fails, it
     * is the device clock.
     */
    public static long getServerTime() {
        if (serverTime == null) {
            return new Date().getTime();
        }
        Date dateServerTime = null;
        try {
            // Parsing happens on every call, so a string that does not fit the server date format
            // falls through to the device clock each time instead of failing once.
            dateServerTime = DateFormatter.getServerDateFormat().parse(serverTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // elapsedRealtime counts from boot and is not moved when the user changes the wall clock.
        // For example, set at elapsed 10000 and read at 15000, the result is the parsed server
        // time plus 5000 ms.
        long currTime = SystemClock.elapsedRealtime();
        long offsetFromSetTime = currTime - serverTimeSetAt;
        // Both checks are needed: a string that failed to parse gives a null date, and
        // serverTimeSetAt is still 0 if setServerTime was never called.
        if (dateServerTime != null && serverTimeSetAt != 0) {
            return dateServerTime.getTime() + offsetFromSetTime;
        }
        return new Date().getTime();
    }

    /**
     * Loads the message resource and fills its format placeholder with the stored help email. With
     * resource text "Write to %s" and no stored email, the result is "Write to " because
     * getHelpEmail defaults to "".
     */
    public static String getFormattedHelpText(Context context, int msgId) {
        if (context == null) {
            return null;
        }
        String helpMessage = context.getString(msgId);
        if (helpMessage == null) {
            return null;
        }
        String helpEmail = getHelpEmail();
        return String.format(helpMessage, helpEmail);
    }

    /**
     * Reads the translation mode that saveSettingsInfo stores from the server settings. Before the
     * first save it returns 0.
     */
    public static int getTranslateWayBubble(Context context) {
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getInt("TRANSLATE_WAY_BUBBLE", 0);
    }

    public static int getTranslateWayCustom(Context context) {
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getInt("TRANSLATE_WAY_CUSTOM", 0);
    }

    /**
     * Unlike the other two translation modes, the moim mode defaults to 1 when nothing has been
     * stored.
     */
    public static int getTranslateWayMoim(Context context) {
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getInt("TRANSLATE_WAY_MOIM", 1);
    }

    /**
     * Both statics are updated together so the offset in getServerTime is measured from the moment
     * this timestamp arrived. Passing null makes getServerTime fall back to the device clock and
     * hasServerTime return false.
     */
    public static void setServerTime(String serverTime) {
        AppPreferences.serverTime = serverTime;
        serverTimeSetAt = SystemClock.elapsedRealtime();
    }

    /**
     * Resolves translation settings for one key in this order: the static cache, the legacy
     * boolean key, the stored JSON map, and otherwise null. On a cache hit the cached map object
     * itself is returned, so a caller that changes it also changes the cache.
     */
    private HashMap<String, String> loadTranslateInfo(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }

        // Checked before the Gson lookup, so a cached key is served even while ChatManager has no
        // Gson available.
        if (translateInfoCache.containsKey(key)) {
            return translateInfoCache.get(key);
        }

        // Both load and save use ChatManager's Gson instance. When it is null, nothing is read
        // from the file and the method returns null.
        Gson gson = ChatManager.getGson();
        if (gson == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        if (pref.contains("translate_state_" + key)) {
            // 마이그레이션 (한번만 실행되어야함)
            boolean isTranslateOn = pref.getBoolean("translate_state_" + key, false);
            // Converting through saveTranslateInfo with null languages stores the old on/off value
            // with an empty language, and also fills the static cache. Removing the legacy key
            // afterwards makes the next call take the JSON branch.
            saveTranslateInfo(context, key, isTranslateOn, null, null);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("translate_state_" + key);
            editor.commit();
            // The map comes from the cache entry saveTranslateInfo just wrote, not from a new read
            // of the file.
            return translateInfoCache.get(key);
        } else if (pref.contains("translate_info_" + key)) {
            String setTranslateJson = pref.getString("translate_info_" + key, null);
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            // The stored map has string values only, for example IS_TRANSLATE_ON "true" and
            // SET_TRANSLATE_LANG "ko". It is cached so later calls skip the decode.
            HashMap<String, String> ret = gson.fromJson(setTranslateJson, type);
            translateInfoCache.put(key, ret);
            return ret;
        }

        return null;
    }

    public static boolean isVideoAutoPlayEnabled(Context context) {
        // getVideoProfileAutoPlay stores and returns 1 on the first read, so this is true until
        // the user changes the setting. A null context yields -1 and therefore false.
        return AppPreferences.getInstance().getVideoProfileAutoPlay(context) == 1;
    }

    public static boolean canPlayVideoProfile(Context context) {
        // Mode 1 means playback also needs a Wi-Fi connection, and any other mode allows it
        // outright. A null context makes getVideoProfileMode return -1, which is not 1, so the
        // result is true.
        return AppPreferences.getInstance().getVideoProfileMode(context) != 1 || isWifiConnected(context);
    }

    public static String getHelpEmail() {
        // Always uses the application context, so it works without a caller context. The stored
        // value comes only from saveSettingsInfo, and "" is returned until then.
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getString("HELP_EMAIL", "");
    }

    /**
     * Writes a fresh two-entry map containing only the on/off flag and the language, so any other
     * entries in the previous map are dropped. The previous map is read only to keep its language
     * when no new one is given.
     */
    private void saveTranslateInfo(Context context, String key, boolean isOn, String lang, String langTo) {
        if (context == null || key == null) {
            return;
        }

        Gson gson = ChatManager.getGson();
        if (gson == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        HashMap<String, String> savedInfo = null;
        if (pref.contains("translate_info_" + key)) {
            // The previous map is copied through loadTranslateInfo, which may return the cached
            // map. Copying it keeps the cache from being changed while the new map is built.
            savedInfo = new HashMap<>(loadTranslateInfo(context, key));
        }
        HashMap<String, String> translateInfo = new HashMap<>();

        // Stored as the string "true" or "false", because the map type is String to String.
        translateInfo.put("IS_TRANSLATE_ON", String.valueOf(isOn));
        // A null or empty language keeps the previously saved one. For example, saving key
        // "room_42" with isOn false and no language, after "ko" had been saved, stores
        // IS_TRANSLATE_ON "false" and SET_TRANSLATE_LANG "ko". With no earlier language, "" is
        // stored.
        if (lang == null || lang.isEmpty()) {
            if (savedInfo != null && savedInfo.get("SET_TRANSLATE_LANG") != null) {
                lang = savedInfo.get("SET_TRANSLATE_LANG");
            } else {
                lang = "";
            }
        }
        translateInfo.put("SET_TRANSLATE_LANG", lang);
        // Past the fallback above lang is never null, so the TranslateManager call depends only on
        // langTo. Of the callers here, only setRoomTranslateWithLang passes one.
        if (lang != null && langTo != null) {
            TranslateManager.holder.get().setTranslateLanguage(lang, langTo);
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("translate_info_" + key, gson.toJson(translateInfo));
        // commit writes synchronously, so the file holds the new map before the cache is replaced
        // and before this method returns.
        editor.commit();
        translateInfoCache.put(key, translateInfo);
    }

    public static AppPreferences getInstance() {
        // Lazy creation with no lock. The first caller's instance is then shared until
        // resetInstance replaces it.
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Returns false for a null context, when the connectivity service is unavailable or when the
     * device has no Wi-Fi network. Otherwise the result reflects only the Wi-Fi network's connected
     * state.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo wifi_info_conn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi_info_conn != null && wifi_info_conn.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean hasServerTime() {
        // True as soon as setServerTime received a non-null string, even if that string later
        // fails to parse in getServerTime.
        return serverTime != null;
    }

    public static void resetInstance() {
        // Drops every instance cache: storage config, settings, flags, runtime values, the
        // more-info list, MQTT topics, ban words and the friend request memo. The static
        // translation cache and server time are kept.
        instance = new AppPreferences();
    }

    /**
     * Returns the stored list of moim indexes, or null when nothing is stored or when the JSON
     * cannot be parsed. Callers here treat both cases as an empty list.
     */
    private ArrayList<Long> getArtistJoinedMoimIds(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String artistAlreadyMoimJoinJson = pref.getString("artistAlreadyMoimJoin", null);
        if (artistAlreadyMoimJoinJson == null) {
            return null;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        ArrayList<Long> artistAlreadyMoimJoin = null;
        try {
            artistAlreadyMoimJoin = gson.fromJson(artistAlreadyMoimJoinJson, type);
        } catch (Exception ignore) {

        }

        return artistAlreadyMoimJoin;
    }

    /**
     * Removes one calendar index from the stored registration list, writes the list back, then
     * clears the alarm info on the matching cached event and hands it to
     * CalendarManager.updateEvents. When no list is stored, it returns before touching
     * CalendarManager.
     */
    private void removeEventAlarmCalendar(Context context, long calendarIdx) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String registrationEventAlarmCalendarListJson = pref.getString("registration_event_alarm_calendar_list", null);
        List<Long> registrationEventAlarmCalendarList = null;
        Gson gson = new Gson();
        if (registrationEventAlarmCalendarListJson != null) {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            registrationEventAlarmCalendarList = gson.fromJson(registrationEventAlarmCalendarListJson, type);
        }
        if (registrationEventAlarmCalendarList == null) {
            return;
        }

        if (registrationEventAlarmCalendarList.contains(calendarIdx)) {
            // calendarIdx is a long, which cannot narrow to remove(int), so Java picks
            // remove(Object) with a boxed Long. The matching value is removed, not the element at
            // that position.
            registrationEventAlarmCalendarList.remove(calendarIdx);
        }

        SharedPreferences.Editor editor = pref.edit();
        // The list is written back even when the index was not in it, so the stored JSON is
        // rewritten in the same form.
        editor.putString("registration_event_alarm_calendar_list", gson.toJson(registrationEventAlarmCalendarList));
        editor.apply();
        // getEvent is called twice. The event is changed and then passed to updateEvents, so the
        // cleared alarm reaches whatever CalendarManager does with updated events.
        if (CalendarManager.getInstance().getEvent(calendarIdx) != null) {
            Event event = CalendarManager.getInstance().getEvent(calendarIdx);
            event.setEventSystemAlarmInfo(null);
            List<Event> arrUpdate = new ArrayList<>();
            arrUpdate.add(event);
            CalendarManager.getInstance().updateEvents(arrUpdate);
        }
    }

    /**
     * Uses the usual cache pattern: a cached value wins, otherwise the stored value or "" is read
     * and cached. A cached "" keeps being returned until saveSettingsInfo stores a value, even if
     * the file is written another way.
     */
    public String getAwsS3SecretKey(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsS3SecretKey) != null) {
            return awsConfigCache.get(awsS3SecretKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsS3SecretKey, "");
            awsConfigCache.put(awsS3SecretKey, ret);
            return ret;
        }
    }

    /**
     * Reads from the in-memory subscribeArtists list, which is never loaded from the file here.
     * Returns null when the list is unset or the index is past its end.
     */
    public String getSubscribeArtist(int index) {
        if (subscribeArtists == null || subscribeArtists.size() <= index) {
            return null;
        }
        return subscribeArtists.get(index);
    }

    /**
     * Only the keys listed here are removed from the file. The in-memory caches of this instance
     * keep their values, so getters go on returning the earlier values until resetInstance runs or
     * the setters overwrite them.
     */
    public void clearCachedSettings() {
        if (MyApplication.getAppContext() == null) {
            return;
        }
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("def_chatFontSize");
        editor.remove(awsS3AccessKeyId);
        editor.remove(awsS3SecretKey);
        editor.remove(awsProfileBucket);
        editor.remove(awsProfileHost);
        editor.remove(awsProfileCdn);
        editor.remove(awsMoimPostsBucket);
        editor.remove(awsMoimPostsCdn);
        editor.remove(awsHost);
        editor.remove(alarmMsgKey);
        editor.remove(alarmMsgPrevKey);
        editor.remove(alarmSoundKey);
        editor.remove(soundFileKey);
        editor.apply();
    }

    public void setMoimPushPreviewEnable(Context context, boolean isPreviewOn) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("moim_push_preview_enable", isPreviewOn);
        // commit writes to disk on the calling thread and returns once the write is done. The
        // setters that use apply instead return at once and write in the background.
        edit.commit();
    }

    /**
     * Looks up one artist's entry in the artist-to-store map that saveBubbleArtistStore writes as
     * a whole. Returns null when no map has been saved or the artist is not in it.
     */
    public String getBubbleArtistStore(Context context, String artist) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("bubble_artist_store_map", null);
        if (json != null) {
            Map<String, String> artistStoreMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            return artistStoreMap.get(artist);
        }

        return null;
    }

    public long getReadCalendarNotificationIdx(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // -1 means no calendar notification index has been recorded as read yet.
        return pref.getLong("read_calendar_new_notification_idx", -1);
    }

    public void setMoimTimelineCoachMarkChecked(Context context, boolean isChecked) {
        if (context == null) return;
        // Read back by isMoimTimeLineCoachMarkChecked under the same key, whose default is false.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putBoolean("MoimTimeLineCoachMarkChecked_ver2", isChecked).apply();
    }

    /**
     * Decodes the whole event alarm map on every call and returns the entry for one calendar
     * index. The map is written as a raw JSON string by setEventSystemAlarmList and trimmed by
     * removeEventSystemAlarm.
     */
    public EventSystemAlarmInfo getEventSystemAlarm(Context context, long calendarIdx) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String strList = pref.getString("event_system_alarm_list", null);
        if (strList != null) {
            Type type = new TypeToken<HashMap<Long, EventSystemAlarmInfo>>() {
            }.getType();
            Gson gson = new Gson();
            // Gson turns the JSON object's string keys back into Long, so containsKey with the
            // boxed calendarIdx finds entries written for the same index.
            HashMap<Long, EventSystemAlarmInfo> eventSystemAlarmMap = gson.fromJson(strList, type);
            if (eventSystemAlarmMap != null && eventSystemAlarmMap.containsKey(calendarIdx)) {
                return eventSystemAlarmMap.get(calendarIdx);
            }
        }
        return null;
    }

    public long getReadMoimNotificationIdx(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getLong("read_moim_new_notification_idx", -1);
    }

    /**
     * A null or empty list is ignored, which keeps both the in-memory list and the stored copy.
     * Otherwise the field is replaced and the list is saved as JSON with ChatManager's Gson.
     */
    public void setMoreInfoList(Context context, List<MoreInfo> moreInfoList) {
        if (context == null) {
            return;
        }

        if (moreInfoList != null && moreInfoList.size() > 0) {
            this.moreInfoList = moreInfoList;
            Gson gson = ChatManager.getGson();
            String MoreInfoListJson = gson.toJson(this.moreInfoList);
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            pref.edit().putString("more_info_list", MoreInfoListJson).commit();
        }
    }

    /**
     * The list is kept newest-first by saveEventNotificationId, each element is a one-entry map
     * from event index to notification id, and it holds at most 3 elements after any non-first
     * save.
     */
    public ArrayList<HashMap<Long, Integer>> getEventNotificationIdMapList(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String mapListJson = pref.getString("event_notification_id_map_list", null);
        if (mapListJson != null) {
            Type type = new TypeToken<ArrayList<HashMap<Long, Integer>>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(mapListJson, type);
        } else {
            return null;
        }
    }

    public List<String> getRecommendBubbleArtistList(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("recommend_bubble_artist_list", null);
        // Gson returns null for a null JSON string, so a missing key gives null here without a
        // separate check.
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void setAlarmMsg(Context context, boolean isAlarm) {
        if (context == null) return;
        // The cache is set before the file write, so isAlarmMsgEnabled sees the new value even
        // while commit is still running.
        settingCache.put(alarmMsgKey, isAlarm);
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(alarmMsgKey, isAlarm);
        edit.commit();
    }

    public void setEventNewNotificationFlag(Context context, long newFlag) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("event_new_notification_flag", newFlag);
        edit.commit();
    }

    /**
     * A missing key and a null context both give true, so event pushes count as enabled until
     * someone stores false.
     */
    public boolean isEventPushEnabled(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getBoolean("event_push_enable", true);
    }

    public long getFriendRequestReceivePush(Context context) {
        // The key spelling must match setFriendRequestReceivePush exactly. -1 means no value was
        // stored. Unlike most getters here, a null context is not guarded.
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getLong("freindRequestReceivePush", -1);
    }

    public void setAlarmPauseTime(Context context, long alarmPauseTime) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(alarmPauseTimeKey, alarmPauseTime);
        edit.commit();
        // The cache is updated after the commit, so getAlarmPauseTime serves this value from
        // memory afterwards.
        flagCache.put(alarmPauseTimeKey, alarmPauseTime);
    }

    public void setMoimNewNotificationFlag(Context context, long newFlag) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("moim_new_notification_flag", newFlag);
        edit.commit();
    }

    public boolean isEventPushPreview(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getBoolean("event_push_preview", true);
    }

    public HashMap<String, String> getRoomTranslateInfo(Context context, String chatRoomId) {
        if (context == null || chatRoomId == null) {
            return null;
        }
        // Room translation settings live under "room_" plus the room id. The returned map holds
        // string values under IS_TRANSLATE_ON and SET_TRANSLATE_LANG.
        return loadTranslateInfo(context, "room_" + chatRoomId);
    }

    public void setAlarmSound(Context context, boolean isSound) {
        if (context == null) {
            return;
        }
        // Cached before the write, as in setAlarmMsg, so isAlarmSoundEnabled reflects it at once.
        settingCache.put(alarmSoundKey, isSound);
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(alarmSoundKey, isSound);
        edit.commit();
    }

    /**
     * Adds one moim index to the stored list only if it is not already there, then writes the list
     * back. A missing list starts empty. With [3, 8] stored, adding 8 leaves [3, 8], and adding 5
     * gives [3, 8, 5].
     */
    public void addNoMoreViewJoinToAce(Context context, long moimIdx) {
        if (context == null) {
            return;
        }
        List<Long> noMoreViewJoinToAce = getNoMoreViewJoinToAce(context);

        if (noMoreViewJoinToAce == null) {
            noMoreViewJoinToAce = new ArrayList<>();
        }

        if (!noMoreViewJoinToAce.contains(moimIdx)) {
            noMoreViewJoinToAce.add(moimIdx);
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(noMoreViewJoinToAce);
        editor.putString("no_more_view_join_to_ace", json);
        editor.apply();
    }

    public HashMap<String, String> getCalendarTranslateInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The calendar uses the fixed key "calendar", so there is one calendar translation setting
        // for the whole app.
        return loadTranslateInfo(context, "calendar");
    }

    public int getSavedArtistChangeAvailableCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // -1 means no count was stored. setSavedArtistChangeAvailableCount writes the value.
        return pref.getInt("saved_artist_change_available_cnt", -1);
    }

    /**
     * Adds one moim index to the stored list unless it is already there, and in that case it
     * returns without writing. Stored JSON that cannot be parsed reads as no list, so the first
     * add after that replaces it with a one-element list.
     */
    public void addArtistAlreadyMoimJoin(Context context, long artistMoimIdx) {
        if (context == null) {
            return;
        }

        ArrayList<Long> artistAlreadyMoimJoin = getArtistJoinedMoimIds(context);

        if (artistAlreadyMoimJoin == null) {
            artistAlreadyMoimJoin = new ArrayList<>();
        }

        if (artistAlreadyMoimJoin.contains(artistMoimIdx)) {
            return;
        }

        artistAlreadyMoimJoin.add(artistMoimIdx);
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(artistAlreadyMoimJoin);
        pref.edit().putString("artistAlreadyMoimJoin", json).apply();
    }

    /**
     * Follows the same add-if-absent pattern as addNoMoreViewJoinToAce, but writes with commit. A
     * missing list is detected by reading the stored list a second time.
     */
    public void addNoMoreViewInviteView(Context context, long inviteIdx) {
        if (context == null) return;
        List<Long> noMoreViewInviteView = getNoMoreViewInviteView(context);

        if (getNoMoreViewInviteView(context) == null) {
            noMoreViewInviteView = new ArrayList<>();
        }

        if (!noMoreViewInviteView.contains(inviteIdx)) {
            noMoreViewInviteView.add(inviteIdx);
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(noMoreViewInviteView);
        editor.putString("no_more_view_invite_view", json);
        editor.commit();
    }

    /**
     * Replaces the whole stored artist-to-store map with the one passed in. Entries not present in
     * the new map are gone after this call.
     */
    public void saveBubbleArtistStore(Map<String, String> artistStoreMap) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        if (artistStoreMap == null) {
            return;
        }

        Gson gson = new Gson();
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = gson.toJson(artistStoreMap);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("bubble_artist_store_map", json);
        edit.apply();
    }

    public void setPostingServicePolicyAgree(Context context) {
        // Only ever stores true. Nothing here sets the agreement back to false apart from clearing
        // the file.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putBoolean("POSTING_SERVICE_POLICY_AGREE", true).apply();
    }

    /**
     * Reads the per-room background map and returns the item for one room, or null. It decodes
     * with ChatManager's Gson when available, the same choice the save and remove methods make, so
     * all three read and write the JSON the same way.
     */
    public ChatRoomBackgroundItem getChatRoomBackgroundItem(Context context, String chatRoomNo) {
        if (context == null || chatRoomNo == null) {
            return null;
        }
        Gson gson = ChatManager.getGson() != null ? ChatManager.getGson() : new Gson();

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String itemMapJson = pref.getString("chat_room_background_item", null);
        HashMap<String, ChatRoomBackgroundItem> itemMap = null;
        if (itemMapJson != null) {
            Type type = new TypeToken<HashMap<String, ChatRoomBackgroundItem>>() {
            }.getType();
            itemMap = gson.fromJson(itemMapJson, type);
        }

        if (itemMap != null && itemMap.containsKey(chatRoomNo)) {
            return itemMap.get(chatRoomNo);
        }

        return null;
    }

    public int getSoftKeyboardHeight(Context context, boolean portrait) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        int soft_height = -1;
        if (portrait) {
            // When no height has been saved, the default is 240 dp in portrait and 180 dp in
            // landscape, converted to pixels by DisplayUtil.dpToPx for this context.
            soft_height = pref.getInt("softKeyboardHeight", DisplayUtil.dpToPx(context, 240.0F));
        } else {
            soft_height = pref.getInt("softKeyboardLandscapeHeight", DisplayUtil.dpToPx(context, 180.0F));
        }
        return soft_height;
    }

    public void setEventPushEnable(Context context, boolean enable) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("event_push_enable", enable);
        edit.commit();
    }

    public void setReadCalendarNotificationIdx(Context context, long readCalendarNotificationIdx) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("read_calendar_new_notification_idx", readCalendarNotificationIdx);
        edit.commit();
    }

    /**
     * Returns the saved overlay position for one room from a room-to-float map, or 0f when nothing
     * is saved for that room.
     */
    public float getOverlayLastPosition(Context context, String roomNo) {
        if (context == null) return 0f;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("list_chat_room_overlay_layout_last_position", null);
        HashMap<String, Float> positionHash = null;
        if (json != null) {
            positionHash = gson.fromJson(json, new TypeToken<HashMap<String, Float>>() {
            }.getType());
        }

        if (positionHash != null && positionHash.containsKey(roomNo)) {
            return positionHash.get(roomNo);
        }

        return 0f;
    }

    /**
     * Uses the application context, so no caller context is needed. The stored name or "" is
     * cached on first read, and toString returns the cached String.
     */
    public String getSoundFile() {
        if (settingCache.get(soundFileKey) != null) {
            return settingCache.get(soundFileKey).toString();
        } else {
            if (MyApplication.getAppContext() == null) {
                return "";
            }
            SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(soundFileKey, "");
            settingCache.put(soundFileKey, ret);
            return ret;
        }
    }

    public void setEventPushPreview(Context context, boolean preview) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("event_push_preview", preview);
        edit.commit();
    }

    public void setReadMoimNotificationIdx(Context context, long readMoimNotificationIdx) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("read_moim_new_notification_idx", readMoimNotificationIdx);
        edit.commit();
    }

    public long getCheckNewEventAlarmLastTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // 0 stands for a check that has never run.
        return pref.getLong("check_new_event_alarm_last_time", 0);
    }

    /**
     * Returns the URI string saved by setSoundFile along with the sound file name, cached in
     * settingCache after the first read.
     */
    public String getSoundFileUri(Context context) {
        if (context == null) {
            return "";
        }
        if (settingCache.get(soundFileUriKey) != null) {
            return settingCache.get(soundFileUriKey).toString();
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(soundFileUriKey, "");
            settingCache.put(soundFileUriKey, ret);
            return ret;
        }
    }

    public void setCalendarTranslateOn(Context context, boolean isEnabled) {
        if (context == null) {
            return;
        }
        // Passing null for the language keeps the calendar's earlier language, as the fallback in
        // saveTranslateInfo shows.
        saveTranslateInfo(context, "calendar", isEnabled, null, null);
    }

    /**
     * Replaces the whole stored recommendation list. A null list is ignored instead of clearing
     * it.
     */
    public void saveRecommendBubbleArtistList(List<String> recommendBubbleArtistList) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        if (recommendBubbleArtistList == null) {
            return;
        }

        Gson gson = new Gson();
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = gson.toJson(recommendBubbleArtistList);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("recommend_bubble_artist_list", json);
        edit.apply();
    }

    public long getCheckNewMoimAlarmLastTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getLong("check_new_moim_alarm_last_time", 0);
    }

    public void setCalendarTranslateWithLang(Context context, boolean isEnabled, String lang) {
        if (context == null) {
            return;
        }
        // An empty or null lang keeps the previous language. langTo is null, so TranslateManager
        // is not called from here.
        saveTranslateInfo(context, "calendar", isEnabled, lang, null);
    }

    public void setFriendRequestReceivePush(Context context, long value) {
        // Written with apply under the same misspelled key that getFriendRequestReceivePush reads.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putLong("freindRequestReceivePush", value).apply();
    }

    public int getKeyCommonBanWordVersion() {
        if (MyApplication.getAppContext() == null) {
            return -1;
        }
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // -1 means no ban word version has been stored. The application context is used, so there
        // is no context parameter.
        return pref.getInt("keyCommonBanWordVersion", -1);
    }

    /**
     * Returns the stored subscription artist list, or null when none is saved. This file list is
     * separate from the in-memory subscribeArtists field.
     */
    public List<String> getSubscribeBubbleArtistList(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("subscribe_bubble_artist_list", null);
        if (json != null) {
            return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        return null;
    }

    /**
     * Read, change and write on the room-to-background map. The map is created when it is missing,
     * the item for the room is replaced, and the whole map is written back.
     */
    public void saveChatRoomBackgroundItem(Context context, String chatRoomNo, ChatRoomBackgroundItem chatRoomBackgroundItem) {
        if (context == null) {
            return;
        }

        if (chatRoomNo == null) {
            return;
        }

        Gson gson = ChatManager.getGson() != null ? ChatManager.getGson() : new Gson();

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String itemMapJson = pref.getString("chat_room_background_item", null);
        HashMap<String, ChatRoomBackgroundItem> itemMap = null;
        if (itemMapJson != null) {
            Type typeList = new TypeToken<HashMap<String, ChatRoomBackgroundItem>>() {
            }.getType();
            itemMap = gson.fromJson(itemMapJson, typeList);
        }
        if (itemMap == null) {
            itemMap = new HashMap<>();
        }
        itemMap.put(chatRoomNo, chatRoomBackgroundItem);
        itemMapJson = gson.toJson(itemMap);
        pref.edit().putString("chat_room_background_item", itemMapJson).apply();
    }

    public void setRoomTranslateOn(Context context, String chatRoomId, boolean isEnabled) {
        if (context == null || chatRoomId == null) {
            return;
        }
        // Turns a room's translation on or off and keeps its previously stored language.
        saveTranslateInfo(context, "room_" + chatRoomId, isEnabled, null, null);
    }

    /**
     * Reads the ban word set from the file once per instance and then returns the same set. A
     * missing key is also remembered, as null, so later file changes are seen only through
     * setKeyCommonBanWords or a new instance.
     */
    public Set<String> getKeyCommonBanWords(Context context) {
        if (context == null) {
            return null;
        }
        if (!banWordsLoaded) {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            banWords = pref.getStringSet("keyCommonBanWords", null);
            banWordsLoaded = true;
        }

        return banWords;
    }

    /**
     * Stores one room's overlay position in the shared room-to-float map, creating the map on
     * first use. The roomNo is used as given, so a null roomNo becomes its own entry.
     */
    public void saveOverlayLastPosition(Context context, String roomNo, float position) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("list_chat_room_overlay_layout_last_position", null);
        HashMap<String, Float> positionHash = null;
        if (json != null) {
            positionHash = gson.fromJson(json, new TypeToken<HashMap<String, Float>>() {
            }.getType());
        }

        if (positionHash == null) {
            positionHash = new HashMap<>();
        }

        positionHash.put(roomNo, position);
        SharedPreferences.Editor editor = pref.edit();
        json = gson.toJson(positionHash);
        editor.putString("list_chat_room_overlay_layout_last_position", json);
        editor.apply();
    }

    public void setRoomTranslateWithLang(Context context, String chatRoomId, boolean isEnabled, String setLang, String transMoimSetting) {
        if (context == null || chatRoomId == null) {
            return;
        }
        // The last argument goes to saveTranslateInfo as the target language. When it is non-null,
        // TranslateManager is told the language pair.
        saveTranslateInfo(context, "room_" + chatRoomId, isEnabled, setLang, transMoimSetting);
    }

    /**
     * The value is memoized on the first call, and later calls do not touch the file or the
     * context. A missing key reads as the sentinel "none", which is turned into null for the
     * caller.
     */
    public String getMqttTopicsCommon(Context context) {
        if (mqttTopics == null) {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            mqttTopics = pref.getString(mqttTopicsCommonKey, "none");
        }
        if ("none".equals(mqttTopics)) {
            return null;
        }
        return mqttTopics;
    }

    public void setCheckNewEventAlarmLastTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("check_new_event_alarm_last_time", time);
        edit.commit();
    }

    public void setSavedArtistChangeAvailableCount(Context context, int count) {
        // Unlike most setters here, a null context is not guarded.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putInt("saved_artist_change_available_cnt", count).apply();
    }

    /**
     * Community translation uses the key "comm_" plus the moim index, so moim 15 reads "comm_15".
     * An index of 0 or less returns null without any lookup.
     */
    public HashMap<String, String> getCommunityTranslateInfo(Context context, long moimIdx) {
        if (context == null || moimIdx <= 0) {
            return null;
        }
        return loadTranslateInfo(context, "comm_" + String.valueOf(moimIdx));
    }

    public void setCheckNewMoimAlarmLastTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong("check_new_moim_alarm_last_time", time);
        edit.commit();
    }

    /**
     * Defaults to true when the key is missing, but a null context gives false.
     */
    public boolean isEditOriginalSizeImageAlertOpen(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        return pref.getBoolean("edit_original_size_image_alert_popup_open", true);
    }

    public void setKeyCommonBanWordVersion(Context context, int keyCommonBanWordVersion) {
        if (context == null) {
            return;
        }
        // Version number used alongside the ban word set. Written with apply, so it is not
        // guaranteed to be on disk when this returns.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putInt("keyCommonBanWordVersion", keyCommonBanWordVersion).apply();
    }

    /**
     * Copies server settings into the file and the storage config cache. Only non-null string
     * fields overwrite earlier values, so a partial settings object keeps the rest. The three
     * translation modes are written every time.
     */
    public void saveSettingsInfo(SettingsInfo settingsInfo) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Updating the cache as well as the editor lets the getters return the new values at once,
        // even though apply finishes its disk write later.
        if (settingsInfo.AWS_S3_ACCESS_KEY_ID != null) {
            awsConfigCache.put(awsS3AccessKeyId, settingsInfo.AWS_S3_ACCESS_KEY_ID);
            edit.putString(awsS3AccessKeyId, settingsInfo.AWS_S3_ACCESS_KEY_ID);
        }
        if (settingsInfo.AWS_S3_SECRET_KEY != null) {
            awsConfigCache.put(awsS3SecretKey, settingsInfo.AWS_S3_SECRET_KEY);
            edit.putString(awsS3SecretKey, settingsInfo.AWS_S3_SECRET_KEY);
        }
        if (settingsInfo.AWS_PROFILE_BUCKET != null) {
            awsConfigCache.put(awsProfileBucket, settingsInfo.AWS_PROFILE_BUCKET);
            edit.putString(awsProfileBucket, settingsInfo.AWS_PROFILE_BUCKET);
        }
        if (settingsInfo.AWS_PROFILE_HOST != null) {
            awsConfigCache.put(awsProfileHost, settingsInfo.AWS_PROFILE_HOST);
            edit.putString(awsProfileHost, settingsInfo.AWS_PROFILE_HOST);
        }
        if (settingsInfo.DONTALK_CDN != null) {
            awsConfigCache.put(awsProfileCdn, settingsInfo.DONTALK_CDN);
            edit.putString(awsProfileCdn, settingsInfo.DONTALK_CDN);
        }
        if (settingsInfo.AWS_FILEBOX_BUCKET != null) {
            awsConfigCache.put(awsFileboxBucket, settingsInfo.AWS_FILEBOX_BUCKET);
            edit.putString(awsFileboxBucket, settingsInfo.AWS_FILEBOX_BUCKET);
        }
        if (settingsInfo.DONTALK_FILEBOX_CDN != null) {
            awsConfigCache.put(awsFileboxCdn, settingsInfo.DONTALK_FILEBOX_CDN);
            edit.putString(awsFileboxCdn, settingsInfo.DONTALK_FILEBOX_CDN);
        }
        if (settingsInfo.WIBEE_MOIM_POSTS_CDN != null) {
            awsConfigCache.put(awsMoimPostsCdn, settingsInfo.WIBEE_MOIM_POSTS_CDN);
            edit.putString(awsMoimPostsCdn, settingsInfo.WIBEE_MOIM_POSTS_CDN);
        }
        if (settingsInfo.AWS_MOIMPOSTS_BUCKET != null) {
            awsConfigCache.put(awsMoimPostsBucket, settingsInfo.AWS_MOIMPOSTS_BUCKET);
            edit.putString(awsMoimPostsBucket, settingsInfo.AWS_MOIMPOSTS_BUCKET);
        }
        if (settingsInfo.AWS_HOST != null) {
            awsConfigCache.put(awsHost, settingsInfo.AWS_HOST);
            edit.putString(awsHost, settingsInfo.AWS_HOST);
        }
        if (settingsInfo.AWS_CALENDAR_BUCKET != null) {
            awsConfigCache.put(awsCalendarBucket, settingsInfo.AWS_CALENDAR_BUCKET);
            edit.putString(awsCalendarBucket, settingsInfo.AWS_CALENDAR_BUCKET);
        }
        if (settingsInfo.CALENDAR_CDN != null) {
            awsConfigCache.put(awsCalendarCdn, settingsInfo.CALENDAR_CDN);
            edit.putString(awsCalendarCdn, settingsInfo.CALENDAR_CDN);
        }

        // HELP_EMAIL is written to the file only. getHelpEmail reads the file on each call, so it
        // needs no cache.
        if (settingsInfo.HELP_EMAIL != null) {
            edit.putString("HELP_EMAIL", settingsInfo.HELP_EMAIL);
        }

        // These three are written on every call, whatever value the settings object holds.
        edit.putInt("TRANSLATE_WAY_CUSTOM", settingsInfo.transChatSetting);
        edit.putInt("TRANSLATE_WAY_MOIM", settingsInfo.transMoimSetting);
        edit.putInt("TRANSLATE_WAY_BUBBLE", settingsInfo.transBubbleSetting);

        edit.apply();
    }

    public List<Long> getRegistrationEventAlarmCalendarList(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String registrationEventAlarmCalendarListJson = pref.getString("registration_event_alarm_calendar_list", null);
        List<Long> list = null;
        if (registrationEventAlarmCalendarListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            list = gson.fromJson(registrationEventAlarmCalendarListJson, type);
        }
        // Returns null both when nothing is stored and when the stored JSON is the literal null.
        return list;
    }

    /**
     * Returns the stored autoplay mode. On the first read with no stored value, it stores 1 and
     * returns 1, so later reads find the key. A null context returns -1 without writing.
     */
    public int getVideoProfileAutoPlay(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int mode = pref.getInt(videoProfileAutoPlayKey, -1);
        if (mode == -1) {
            mode = 1;
            editor.putInt(videoProfileAutoPlayKey, mode);
            editor.commit();
        }
        return mode;
    }

    /**
     * The in-memory set is a copy, so later changes to the caller's set do not reach what
     * getKeyCommonBanWords returns. Setting banWordsLoaded keeps the getter from reading the file
     * again.
     */
    public void setKeyCommonBanWords(Context context, Set<String> keyCommonBanWords) {
        if (context == null) {
            return;
        }
        banWordsLoaded = true;
        banWords = new HashSet<>(keyCommonBanWords);
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putStringSet("keyCommonBanWords", keyCommonBanWords).apply();
    }

    public void setSoftKeyboardHeight(Context context, boolean portrait, int height) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        if (portrait) {
            pref.edit().putInt("softKeyboardHeight", height).commit();
        } else {
            pref.edit().putInt("softKeyboardLandscapeHeight", height).commit();
        }
    }

    /**
     * Returns a rolling id: the stored id plus one, with 0 used on the first call or after the
     * stored id reaches Integer.MAX_VALUE. The new id is stored with commit before it is returned,
     * so two calls in a row never hand out the same value.
     */
    public int nextEventNotificationUniqueId(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        int nextId = 0;
        // A missing key reads as -1 in the first check and goes to the else branch. Stored 5 gives
        // 6, a missing key gives 0, and a stored Integer.MAX_VALUE gives 0.
        if (pref.getInt("event_notification_unique_id", -1) >= 0 && pref.getInt("event_notification_unique_id", 0) < Integer.MAX_VALUE) {
            nextId = pref.getInt("event_notification_unique_id", 0) + 1;
        } else {
            nextId = 0;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("event_notification_unique_id", nextId);
        editor.commit();
        return nextId;
    }

    /**
     * Returns the stored video profile mode. On the first read it stores 0, the mode under which
     * canPlayVideoProfile does not require Wi-Fi. A null context returns -1.
     */
    public int getVideoProfileMode(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int mode = pref.getInt(videoProfileModeKey, -1);
        if (mode == -1) {
            mode = 0;
            editor.putInt(videoProfileModeKey, mode);
            editor.commit();
        }
        return mode;
    }

    public void setCommunityTranslateOn(Context context, long moimIdx, boolean isEnabled) {
        if (context == null || moimIdx <= 0) {
            return;
        }
        // Keeps the community's earlier language and changes only the on/off flag.
        saveTranslateInfo(context, "comm_" + String.valueOf(moimIdx), isEnabled, null, null);
    }

    /**
     * Name and URI are cached and written in one commit, so getSoundFile and getSoundFileUri
     * always describe the same sound after this call.
     */
    public void setSoundFile(Context context, String key, String fileUri) {
        if (context == null) return;
        settingCache.put(soundFileKey, key);
        settingCache.put(soundFileUriKey, fileUri);
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(soundFileKey, key);
        edit.putString(soundFileUriKey, fileUri);
        edit.commit();
    }

    /**
     * Returns the event alarm map. A null context or a missing key gives an empty map, but stored
     * JSON of the literal null gives null.
     */
    public HashMap<Long, EventSystemAlarmInfo> getEventSystemAlarmList(Context context) {
        HashMap<Long, EventSystemAlarmInfo> hashMap = new HashMap<>();
        if (context == null) {
            return hashMap;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("event_system_alarm_list", null);
        Gson gson = new Gson();
        if (json != null) {
            Type type = new TypeToken<HashMap<Long, EventSystemAlarmInfo>>() {
            }.getType();
            hashMap = gson.fromJson(json, type);
        }
        return hashMap;
    }

    /**
     * An empty or null setLang keeps the community's previous language. TranslateManager is not
     * called because no target language is passed.
     */
    public void setCommunityTranslateWithLang(Context context, long moimIdx, boolean isEnabled, String setLang) {
        if (context == null || moimIdx <= 0) {
            return;
        }
        saveTranslateInfo(context, "comm_" + String.valueOf(moimIdx), isEnabled, setLang, null);
    }

    /**
     * Overwrites the stored subscription list. A null list is not rejected, and Gson writes it as
     * the literal null, which reads back as null.
     */
    public void saveSubscribeBubbleArtistList(List<String> subscribeBubbleArtistList) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        Gson gson = new Gson();
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = gson.toJson(subscribeBubbleArtistList);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("subscribe_bubble_artist_list", json);
        edit.apply();
    }

    public String getFirebaseToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // null means no token has been stored or clearFirebaseToken removed it.
        return pref.getString(firebaseTokenKey, null);
    }

    public void setDearUReplyTermsAgree(Context context, String key) {
        // The flag is stored per key by appending the given key to a fixed prefix, so each key has
        // its own agreement, read back by isDearUReplyTermsAgreed.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putBoolean("DEAR_U_REPLY_TERMS_AGREE_" + key, true).apply();
    }

    /**
     * The flag is stored as an int, 1 for on, and cached as an Integer. A missing key reads as 0,
     * so auto sync is off by default. With no application context and no cached value it returns
     * false without caching.
     */
    public boolean isAutoSyncFriend() {
        if (runtimeCache.get("autoSyncFriend") != null) {
            return ((int) runtimeCache.get("autoSyncFriend")) == 1;
        } else {
            if (MyApplication.getAppContext() == null) {
                return false;
            }
            SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            int ret = pref.getInt("autoSyncFriend", 0);
            runtimeCache.put("autoSyncFriend", ret);
            return ret == 1;
        }
    }

    /**
     * Stored with commit, and read back by isEditOriginalSizeImageAlertOpen, which defaults to
     * true.
     */
    public void setEditOriginalSizeImageAlert(Context context, boolean editOriginalSizeImagePopupOpen) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("edit_original_size_image_alert_popup_open", editOriginalSizeImagePopupOpen);
        editor.commit();
    }

    public void setVideoProfileAutoPlay(Context context, int mode) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(videoProfileAutoPlayKey, mode);
        editor.commit();
    }

    public String getFriendCount(Context context) {
        if (context == null) {
            return "";
        }
        // The count is kept as a string, and "" means nothing was saved.
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getString("KEY_FRIEND_COUNT", "");
    }

    public void setFirebaseToken(Context context, String token) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(firebaseTokenKey, token);
        editor.commit();
    }

    public void setVideoProfileMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(videoProfileModeKey, mode);
        editor.commit();
    }

    /**
     * Returns the stored list of int notification ids, or null when nothing is stored or the JSON
     * cannot be parsed.
     */
    public ArrayList<Integer> getNotificationNewFriendList(Context context) {
        ArrayList<Integer> notificationNewFriendList = null;
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String notificationNewFriendListJson = pref.getString("KeyNotificationNewFriendList", null);
        if (notificationNewFriendListJson == null) {
            return null;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();

        try {
            notificationNewFriendList = gson.fromJson(notificationNewFriendListJson, type);
        } catch (Exception ignore) {

        }
        return notificationNewFriendList;
    }

    public void setAutoSyncFriend(boolean syncFriend) {
        if (MyApplication.getAppContext() == null) {
            return;
        }
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // Stored as 1 or 0 to match the int read in isAutoSyncFriend, and cached as the same
        // Integer so the cast there succeeds.
        pref.edit().putInt("autoSyncFriend", syncFriend ? 1 : 0).apply();
        runtimeCache.put("autoSyncFriend", syncFriend ? 1 : 0);
    }

    public void clearDearUSubscriptionCoachMark(Context context) {
        // Sets the flag to false. isDearUSubscriptionCoachMarkVisible defaults to true, so the
        // mark shows until this runs.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putBoolean("is_visible_dear_u_subscription_date_coach_mark", false).apply();
    }

    /**
     * Returns the friend ids of the stored requests in their stored order. A missing key gives
     * null, while JSON that fails to parse gives an empty list.
     */
    public ArrayList<String> getFriendRequestReceiveNames(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String jsonData = pref.getString("freindRequestReceive", null);

        if (jsonData == null) {
            return null;
        }

        Type type = new TypeToken<ArrayList<FriendRequest>>() {
        }.getType();
        ArrayList<FriendRequest> friendRequestList = null;
        Gson gson = new Gson();
        try {
            friendRequestList = gson.fromJson(jsonData, type);
        } catch (Exception ignore) {

        }
        ArrayList<String> friendIds = new ArrayList<>();
        if (friendRequestList != null)
            for (FriendRequest friendRequest : friendRequestList)
                friendIds.add(friendRequest.friendId);
        return friendIds;
    }

    public boolean isDearUReplyTermsAgreed(Context context, String key) {
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("DEAR_U_REPLY_TERMS_AGREE_" + key, false);
    }

    public void setLastAutoSyncTime(long time) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        // Cached as a Long and written with apply, so the in-memory value is current before the
        // disk write completes.
        runtimeCache.put("lastAutoSyncTime", time);
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        pref.edit().putLong("lastAutoSyncTime", time).apply();
    }

    public void setDearUVoucherPurchaseNeedToRequest(Context context, boolean needToRequest) {
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putBoolean("dear_u_voucher_purchase_need_to_request", needToRequest).apply();
    }

    public boolean isMoimPostingTryEditGif(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // Defaults to true when nothing is stored, and false for a null context.
        return pref.getBoolean("moim_posting_try_edit_gif", true);
    }

    /**
     * Reads the stored map from tag id to fold state. Gson returns null for a missing string, and
     * a tag missing from the map counts as not folded.
     */
    public boolean isFriendsTagFolded(Context context, int tagId) {
        if (context == null) {
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String tagFoldStateJson = pref.getString("friends_tab_tag_fold_state", null);
        Map<Integer, Boolean> tagFoldState = gson.fromJson(tagFoldStateJson, new TypeToken<Map<Integer, Boolean>>() {
        }.getType());
        if (tagFoldState != null) {
            Boolean folded = tagFoldState.get(tagId);
            return folded != null ? folded : false;
        } else {
            return false;
        }
    }

    public void setFriendCount(Context context, String count) {
        if (context == null || count == null) {
            return;
        }
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putString("KEY_FRIEND_COUNT", count).apply();
    }

    /**
     * Takes the first in-memory recommended artist, removes it from the list, and opens a view
     * intent for the app's details link carrying that value URL-encoded. Returns false, without
     * opening anything, for a null context or an empty list.
     */
    public boolean openRecommendUrl(Context context) {
        if (context == null) {
            return false;
        }

        String recommendArtist = getRecommendArtist(0);
        if (recommendArtist == null) {
            return false;
        }

        // Removing before the launch means each call moves on to the next entry, even if starting
        // the activity throws.
        removeRecommendArtist(0);

        final int GO_all_ARTIST_STORE = 11;
        StringBuffer uriBud = new StringBuffer("bubblefnc://details?moveTo=");
        uriBud.append(GO_all_ARTIST_STORE).append("&url=");
        try {
            // URLEncoder uses form encoding, so a space becomes "+". A value "a b" ends the link
            // with "&url=a+b".
            uriBud.append(URLEncoder.encode(recommendArtist, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBud.toString()));
        context.startActivity(intent);
        return true;
    }

    /**
     * Keeps a newest-first list of one-entry maps from event index to notification id, at most 3
     * long. A known event moves to the front with its new id. A new event is put in front, and
     * when 3 entries are already stored the last one is dropped first.
     */
    public void saveEventNotificationId(Context context, long eventIdx, Integer notificationId) {
        if (context == null) {
            return;
        }

        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String json = pref.getString("event_notification_id_map_list", null);
        // With nothing stored, the first call writes a one-element list right away and skips the
        // search below.
        if (json == null) {
            ArrayList<HashMap<Long, Integer>> mapList = new ArrayList<>();
            HashMap<Long, Integer> map = new HashMap<>();
            map.put(eventIdx, notificationId);
            mapList.add(map);
            editor.putString("event_notification_id_map_list", gson.toJson(mapList));
            editor.commit();
            return;
        }

        Type type = new TypeToken<ArrayList<HashMap<Long, Integer>>>() {
        }.getType();
        ArrayList<HashMap<Long, Integer>> mapList = gson.fromJson(json, type);
        // A stored list that decodes as null or empty makes the method return without writing the
        // new entry.
        if (mapList == null || mapList.size() <= 0) {
            return;
        }
        boolean matchFound = false;
        int matchIndex = 0;
        for (int i = 0; i < mapList.size(); i++) {
            HashMap<Long, Integer> map = mapList.get(i);
            if (map.containsKey(eventIdx)) {
                matchFound = true;
                matchIndex = i;
                break;
            }
        }

        // Updating a known event: from [A, B, C], saving B again removes it and puts it in front,
        // giving [B, A, C] with B's new id.
        if (matchFound) {
            mapList.remove(matchIndex);
            HashMap<Long, Integer> map = new HashMap<>();
            map.put(eventIdx, notificationId);
            mapList.add(0, map);
        } else {
            // Adding a new event to a full list: from [A, B, C], saving D drops C and gives [D, A,
            // B].
            if (mapList.size() >= 3) {
                mapList.remove(mapList.size() - 1);
            }
            HashMap<Long, Integer> map = new HashMap<>();
            map.put(eventIdx, notificationId);
            mapList.add(0, map);
        }

        editor.putString("event_notification_id_map_list", gson.toJson(mapList));
        editor.commit();
    }

    public boolean isGifAlertPopupOpen(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // Defaults to true until setGifAlertPopupOpen stores another value.
        return pref.getBoolean("gif_alert_popup_open", true);
    }

    public boolean isGalleryImageQualityGuideShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // Defaults to false. setGalleryImageQualityGuideShown can only set it to true.
        return pref.getBoolean("gallery_image_quality_guide", false);
    }

    /**
     * Adds an int notification id to the stored list unless it is already present, in which case
     * nothing is written. With [4] stored, adding 9 gives [4, 9].
     */
    public void addNotificationNewFriend(Context context, int notificationNewFriendId) {
        if (context == null) {
            return;
        }
        ArrayList<Integer> notificationNewFriendList = getNotificationNewFriendList(context);

        if (notificationNewFriendList == null) {
            notificationNewFriendList = new ArrayList<>();
        }

        if (notificationNewFriendList.contains(notificationNewFriendId)) {
            return;
        }

        notificationNewFriendList.add(notificationNewFriendId);
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(notificationNewFriendList);
        pref.edit().putString("KeyNotificationNewFriendList", json).apply();
    }

    /**
     * Works like openRecommendUrl but takes its value from the in-memory subscribeArtists list and
     * removes it from that list.
     */
    public boolean openSubscribeUrl(Context context) {
        if (context == null) {
            return false;
        }

        String subscribeArtist = getSubscribeArtist(0);
        if (subscribeArtist == null) {
            return false;
        }

        removeSubscribeArtist(0);

        final int GO_all_ARTIST_STORE = 11;
        StringBuffer uriBud = new StringBuffer("bubblefnc://details?moveTo=");
        uriBud.append(GO_all_ARTIST_STORE).append("&url=");
        try {
            uriBud.append(URLEncoder.encode(subscribeArtist, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBud.toString()));
        context.startActivity(intent);
        return true;
    }

    /**
     * Adds a calendar index to the stored registration list unless it is already there. A
     * duplicate returns without writing, and a missing list starts empty.
     */
    public void addRegistrationEventAlarmCalendar(Context context, long calendarIdx) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String registrationEventAlarmCalendarListJson = pref.getString("registration_event_alarm_calendar_list", null);
        List<Long> registrationEventAlarmCalendarList = null;
        Gson gson = new Gson();
        if (registrationEventAlarmCalendarListJson != null) {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            registrationEventAlarmCalendarList = gson.fromJson(registrationEventAlarmCalendarListJson, type);
        }
        if (registrationEventAlarmCalendarList == null) {
            registrationEventAlarmCalendarList = new ArrayList<>();
        }

        if (registrationEventAlarmCalendarList.contains(calendarIdx)) {
            return;
        }

        registrationEventAlarmCalendarList.add(calendarIdx);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("registration_event_alarm_calendar_list", gson.toJson(registrationEventAlarmCalendarList));
        editor.apply();
    }

    public boolean isIconBadgeEnabled() {
        if (flagCache.get(iconBadgeKey) != null) {
            return (boolean) flagCache.get(iconBadgeKey);
        } else {
            if (MyApplication.getAppContext() == null) {
                return true;
            }
            SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            boolean ret = pref.getBoolean(iconBadgeKey, true);
            flagCache.put(iconBadgeKey, ret);
            return ret;
        }
    }

    /**
     * Replaces the stored list with exactly friendIds, in that order, and drops ids not passed in.
     * With checked true every entry is marked read. Otherwise each id keeps its previous read flag,
     * and new ids start as false.
     */
    public void saveFriendRequestReceive(List<String> friendIds, boolean checked) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        if (friendIds == null) {
            return;
        }

        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String friendRequestJson = pref.getString("freindRequestReceive", null);
        ArrayList<FriendRequest> friendRequestList = null;
        Gson gson = new Gson();

        if (friendRequestJson == null) {
            // A missing key starts an empty list, so every id keeps the read value given by the
            // FriendRequest constructor unless checked is true.
            friendRequestList = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<FriendRequest>>() {
            }.getType();
            try {
                // On a parse failure the list stays null, and each entry keeps the constructor
                // default instead of its earlier read flag.
                friendRequestList = gson.fromJson(friendRequestJson, type);
            } catch (Exception ignore) {
            }
        }

        ArrayList<FriendRequest> newRequestList = new ArrayList<>();
        for (String friendId : friendIds) {
            FriendRequest friendRequest = new FriendRequest();
            friendRequest.friendId = friendId;
            if (checked) {
                friendRequest.read = Boolean.TRUE;
            } else if (friendRequestList != null) {
                // The loop does not stop at the first match, so if a friend id appears twice in
                // the stored list the last entry's flag wins. With stored [x read] and ids [x, y]
                // unchecked, the result is [x read, y unread].
                for (FriendRequest inFriendRequest : friendRequestList) {
                    if (friendId.equals(inFriendRequest.friendId)) {
                        friendRequest.read = inFriendRequest.read;
                    }
                }
            }
            newRequestList.add(friendRequest);
        }
        pref.edit().putString("freindRequestReceive", gson.toJson(newRequestList)).apply();
    }

    /**
     * Flips the flag based on the file value, not the cached one. The cache and file are updated
     * first, and then ChatManager.updateBadge runs so it sees the new setting.
     */
    public void toggleIconBadge(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Boolean iconBadgeOn = !pref.getBoolean(iconBadgeKey, true);
        flagCache.put(iconBadgeKey, iconBadgeOn);
        edit.putBoolean(iconBadgeKey, iconBadgeOn);
        edit.commit();
        ChatManager.getInstance(context).updateBadge(context);
    }

    /**
     * The string is stored as given without being parsed. Readers decode it as a map from Long
     * calendar index to EventSystemAlarmInfo.
     */
    public void setEventSystemAlarmList(Context context, String strList) {
        if (context == null || strList == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("event_system_alarm_list", strList);
        edit.apply();
    }

    /**
     * True only when the stored list contains the index. A missing or unreadable list gives false.
     */
    public boolean isArtistAlreadyMoimJoin(Context context, long artistMoimIdx) {
        if (context == null) {
            return false;
        }
        ArrayList<Long> artistAlreadyMoimJoin = getArtistJoinedMoimIds(context);

        if (artistAlreadyMoimJoin == null) {
            return false;
        }

        return artistAlreadyMoimJoin.contains(artistMoimIdx);
    }

    public boolean isMoimPostingCoachMarkChecked(Context context) {
        if (context == null) return false;
        // Defaults to false. setMoimPostingCoachMarkChecked writes it with apply.
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("MoimPostingCoachMarkChecked", false);
    }

    /**
     * Read, change and write on the tag fold map. The map is created when no JSON is stored, and
     * only the given tag's entry changes.
     */
    public void setFriendsTagFolded(Context context, int tagId, boolean fold) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String tagFoldStateJson = pref.getString("friends_tab_tag_fold_state", null);
        Map<Integer, Boolean> tagFoldState = gson.fromJson(tagFoldStateJson, new TypeToken<Map<Integer, Boolean>>() {
        }.getType());
        if (tagFoldState == null) {
            tagFoldState = new HashMap<>();
        }

        tagFoldState.put(tagId, fold);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("friends_tab_tag_fold_state", gson.toJson(tagFoldState));
        edit.apply();
    }

    /**
     * Inverts the stored value, which defaults to true, and writes the same value to flagCache so
     * isPopupAlarmEnabled agrees without reading the file.
     */
    public void togglePopupAlarm(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Boolean popupAlarmOn = !pref.getBoolean(popupAlarmKey, true);
        flagCache.put(popupAlarmKey, popupAlarmOn);
        edit.putBoolean(popupAlarmKey, popupAlarmOn);
        edit.commit();
    }

    /**
     * Same bounded, newest-first list as saveEventNotificationId, keyed by moim index and kept
     * under its own preference key. A stored list that decodes empty is likewise left unchanged.
     */
    public void saveMoimNotificationId(Context context, long moimIdx, int notificationId) {
        if (context == null) {
            return;
        }

        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String json = pref.getString("moim_notification_id_map_list", null);
        if (json == null) {
            ArrayList<HashMap<Long, Integer>> mapList = new ArrayList<>();
            HashMap<Long, Integer> map = new HashMap<>();
            map.put(moimIdx, notificationId);
            mapList.add(map);
            editor.putString("moim_notification_id_map_list", gson.toJson(mapList));
            editor.commit();
            return;
        }

        Type type = new TypeToken<ArrayList<HashMap<Long, Integer>>>() {
        }.getType();
        ArrayList<HashMap<Long, Integer>> mapList = gson.fromJson(json, type);
        if (mapList == null || mapList.size() <= 0) {
            return;
        }
        boolean matchFound = false;
        int matchIndex = 0;
        for (int i = 0; i < mapList.size(); i++) {
            HashMap<Long, Integer> map = mapList.get(i);
            if (map.containsKey(moimIdx)) {
                matchFound = true;
                matchIndex = i;
                break;
            }
        }

        if (matchFound) {
            mapList.remove(matchIndex);
            HashMap<Long, Integer> map = new HashMap<>();
            map.put(moimIdx, notificationId);
            mapList.add(0, map);
        } else {
            if (mapList.size() >= 3) {
                mapList.remove(mapList.size() - 1);
            }
            HashMap<Long, Integer> map = new HashMap<>();
            map.put(moimIdx, notificationId);
            mapList.add(0, map);
        }

        editor.putString("moim_notification_id_map_list", gson.toJson(mapList));
        editor.commit();
    }

    public int getKeyboardEnterKeyMode(Context context) {
        if (context == null) return 1;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // 1 is returned both for a null context and when no mode has been stored.
        return pref.getInt(keyboardEnterKeyModeKey, 1);
    }

    public boolean isMoimTimeLineCoachMarkChecked(Context context) {
        if (context == null) return false;
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("MoimTimeLineCoachMarkChecked_ver2", false);
    }

    public void setMoimPostingTryEditGif(Context context, boolean disableMoimPostTryEditGif) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("moim_posting_try_edit_gif", disableMoimPostTryEditGif);
        editor.commit();
    }

    /**
     * Inverts the stored value, which defaults to true, and caches the result the same way as
     * togglePopupAlarm.
     */
    public void togglePopupWhenLcdOff(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Boolean popupWhenLcdOffOn = !pref.getBoolean(popupWhenLcdOffKey, true);
        flagCache.put(popupWhenLcdOffKey, popupWhenLcdOffOn);
        edit.putBoolean(popupWhenLcdOffKey, popupWhenLcdOffOn);
        edit.commit();
    }

    public void clearEventNotificationIdMapList(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing the key makes the next saveEventNotificationId take its first-write branch and
        // start a new one-element list.
        editor.remove("event_notification_id_map_list");
        editor.apply();
    }

    public long getMainNoticeNotReshow() {
        // Uses the application context without a null check. -1 means no time has been stored.
        return MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getLong("main_notice_not_reshow", -1);
    }

    /**
     * A request counts as unread only when read is an explicit false. A null read flag or a null
     * entry is skipped.
     */
    public boolean hasUnreadFriendRequest(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String friendRequestJson = pref.getString("freindRequestReceive", null);
        if (friendRequestJson == null) {
            return false;
        }
        ArrayList<FriendRequest> friendRequestList = null;
        // The decoded list is reused only when the stored string is unchanged since the last call
        // and that decode produced a list.
        if (lastFriendRequestJson != null && lastFriendRequestJson.equals(friendRequestJson) && lastFriendRequestList != null) {
            friendRequestList = lastFriendRequestList;
        } else {
            Type type = new TypeToken<ArrayList<FriendRequest>>() {
            }.getType();
            try {
                friendRequestList = (new Gson()).fromJson(friendRequestJson, type);
            } catch (Exception ignore) {
            }
            // The memo is refreshed even when parsing failed. A null list in the memo does not
            // satisfy the check above, so the same string is parsed again on the next call.
            lastFriendRequestJson = friendRequestJson;
            lastFriendRequestList = friendRequestList;
        }
        if (friendRequestList != null) {
            for (FriendRequest req : friendRequestList) {
                if (req != null && req.read != null && !req.read) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setGifAlertPopupOpen(Context context, boolean gifAlertPopupOpen) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("gif_alert_popup_open", gifAlertPopupOpen);
        // Stored with commit and read by isGifAlertPopupOpen, which defaults to true.
        editor.commit();
    }

    /**
     * Inverts the stored value, which defaults to true, and caches it for isVibrationEnabled.
     */
    public void toggleVibration(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Boolean vibration = !pref.getBoolean(vibrationKey, true);
        flagCache.put(vibrationKey, vibration);
        edit.putBoolean(vibrationKey, vibration);
        edit.commit();
    }

    public void clearRegistrationEventAlarmCalendarList(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("registration_event_alarm_calendar_list");
        // commit removes the key synchronously, so a following addRegistrationEventAlarmCalendar
        // starts from an empty list.
        editor.commit();
    }

    /**
     * Returns the stored list of long ids, or null when nothing is stored or the JSON cannot be
     * parsed.
     */
    public ArrayList<Long> getMembershipCardList(Context context) {
        ArrayList<Long> membershipCardList = null;
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String membershipCardListJson = pref.getString("membershipCardList", null);
        if (membershipCardListJson == null) {
            return null;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();

        try {
            membershipCardList = gson.fromJson(membershipCardListJson, type);
        } catch (Exception ignore) {

        }
        return membershipCardList;
    }

    public boolean isPopupAlarmEnabled(Context context) {
        if (context == null) {
            return true;
        }

        // The cached value wins. It is set by the first read here and by togglePopupAlarm.
        if (flagCache.get(popupAlarmKey) != null) {
            return (boolean) flagCache.get(popupAlarmKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            Boolean ret = pref.getBoolean(popupAlarmKey, true);
            flagCache.put(popupAlarmKey, ret);
            return ret;
        }
    }

    public void setGalleryImageQualityGuideShown(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("gallery_image_quality_guide", true);
        editor.commit();
    }

    /**
     * Stores the current time, formatted with DateFormatter's date-time format, under the key the
     * caller gives, then asks RequestManager for the more menus with the current more-info list.
     * The callback gets only the success flag. The response data is not used in this method.
     */
    public void refreshMoreMenus(Context context, String key, final DisplayUtil.ResultCallback callback) {
        if (context == null) {
            return;
        }
        // The timestamp is written before the request is sent, so it is recorded even when the
        // request later fails.
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putString(key, DateFormatter.getDateTimeFormat().format(new Date())).apply();
        RequestGetMoreMenus requestGetMoreMenus = new RequestGetMoreMenus(UserInfoManager.inst().getMyUserIdx());
        RequestManager.instance.get().requestGetMoreMenus(requestGetMoreMenus, AppPreferences.getInstance().getMoreInfoList(context), new IOnRequestListener<ResponseGetMoreMenus>() {
            @Override
            public void onResult(boolean isSuccess, ResponseGetMoreMenus data) {
                if (callback != null)
                    callback.onResult(isSuccess);
            }
        });
    }

    public void clearNotificationNewFriendList(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("KeyNotificationNewFriendList");
        editor.apply();
    }

    /**
     * Reads the stored map from moim index to alarm flag. A moim with no entry, a missing map or a
     * null context all count as enabled.
     */
    public boolean isMoimAlarmEnabled(Context context, long moimIdx) {
        if (context == null) {
            return true;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_enable_list", null);
        boolean enable = true;
        Gson gson = new Gson();
        if (json != null) {
            Type type = new TypeToken<HashMap<Long, Boolean>>(){}.getType();
            HashMap<Long, Boolean> alarmMap = gson.fromJson(json, type);
            if (alarmMap != null && alarmMap.containsKey(moimIdx)) {
                enable = alarmMap.get(moimIdx);
            }
        }

        return enable;
    }

    public boolean isPopupWhenLcdOffEnabled(Context context) {
        if (context == null) {
            return true;
        }

        // The cached value wins. It is set by the first read here and by togglePopupWhenLcdOff.
        if (flagCache.get(popupWhenLcdOffKey) != null) {
            return (boolean) flagCache.get(popupWhenLcdOffKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            Boolean ret = pref.getBoolean(popupWhenLcdOffKey, true);
            flagCache.put(popupWhenLcdOffKey, ret);
            return ret;
        }
    }

    public void setKeyboardEnterKeyMode(Context context, int keyboardEnterKeyMode) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(keyboardEnterKeyModeKey, keyboardEnterKeyMode);
        editor.commit();
    }

    public void clearFriendRequestReceive() {
        if (MyApplication.getAppContext() == null) {
            return;
        }
        // Removing the key makes hasUnreadFriendRequest return false and
        // getFriendRequestReceiveNames return null until requests are saved again.
        MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().remove("freindRequestReceive").apply();
    }

    /**
     * Returns the whole map from moim index to album marker string, or null when none has been
     * saved.
     */
    public HashMap<Long, String> getMoimAlbumNewMarker(Context context) {
        if (context == null) {
            return null;
        }
        HashMap<Long, String> moimAlbumNewMarkerMap = null;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("moim_album_new_marker", null);
        if (json != null) {
            moimAlbumNewMarkerMap = gson.fromJson(json, new TypeToken<HashMap<Long, String>>() {
            }.getType());
        }
        return moimAlbumNewMarkerMap;
    }

    public boolean isPostingServicePolicyAgreed(Context context) {
        // Defaults to false. setPostingServicePolicyAgree can only set it to true.
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("POSTING_SERVICE_POLICY_AGREE", false);
    }

    public void setMainNoticeNotReshow(Context context, long currentTime) {
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putLong("main_notice_not_reshow", currentTime).apply();
    }

    public void clearMoimNotificationIdMapList(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing the key makes the next saveMoimNotificationId start a new one-element list.
        editor.remove("moim_notification_id_map_list");
        editor.apply();
    }

    /**
     * Same rule as isMoimAlarmEnabled, but for the separate artist alarm map filled by
     * saveMoimArtistAlarmList and setMoimArtistAlarmEnabled.
     */
    public boolean isMoimArtistAlarmEnabled(Context context, long moimIdx) {
        if (context == null) {
            return true;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_artist_enable_list", null);
        boolean enable = true;
        Gson gson = new Gson();
        if (json != null) {
            Type type = new TypeToken<HashMap<Long, Boolean>>(){}.getType();
            HashMap<Long, Boolean> alarmMap = gson.fromJson(json, type);
            if (alarmMap != null && alarmMap.containsKey(moimIdx)) {
                enable = alarmMap.get(moimIdx);
            }
        }

        return enable;
    }

    public boolean isVibrationEnabled(Context context) {
        if (context == null) {
            return true;
        }
        if (flagCache.get(vibrationKey) != null) {
            return (boolean) flagCache.get(vibrationKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            Boolean ret = pref.getBoolean(vibrationKey, true);
            flagCache.put(vibrationKey, ret);
            return ret;
        }
    }

    /**
     * Overwrites the stored id list. A null list is ignored instead of clearing it.
     */
    public void saveMembershipCardList(Context context, List<Long> membershipCardList) {
        if (context == null || membershipCardList == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        pref.edit().putString("membershipCardList", gson.toJson(membershipCardList)).apply();
    }

    public void clearRecommendArtists() {
        // Only the in-memory list is cleared. Nothing about it is stored in the file.
        recommendArtists = null;
    }

    /**
     * Returns the whole map from moim index to calendar marker string, or null when none has been
     * saved.
     */
    public HashMap<Long, String> getMoimCalendarNewMarker(Context context) {
        if (context == null) {
            return null;
        }
        HashMap<Long, String> moimCalendarNewMarkerMap = null;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("moim_calendar_new_marker", null);
        if (json != null) {
            moimCalendarNewMarkerMap = gson.fromJson(json, new TypeToken<HashMap<Long, String>>() {
            }.getType());
        }
        return moimCalendarNewMarkerMap;
    }

    public boolean isDearUSubscriptionCoachMarkVisible(Context context) {
        // Defaults to true, so the mark counts as visible until clearDearUSubscriptionCoachMark
        // stores false.
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("is_visible_dear_u_subscription_date_coach_mark", true);
    }

    /**
     * Read, change and write on the moim alarm map. Only the given moim's entry changes, and the
     * map is created when missing.
     */
    public void setMoimAlarmEnabled(Context context, long moimIdx, boolean enable) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_enable_list", null);
        Gson gson = new Gson();
        Map<Long, Boolean> alarmMap = null;
        if (json != null) {
            alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {
            }.getType());
        }

        if (alarmMap == null) {
            alarmMap = new HashMap<>();
        }

        alarmMap.put(moimIdx, enable);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_alarm_enable_list", gson.toJson(alarmMap));
        editor.apply();
    }

    public void clearFirebaseToken() {
        if (MyApplication.getAppContext() == null) {
            return;
        }
        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(firebaseTokenKey);
        // commit removes the token synchronously, so getFirebaseToken returns null immediately
        // after.
        editor.commit();
    }

    /**
     * Returns the whole map from moim index to comment alarm mode, or null when nothing is stored.
     */
    public HashMap<Long, Integer> getMoimCommentAlarmSettingMode(Context context) {
        if (context == null) {
            return null;
        }

        String json = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getString("moim_comment_alarm_setting_mode", null);
        Gson gson = new Gson();
        if (json != null) {
            return gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
        } else {
            return null;
        }
    }

    public boolean isDearUVoucherPurchaseNeedToRequest(Context context) {
        // Defaults to false until setDearUVoucherPurchaseNeedToRequest stores true.
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("dear_u_voucher_purchase_need_to_request", false);
    }

    /**
     * Merges alarm flags from a moim list into the stored map. Entries for moims not in the list
     * stay as they were, and an empty or null list changes nothing. A null moim or a moim without
     * setting info is skipped.
     */
    public void saveMoimAlarmEnableList(Context context, List<MoimInfo> moimInfoList) {
        if (context == null) {
            return;
        }

        if (moimInfoList == null) {
            return;
        }

        if (moimInfoList.isEmpty()) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_enable_list", null);
        Gson gson = new Gson();
        Map<Long, Boolean> alarmMap = null;
        if (json != null) {
            alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {
            }.getType());
        }

        if (alarmMap == null) {
            alarmMap = new HashMap<>();
        }

        for (MoimInfo moimInfo : moimInfoList) {
            if (moimInfo != null && moimInfo.getSettingInfo() != null) {
                // Any non-zero alarm flag counts as enabled, so flags 1 and 2 both store true and
                // only 0 stores false.
                boolean isInSetting = moimInfo.getSettingInfo().getAlarmFlag() != 0;
                alarmMap.put(moimInfo.getMoimIdx(), isInSetting);
            }
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_alarm_enable_list", gson.toJson(alarmMap));
        editor.apply();
    }

    public boolean isAlarmMsgEnabled(Context context) {
        if (context == null) {
            return true;
        }
        // The cached value wins. It is set by the first read here and by setAlarmMsg.
        if (settingCache.get(alarmMsgKey) != null) {
            return (boolean) settingCache.get(alarmMsgKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            Boolean value = pref.getBoolean(alarmMsgKey, true);
            settingCache.put(alarmMsgKey, value);
            return value;
        }
    }

    /**
     * Returns the saved comment view options for one moim. When none are saved, a new
     * PostsViewOptions is returned without being stored, so changes to it are lost unless passed
     * to setMoimCommentsViewOptions.
     */
    public PostsViewOptions getMoimCommentsViewOptions(Context context, long moimId) {
        if (context == null) {
            return null;
        }

        String json = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getString("moim_comments_view_options", null);
        Gson gson = new Gson();
        HashMap<Long, PostsViewOptions> moimCommentsViewOptionsMap = null;
        if (json != null) {
            moimCommentsViewOptionsMap = gson.fromJson(json, new TypeToken<HashMap<Long, PostsViewOptions>>() {
            }.getType());
        }

        if (moimCommentsViewOptionsMap != null && moimCommentsViewOptionsMap.containsKey(moimId)) {
            return moimCommentsViewOptionsMap.get(moimId);
        } else {
            return new PostsViewOptions();
        }
    }

    /**
     * Sets one moim's album marker in the stored map, creating the map when none exists, and
     * writes the whole map back.
     */
    public void setMoimAlbumNewMarker(Context context, long moimIdx, String albumKey) {
        if (context == null) {
            return;
        }
        HashMap<Long, String> moimAlbumNewMarkerMap = getMoimAlbumNewMarker(context);
        if (getMoimAlbumNewMarker(context) == null) {
            moimAlbumNewMarkerMap = new HashMap<>();
        }

        moimAlbumNewMarkerMap.put(moimIdx, albumKey);
        SharedPreferences.Editor editor = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit();
        editor.putString("moim_album_new_marker", new Gson().toJson(moimAlbumNewMarkerMap));
        editor.apply();
    }

    public boolean isAlarmMsgPrevEnabled(Context context) {
        if (context == null) {
            return true;
        }
        // The cached value wins. Nothing in this file writes alarmMsgPrev except the caching read
        // below.
        if (settingCache.get(alarmMsgPrevKey) != null) {
            return (boolean) settingCache.get(alarmMsgPrevKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            Boolean value = pref.getBoolean(alarmMsgPrevKey, true);
            settingCache.put(alarmMsgPrevKey, value);
            return value;
        }
    }

    public boolean isMoimImageEditGuideVisible(Context context) {
        if (context == null) {
            return true;
        }

        // The key must keep its exact spelling to match setMoimImageEditGuideVisible. A missing
        // key means the guide is visible.
        return context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getBoolean("moim_image_eidt_guide_visible", true);
    }

    /**
     * Removes one calendar's entry from the event alarm map and also takes it off the registration
     * list through removeEventAlarmCalendar. When the entry is not present, nothing is written and
     * the registration list is left alone.
     */
    public void removeEventSystemAlarm(Context context, long calendarIdx) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String strList = pref.getString("event_system_alarm_list", null);
        Gson gson = new Gson();
        HashMap<Long, EventSystemAlarmInfo> eventSystemAlarmMap = null;
        if (strList != null) {
            eventSystemAlarmMap = gson.fromJson(strList, new TypeToken<HashMap<Long, EventSystemAlarmInfo>>() {
            }.getType());
        }

        if (eventSystemAlarmMap != null && eventSystemAlarmMap.size() > 0 && eventSystemAlarmMap.containsKey(calendarIdx)) {
            eventSystemAlarmMap.remove(calendarIdx);
            // removeEventAlarmCalendar applies its own write and updates CalendarManager before
            // the trimmed alarm map is applied below.
            removeEventAlarmCalendar(context, calendarIdx);
        } else {
            return;
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("event_system_alarm_list", gson.toJson(eventSystemAlarmMap));
        edit.apply();
    }

    /**
     * Read, change and write on the artist alarm map. Only the given moim's entry changes, and the
     * map is created when missing.
     */
    public void setMoimArtistAlarmEnabled(Context context, long moimIdx, boolean enable) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_artist_enable_list", null);
        Gson gson = new Gson();
        Map<Long, Boolean> alarmMap = null;
        if (json != null) {
            alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {
            }.getType());
        }

        if (alarmMap == null) {
            alarmMap = new HashMap<>();
        }

        alarmMap.put(moimIdx, enable);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_alarm_artist_enable_list", gson.toJson(alarmMap));
        editor.apply();
    }

    public long getAlarmPauseTime(Context context) {
        if (context == null) {
            return -1;
        }

        if (flagCache.get(alarmPauseTimeKey) != null) {
            // The cache holds a Long, put there by setAlarmPauseTime or by the first read below,
            // which is what this cast expects.
            return (long) flagCache.get(alarmPauseTimeKey);
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        long ret = pref.getLong(alarmPauseTimeKey, -1);
        flagCache.put(alarmPauseTimeKey, ret);
        return ret;
    }

    /**
     * Returns one moim's map from menu id to last-modified string, or null when nothing is stored
     * for that moim. Gson returns null for a missing string, which ends in the null result.
     */
    public Map<Long, String> getMoimMenuNewMarker(Context context, long moimIdx) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("moim_menu_new_marker", null);
        Map<Long, Map<Long, String>> moimMenuNewMarkerMap = gson.fromJson(json, new TypeToken<Map<Long, Map<Long, String>>>() {}.getType());
        if (moimMenuNewMarkerMap != null && moimMenuNewMarkerMap.containsKey(moimIdx)) {
            return moimMenuNewMarkerMap.get(moimIdx);
        } else {
            return null;
        }
    }

    /**
     * Removes one room's background item and writes the map back even when the room had no entry.
     * With no stored JSON the map stays null, and Gson writes the literal null, which reads back
     * as no map.
     */
    public void removeChatRoomBackgroundItem(Context context, String chatRoomNo) {
        if (context == null) {
            return;
        }

        if (chatRoomNo == null) {
            return;
        }

        Gson gson = ChatManager.getGson() != null ? ChatManager.getGson() : new Gson();

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String itemMapJson = pref.getString("chat_room_background_item", null);
        HashMap<String, ChatRoomBackgroundItem> itemMap = null;
        if (itemMapJson != null) {
            Type typeList = new TypeToken<HashMap<String, ChatRoomBackgroundItem>>() {
            }.getType();
            itemMap = gson.fromJson(itemMapJson, typeList);
        }
        if (itemMap != null && itemMap.containsKey(chatRoomNo)) {
            itemMap.remove(chatRoomNo);
        }
        itemMapJson = gson.toJson(itemMap);
        pref.edit().putString("chat_room_background_item", itemMapJson).apply();
    }

    /**
     * Merges artist alarm flags from a moim list into the stored map and leaves moims not in the
     * list untouched. A null or empty list changes nothing.
     */
    public void saveMoimArtistAlarmList(Context context, List<MoimInfo> moimInfoList) {
        if (context == null) {
            return;
        }

        if (moimInfoList == null) {
            return;
        }

        if (moimInfoList.isEmpty()) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_artist_enable_list", null);
        Gson gson = new Gson();
        Map<Long, Boolean> alarmMap = null;
        if (json != null) {
            alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {
            }.getType());
        }

        if (alarmMap == null) {
            alarmMap = new HashMap<>();
        }

        for (MoimInfo moimInfo : moimInfoList) {
            if (moimInfo != null && moimInfo.getSettingInfo() != null) {
                // Only a flag equal to 1 counts as enabled here, unlike saveMoimAlarmEnableList: a
                // flag of 2 stores false in this map.
                boolean isInSetting = moimInfo.getSettingInfo().getArtistAlarmFlag() == 1;
                alarmMap.put(moimInfo.getMoimIdx(), isInSetting);
            }
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_alarm_artist_enable_list", gson.toJson(alarmMap));
        editor.apply();
    }

    public boolean isAlarmSoundEnabled(Context context) {
        if (context == null) {
            return true;
        }
        // The cached value wins. It is set by the first read here and by setAlarmSound.
        if (settingCache.get(alarmSoundKey) != null) {
            return (boolean) settingCache.get(alarmSoundKey);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            Boolean value = pref.getBoolean(alarmSoundKey, true);
            settingCache.put(alarmSoundKey, value);
            return value;
        }
    }

    /**
     * Returns the whole map from moim index to marker string, or null when none has been saved.
     */
    public HashMap<Long, String> getMoimNewMarker(Context context) {
        if (context == null) {
            return null;
        }
        HashMap<Long, String> moimNewMarkerMap = null;
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("moim_new_marker", null);
        if (json != null) {
            moimNewMarkerMap = gson.fromJson(json, new TypeToken<HashMap<Long, String>>() {
            }.getType());
        }
        return moimNewMarkerMap;
    }

    /**
     * Removes one room's saved overlay position. The file is rewritten only when that room had an
     * entry.
     */
    public void removeOverlayLastPosition(Context context, String roomNo) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("list_chat_room_overlay_layout_last_position", null);
        HashMap<String, Float> positionHash = null;
        if (json != null) {
            positionHash = gson.fromJson(json, new TypeToken<HashMap<String, Float>>() {
            }.getType());
        }

        if (positionHash != null && positionHash.containsKey(roomNo)) {
            positionHash.remove(roomNo);
            SharedPreferences.Editor editor = pref.edit();
            json = gson.toJson(positionHash);
            editor.putString("list_chat_room_overlay_layout_last_position", json);
            editor.apply();
        }
    }

    /**
     * Sets one moim's calendar marker in the stored map, creating the map when none exists, and
     * writes the whole map back.
     */
    public void setMoimCalendarNewMarker(Context context, long moimIdx, String calendarKey) {
        if (context == null) {
            return;
        }
        HashMap<Long, String> moimCalendarNewMarkerMap = getMoimCalendarNewMarker(context);
        if (getMoimCalendarNewMarker(context) == null) {
            moimCalendarNewMarkerMap = new HashMap<>();
        }

        moimCalendarNewMarkerMap.put(moimIdx, calendarKey);
        SharedPreferences.Editor editor = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit();
        editor.putString("moim_calendar_new_marker", new Gson().toJson(moimCalendarNewMarkerMap));
        editor.apply();
    }

    /**
     * Same newest-first list of one-entry maps as getEventNotificationIdMapList, maintained by
     * saveMoimNotificationId.
     */
    public ArrayList<HashMap<Long, Integer>> getMoimNotificationIdMapList(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_notification_id_map_list", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<HashMap<Long, Integer>>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } else {
            return null;
        }
    }

    /**
     * Read, change and write on the comment alarm mode map. Only the given moim's value is
     * replaced.
     */
    public void setMoimCommentAlarmSettingMode(Context context, long moimIdx, int alarmSettingCommentVal) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_comment_alarm_setting_mode", null);
        Gson gson = new Gson();
        Map<Long, Integer> settingModeMap = null;
        if (json != null) {
            settingModeMap = gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
        }
        if (settingModeMap == null) {
            settingModeMap = new HashMap<>();
        }
        settingModeMap.put(moimIdx, alarmSettingCommentVal);
        json = gson.toJson(settingModeMap);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_comment_alarm_setting_mode", json);
        editor.apply();
    }

    /**
     * Uses the same cache-then-file pattern as the other bucket getters. An unset value is cached
     * as "" and kept until saveSettingsInfo stores one.
     */
    public String getAwsCalendarBucket(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsCalendarBucket) != null) {
            return awsConfigCache.get(awsCalendarBucket);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsCalendarBucket, "");
            awsConfigCache.put(awsCalendarBucket, ret);
            return ret;
        }
    }

    /**
     * Returns the whole map from moim index to post alarm mode, or null when nothing is stored.
     */
    public HashMap<Long, Integer> getMoimPostAlarmSettingMode(Context context) {
        if (context == null) {
            return null;
        }

        String json = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getString("moim_post_alarm_setting_mode", null);
        Gson gson = new Gson();
        if (json != null) {
            return gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
        } else {
            return null;
        }
    }

    /**
     * Removes the stored request for each given friend id and writes the rest back. An id with no
     * stored request is ignored.
     */
    public void removeFriendRequestReceive(List<String> preProcessedFriendIds) {
        if (MyApplication.getAppContext() == null) {
            return;
        }
        if (preProcessedFriendIds == null) return;
        if (preProcessedFriendIds.size() == 0) return;

        SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String jsonData = pref.getString("freindRequestReceive", null);
        if (jsonData == null) return;

        Type type = new TypeToken<ArrayList<FriendRequest>>() {
        }.getType();
        ArrayList<FriendRequest> friendRequestList = null;
        Gson gson = new Gson();

        try {
            friendRequestList = gson.fromJson(jsonData, type);
        } catch (Exception ignore) {

        }

        if (friendRequestList != null && friendRequestList.size() > 0) {
            for (String friendId : preProcessedFriendIds) {
                for (FriendRequest friendRequest : friendRequestList) {
                    if (friendId.equals(friendRequest.friendId)) {
                        // The break is needed: removing from the list inside its for-each loop and
                        // then continuing would throw ConcurrentModificationException. It also
                        // means only the first matching entry is removed for each id.
                        friendRequestList.remove(friendRequest);
                        break;
                    }
                }
            }
        }

        // Written even when nothing matched. If the stored JSON could not be parsed, the list is
        // null and Gson writes the literal null.
        pref.edit().putString("freindRequestReceive", gson.toJson(friendRequestList)).apply();
    }

    /**
     * Merges each moim's comment alarm mode into the stored map. Moims not in the list keep their
     * entries, and a null or empty list changes nothing.
     */
    public void saveMoimCommentAlarmSettingList(Context context, List<MoimInfo> moimInfoList) {
        if (context == null) {
            return;
        }

        if (moimInfoList == null) {
            return;
        }

        if (moimInfoList.isEmpty()) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_comment_alarm_setting_mode", null);
        Gson gson = new Gson();
        Map<Long, Integer> alarmMap = null;
        if (json != null) {
            alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
        }

        if (alarmMap == null) {
            alarmMap = new HashMap<>();
        }

        for (MoimInfo moimInfo : moimInfoList) {
            if (moimInfo != null && moimInfo.getSettingInfo() != null) {
                int alarmComment = moimInfo.getSettingInfo().getAlarmComment();
                alarmMap.put(moimInfo.getMoimIdx(), alarmComment);
            }
        }

        json = gson.toJson(alarmMap);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_comment_alarm_setting_mode", json);
        editor.apply();
    }

    /**
     * CDN getter with the same caching as the bucket getters. Unlike the other CDN getters, "" is
     * returned and cached when the value is unset, instead of null.
     */
    public String getAwsCalendarCdn(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsCalendarCdn) != null) {
            return awsConfigCache.get(awsCalendarCdn);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsCalendarCdn, "");
            awsConfigCache.put(awsCalendarCdn, ret);
            return ret;
        }
    }

    /**
     * Returns the saved post view options for one moim, or a new unsaved PostsViewOptions when
     * none exist. This map is kept separate from the comment view options.
     */
    public PostsViewOptions getMoimPostsViewOptions(Context context, long moimId) {
        if (context == null) {
            return null;
        }

        String json = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).getString("moim_posts_view_options", null);
        Gson gson = new Gson();
        Map<Long, PostsViewOptions> moimPostsViewOptionsMap = null;
        if (json != null) {
            moimPostsViewOptionsMap = gson.fromJson(json, new TypeToken<HashMap<Long, PostsViewOptions>>() {
            }.getType());
        }

        if (moimPostsViewOptionsMap != null && moimPostsViewOptionsMap.containsKey(moimId)) {
            return moimPostsViewOptionsMap.get(moimId);
        } else {
            return new PostsViewOptions();
        }
    }

    /**
     * Removes one moim's alarm flag. The file is rewritten only when the entry existed, and after
     * that isMoimAlarmEnabled reports true for that moim.
     */
    public void removeMoimAlarmEnable(Context context, long moimIdx) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_enable_list", null);
        Gson gson = new Gson();
        if (json != null) {
            HashMap<Long, Boolean> alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {
            }.getType());
            if (alarmMap == null) {
                return;
            }

            if (alarmMap.containsKey(moimIdx)) {
                alarmMap.remove(moimIdx);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("moim_alarm_enable_list", gson.toJson(alarmMap));
                editor.apply();
            }
        }
    }

    /**
     * Read, change and write on the comment view options map. Only the given moim's options are
     * replaced.
     */
    public void setMoimCommentsViewOptions(Context context, long moimId, PostsViewOptions postsViewOptions) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_comments_view_options", null);
        Gson gson = new Gson();
        Map<Long, PostsViewOptions> moimCommentsViewOptionsMap = null;
        if (json != null) {
            moimCommentsViewOptionsMap = gson.fromJson(json, new TypeToken<HashMap<Long, PostsViewOptions>>() {
            }.getType());
        }

        if (moimCommentsViewOptionsMap == null) {
            moimCommentsViewOptionsMap = new HashMap<>();
        }

        moimCommentsViewOptionsMap.put(moimId, postsViewOptions);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_comments_view_options", gson.toJson(moimCommentsViewOptionsMap));
        editor.apply();
    }

    /**
     * Returns the profile CDN base, or null when it is unset or empty. Only a non-null stored
     * value is cached, so a value stored later by another path is still picked up while the cache
     * has no entry.
     */
    public String getAwsProfileCdn(Context context) {
        if (context == null) {
            return null;
        }
        String ret = null;
        if (awsConfigCache.get(awsProfileCdn) != null) {
            ret = awsConfigCache.get(awsProfileCdn);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            ret = pref.getString(awsProfileCdn, null);
            if (ret != null) {
                awsConfigCache.put(awsProfileCdn, ret);
            }
        }
        // A cached or stored "" counts as unset and becomes null here. Callers such as
        // resolveStoragePath then pass null on.
        if (ret != null && ret.length() > 0) {
            return ret;
        }
        return null;
    }

    public boolean isMoimPushEnabled(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // Defaults to true when nothing is stored or the context is null.
        return pref.getBoolean("moim_push_enable", true);
    }

    /**
     * Removes one moim's artist alarm flag. The file is rewritten only when the entry existed, and
     * after that isMoimArtistAlarmEnabled reports true for that moim.
     */
    public void removeMoimArtistAlarm(Context context, long moimIdx) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_alarm_artist_enable_list", null);
        Gson gson = new Gson();
        if (json != null) {
            HashMap<Long, Boolean> alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {
            }.getType());
            if (alarmMap == null) {
                return;
            }

            if (alarmMap.containsKey(moimIdx)) {
                alarmMap.remove(moimIdx);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("moim_alarm_artist_enable_list", gson.toJson(alarmMap));
                editor.apply();
            }
        }
    }

    public void setMoimImageEditGuideVisible(Context context, Boolean visible) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("moim_image_eidt_guide_visible", visible);
        // The key is written with the same spelling that isMoimImageEditGuideVisible reads.
        editor.commit();
    }

    /**
     * An unset value is cached as "", so resolveStoragePath matches it only when the bucket passed
     * in is also "".
     */
    public String getAwsFileboxBucket(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsFileboxBucket) != null) {
            return awsConfigCache.get(awsFileboxBucket);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsFileboxBucket, "");
            awsConfigCache.put(awsFileboxBucket, ret);
            return ret;
        }
    }

    public boolean isMoimPushPreviewEnabled(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // Defaults to true. setMoimPushPreviewEnable writes it with commit.
        return pref.getBoolean("moim_push_preview_enable", true);
    }

    /**
     * Removes one moim's comment alarm mode, rewriting the file only when the entry existed.
     */
    public void removeMoimCommentAlarm(Context context, long moimIdx) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_comment_alarm_setting_mode", null);
        Gson gson = new Gson();
        if (json != null) {
            Map<Long, Integer> settingModeMap = gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
            if (settingModeMap == null) {
                return;
            }

            if (settingModeMap.containsKey(moimIdx)) {
                settingModeMap.remove(moimIdx);
                json = gson.toJson(settingModeMap);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("moim_comment_alarm_setting_mode", json);
                editor.apply();
            }
        }
    }

    /**
     * Two-level update: the outer map is keyed by moim index and each inner map by menu id. Saving
     * menu 3 with "t" for moim 7 gives {7: {3: "t"}}, and other menus of moim 7 keep their values.
     */
    public void setMoimMenuNewMarker(Context context, long moimIdx, long menuId, String lastModified) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("moim_menu_new_marker", null);
        Map<Long, Map<Long, String>> moimMenuNewMarkerMap = null;
        if (json != null) {
            moimMenuNewMarkerMap = gson.fromJson(json, new TypeToken<Map<Long, Map<Long, String>>>(){}.getType());
        }

        if (moimMenuNewMarkerMap == null) {
            moimMenuNewMarkerMap = new HashMap<>();
        }

        Map<Long, String> moimMenuNewMarker;
        if (moimMenuNewMarkerMap.containsKey(moimIdx)) {
            moimMenuNewMarker = moimMenuNewMarkerMap.get(moimIdx);
        } else {
            moimMenuNewMarker = new HashMap<>();
        }

        moimMenuNewMarker.put(menuId, lastModified);
        moimMenuNewMarkerMap.put(moimIdx, moimMenuNewMarker);
        json = gson.toJson(moimMenuNewMarkerMap);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("moim_menu_new_marker", json);
        edit.apply();
    }

    /**
     * Same contract as getAwsProfileCdn: null for a missing or empty value, and only non-null
     * values are cached.
     */
    public String getAwsFileboxCdn(Context context) {
        if (context == null) {
            return null;
        }
        String ret = null;
        if (awsConfigCache.get(awsFileboxCdn) != null) {
            ret = awsConfigCache.get(awsFileboxCdn);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            ret = pref.getString(awsFileboxCdn, null);
            if (ret != null) {
                awsConfigCache.put(awsFileboxCdn, ret);
            }
        }
        if (ret != null && ret.length() > 0) {
            return ret;
        }
        return null;
    }

    /**
     * Loads the list once per instance. With nothing stored, the JSON in the string resource
     * dontalk_default_more is parsed as the default list. It is decoded with ChatManager's Gson,
     * as in setMoreInfoList.
     */
    public List<MoreInfo> getMoreInfoList(Context context) {
        if (context == null) {
            return null;
        }

        if (moreInfoList == null) {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            moreInfoList = ChatManager.getGson().fromJson(pref.getString("more_info_list", context.getString(R.string.dontalk_default_more)), new TypeToken<ArrayList<MoreInfo>>() {
            }.getType());
        }
        return moreInfoList;
    }

    /**
     * Removes one moim's comment view options, rewriting the file only when the entry existed.
     */
    public void removeMoimCommentsViewOptions(Context context, long moimId) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_comments_view_options", null);
        Gson gson = new Gson();
        Map<Long, PostsViewOptions> moimCommentsViewOptionsMap = null;
        if (json != null) {
            moimCommentsViewOptionsMap = gson.fromJson(json, new TypeToken<HashMap<Long, PostsViewOptions>>() {
            }.getType());
        }

        if (moimCommentsViewOptionsMap != null && moimCommentsViewOptionsMap.containsKey(moimId)) {
            moimCommentsViewOptionsMap.remove(moimId);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("moim_comments_view_options", gson.toJson(moimCommentsViewOptionsMap));
            editor.apply();
        }
    }

    /**
     * Sets one moim's marker string in the stored map, creating the map when none exists, and
     * writes the whole map back.
     */
    public void setMoimNewMarker(Context context, long moimIdx, String marker) {
        if (context == null) {
            return;
        }
        HashMap<Long, String> moimNewMarkerMap = getMoimNewMarker(context);
        if (getMoimNewMarker(context) == null) {
            moimNewMarkerMap = new HashMap<>();
        }

        moimNewMarkerMap.put(moimIdx, marker);
        SharedPreferences.Editor editor = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit();
        editor.putString("moim_new_marker", new Gson().toJson(moimNewMarkerMap));
        editor.apply();
    }

    /**
     * Cache-then-file getter. An unset value is cached as "".
     */
    public String getAwsMoimPostsBucket(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsMoimPostsBucket) != null) {
            return awsConfigCache.get(awsMoimPostsBucket);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsMoimPostsBucket, "");
            awsConfigCache.put(awsMoimPostsBucket, ret);
            return ret;
        }
    }

    public long getEventNewNotificationFlag(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // -1 means no event notification flag has been stored.
        return pref.getLong("event_new_notification_flag", -1);
    }

    /**
     * Removes every menu marker of one moim by dropping its inner map, rewriting the file only
     * when the moim had one.
     */
    public void removeMoimMenuNewMarker(Context context, long moimIdx) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("moim_menu_new_marker", null);
        if (json != null) {
            Map<Long, Map<Long, String>> moimMenuNewMarkerMap = gson.fromJson(json, new TypeToken<Map<Long, Map<Long, String>>>(){}.getType());
            if (moimMenuNewMarkerMap == null) {
                return;
            }

            if (moimMenuNewMarkerMap.containsKey(moimIdx)) {
                moimMenuNewMarkerMap.remove(moimIdx);
                json = gson.toJson(moimMenuNewMarkerMap);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("moim_menu_new_marker", json);
                editor.apply();
            }
        }
    }

    /**
     * Read, change and write on the post alarm mode map. Only the given moim's value is replaced.
     */
    public void setMoimPostAlarmSettingMode(Context context, long moimIdx, int alarmSettingPostVal) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_post_alarm_setting_mode", null);
        Gson gson = new Gson();
        Map<Long, Integer> settingModeMap = null;
        if (json != null) {
            settingModeMap = gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
        }
        if (settingModeMap == null) {
            settingModeMap = new HashMap<>();
        }
        settingModeMap.put(moimIdx, alarmSettingPostVal);
        json = gson.toJson(settingModeMap);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_post_alarm_setting_mode", json);
        editor.apply();
    }

    /**
     * Same contract as getAwsProfileCdn. buildMoimPostsPath uses the returned base without
     * checking for null.
     */
    public String getAwsMoimPostsCdn(Context context) {
        if (context == null) {
            return null;
        }
        String ret = null;
        if (awsConfigCache.get(awsMoimPostsCdn) != null) {
            ret = awsConfigCache.get(awsMoimPostsCdn);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            ret = pref.getString(awsMoimPostsCdn, null);
            if (ret != null) {
                awsConfigCache.put(awsMoimPostsCdn, ret);
            }
        }
        if (ret != null && ret.length() > 0) {
            return ret;
        }
        return null;
    }

    public long getMoimNewNotificationFlag(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        // -1 means no moim notification flag has been stored.
        return pref.getLong("moim_new_notification_flag", -1);
    }

    /**
     * Removes one moim's post alarm mode, rewriting the file only when the entry existed.
     */
    public void removeMoimPostAlarmSetting(Context context, long moimIdx) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_post_alarm_setting_mode", null);
        Gson gson = new Gson();
        if (json != null) {
            HashMap<Long, Integer> settingModeMap = gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
            if (settingModeMap == null) {
                return;
            }

            if (settingModeMap.containsKey(moimIdx)) {
                settingModeMap.remove(moimIdx);
                json = gson.toJson(settingModeMap);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("moim_post_alarm_setting_mode", json);
                editor.apply();
            }
        }
    }

    /**
     * Merges each moim's post alarm mode into the stored map. Moims not in the list keep their
     * entries, and a null or empty list changes nothing.
     */
    public void saveMoimPostAlarmSettingList(Context context, List<MoimInfo> moimInfoList) {
        if (context == null) {
            return;
        }

        if (moimInfoList == null) {
            return;
        }

        if (moimInfoList.isEmpty()) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_post_alarm_setting_mode", null);
        Gson gson = new Gson();
        Map<Long, Integer> alarmMap = null;
        if (json != null) {
            alarmMap = gson.fromJson(json, new TypeToken<HashMap<Long, Integer>>() {
            }.getType());
        }

        if (alarmMap == null) {
            alarmMap = new HashMap<>();
        }

        for (MoimInfo moimInfo : moimInfoList) {
            if (moimInfo != null && moimInfo.getSettingInfo() != null) {
                int alarmPost = moimInfo.getSettingInfo().getAlarmPost();
                alarmMap.put(moimInfo.getMoimIdx(), alarmPost);
            }
        }

        json = gson.toJson(alarmMap);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_post_alarm_setting_mode", json);
        editor.apply();
    }

    /**
     * Takes no context and reads through the application context, which lets resolveStoragePath
     * call it. With no application context and no cached value it returns "" without caching.
     */
    public String getAwsProfileBucket() {
        if (awsConfigCache.get(awsProfileBucket) != null) {
            return awsConfigCache.get(awsProfileBucket);
        } else {
            if (MyApplication.getAppContext() == null) {
                return "";
            }
            SharedPreferences pref = MyApplication.getAppContext().getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsProfileBucket, "");
            awsConfigCache.put(awsProfileBucket, ret);
            return ret;
        }
    }

    /**
     * Returns the stored list, or null when none is stored, because Gson returns null for a null
     * string.
     */
    public List<Long> getNoMoreViewJoinToAce(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String noMoreViewJoinToAceJson = pref.getString("no_more_view_join_to_ace", null);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();

        return gson.fromJson(noMoreViewJoinToAceJson, type);
    }

    /**
     * Removes one moim's post view options, rewriting the file only when the entry existed.
     */
    public void removeMoimPostsViewOptions(Context context, long moimId) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_posts_view_options", null);
        Gson gson = new Gson();
        Map<Long, PostsViewOptions> moimPostsViewOptionsMap = null;
        if (json != null) {
            moimPostsViewOptionsMap = gson.fromJson(json, new TypeToken<HashMap<Long, PostsViewOptions>>() {
            }.getType());
        }

        if (moimPostsViewOptionsMap != null && moimPostsViewOptionsMap.containsKey(moimId)) {
            moimPostsViewOptionsMap.remove(moimId);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("moim_posts_view_options", gson.toJson(moimPostsViewOptionsMap));
            editor.apply();
        }
    }

    public void setMoimPostingCoachMarkChecked(Context context, boolean isChecked) {
        if (context == null) return;
        context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE).edit().putBoolean("MoimPostingCoachMarkChecked", isChecked).apply();
    }

    /**
     * Cache-then-file getter. An unset value is cached as "" until saveSettingsInfo stores one.
     */
    public String getAwsProfileHost(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsProfileHost) != null) {
            return awsConfigCache.get(awsProfileHost);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsProfileHost, "");
            awsConfigCache.put(awsProfileHost, ret);
            return ret;
        }
    }

    /**
     * Returns the stored invite index list, or null when none is stored.
     */
    public List<Long> getNoMoreViewInviteView(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String noMoreViewInviteViewJson = pref.getString("no_more_view_invite_view", null);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();

        return gson.fromJson(noMoreViewInviteViewJson, type);
    }

    /**
     * Removes by position from the in-memory list. An unset list or an index past its end is
     * ignored.
     */
    public void removeRecommendArtist(int index) {
        if (recommendArtists == null || recommendArtists.size() <= index) {
            return;
        }

        recommendArtists.remove(index);
    }

    /**
     * Read, change and write on the post view options map. Only the given moim's options are
     * replaced.
     */
    public void setMoimPostsViewOptions(Context context, long moimId, PostsViewOptions postsViewOptions) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        String json = pref.getString("moim_posts_view_options", null);
        Gson gson = new Gson();
        Map<Long, PostsViewOptions> moimPostsViewOptionsMap = null;
        if (json != null) {
            moimPostsViewOptionsMap = gson.fromJson(json, new TypeToken<HashMap<Long, PostsViewOptions>>() {
            }.getType());
        }

        if (moimPostsViewOptionsMap == null) {
            moimPostsViewOptionsMap = new HashMap<>();
        }

        moimPostsViewOptionsMap.put(moimId, postsViewOptions);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moim_posts_view_options", gson.toJson(moimPostsViewOptionsMap));
        editor.apply();
    }

    /**
     * Cache-then-file getter. An unset value is cached as "" until saveSettingsInfo stores one.
     */
    public String getAwsS3AccessKeyId(Context context) {
        if (context == null) {
            return "";
        }
        if (awsConfigCache.get(awsS3AccessKeyId) != null) {
            return awsConfigCache.get(awsS3AccessKeyId);
        } else {
            SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
            String ret = pref.getString(awsS3AccessKeyId, "");
            awsConfigCache.put(awsS3AccessKeyId, ret);
            return ret;
        }
    }

    /**
     * Reads the in-memory list only, with the same bounds check as removeRecommendArtist, and
     * returns null when the index is past the end.
     */
    public String getRecommendArtist(int index) {
        if (recommendArtists == null || recommendArtists.size() <= index) {
            return null;
        }
        return recommendArtists.get(index);
    }

    /**
     * Removes by position from the in-memory list. An unset list or an index past its end is
     * ignored.
     */
    public void removeSubscribeArtist(int index) {
        if (subscribeArtists == null || subscribeArtists.size() <= index) {
            return;
        }

        subscribeArtists.remove(index);
    }

    public void setMoimPushEnable(Context context, boolean isPushOn) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("bubblefnc", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("moim_push_enable", isPushOn);
        edit.commit();
    }

    /**
     * Both lists live only in memory and are public, so other classes fill them directly. The open
     * methods consume them from index 0, and resetInstance discards them.
     */
    public List<String> recommendArtists = null;
    public List<String> subscribeArtists = null;
    /**
     * Set once getKeyCommonBanWords has read the file or setKeyCommonBanWords has stored a set.
     * From then on, banWords is returned as is, even when it is null.
     */
    private boolean banWordsLoaded = false;
    private Set<String> banWords = null;

    /**
     * Entry of the stored friend request list. friendId holds the friend id and read the read flag,
     * where false means unread.
     */
    public class FriendRequest {
        // "a" and "b" are the JSON keys of the stored friend request list
        @SerializedName("a")
        public String friendId;
        @SerializedName("b")
        public Boolean read;

        /**
         * read starts as false, so a request built here counts as unread until it is marked
         * otherwise.
         */
        public FriendRequest() {
            this.read = Boolean.FALSE;
        }
    }
}
