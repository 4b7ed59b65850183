/*
 * Checks the preferences singleton, which keeps settings in a shared-preferences file and caches
 * values per instance. Each test resets the singleton, takes a new instance and opens the same
 * file. The test can then write raw values behind the instance's back or read what it stored. Many
 * checks rely on the cache: a value read once, null or "" included, stays until resetInstance.
 * Resetting and taking a new instance therefore shows whether a value reached the file or only the
 * cache. Areas covered include storage paths, server time, translation, alarms, friend requests,
 * calendar alarms, community markers, artist lists, ban words, server-fed menus and assorted UI
 * state.
 */
package com.soldeno.lysn.preference;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dearu.bubble.fnc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeno.lysn.DisplayUtil;
import com.soldeno.lysn.calendar.domains.Event;
import com.soldeno.lysn.calendar.domains.EventSystemAlarmInfo;
import com.soldeno.lysn.calendar.manager.CalendarManager;
import com.soldeno.lysn.chatmanage.ChatManager;
import com.soldeno.lysn.chatmanage.background.ChatRoomBackgroundItem;
import com.soldeno.lysn.domains.SettingsInfo;
import com.soldeno.lysn.example.AppHost;
import com.soldeno.lysn.manager.TranslateManager;
import com.soldeno.lysn.moim.domain.MoimInfo;
import com.soldeno.lysn.moim.domain.PostsViewOptions;
import com.soldeno.lysn.tools.DateFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    /**
     * Opened under the same name and private mode (0) as the class uses, so raw edits and reads
     * hit the same store.
     */
    private SharedPreferences file;
    /**
     * Replaced after every resetInstance, because the old object keeps its own cache.
     */
    private AppPreferences p;

    @Before
    public void setUp() {
        AppPreferences.resetInstance();
        p = AppPreferences.getInstance();
        file = app.getSharedPreferences("bubblefnc", 0);
    }

    /**
     * Builds the map form the translate getters return: both values are strings, with the flag as
     * "true" or "false".
     */
    private static Map<String, String> translate(boolean on, String lang) {
        Map<String, String> info = new HashMap<>();
        info.put("IS_TRANSLATE_ON", String.valueOf(on));
        info.put("SET_TRANSLATE_LANG", lang);
        return info;
    }

    @Test
    public void storageSettingsGiveTheCdnPathsAndStayCachedUntilReset() {
        // Pairs a bucket name with a CDN for each of four storages. resolveStoragePath maps a
        // bucket back to its CDN and gives null for an unknown or null bucket. build*Path joins
        // the CDN, "/" and the relative path.
        p.saveSettingsInfo(gson.fromJson("{AWS_PROFILE_BUCKET:'profile-b',DONTALK_CDN:'https://cdn',AWS_FILEBOX_BUCKET:'file-b',"
                + "DONTALK_FILEBOX_CDN:'https://files',AWS_MOIMPOSTS_BUCKET:'posts-b',WIBEE_MOIM_POSTS_CDN:'https://posts',"
                + "AWS_CALENDAR_BUCKET:'cal-b',CALENDAR_CDN:'https://cal',AWS_S3_SECRET_KEY:'secret',HELP_EMAIL:'help@example.com',"
                + "transChatSetting:2,transBubbleSetting:3}", SettingsInfo.class));
        assertEquals("https://cdn/a/b.jpg", AppPreferences.buildProfilePath(app, "a/b.jpg"));
        assertEquals("https://posts/p.png", AppPreferences.buildMoimPostsPath(app, "p.png"));
        assertEquals("https://cdn", AppPreferences.resolveStoragePath(app, "profile-b"));
        assertEquals("https://files", AppPreferences.resolveStoragePath(app, "file-b"));
        assertEquals("https://posts", AppPreferences.resolveStoragePath(app, "posts-b"));
        assertEquals("https://cal", AppPreferences.resolveStoragePath(app, "cal-b"));
        assertNull(AppPreferences.resolveStoragePath(app, "other-b"));
        assertNull(AppPreferences.resolveStoragePath(app, null));
        assertEquals("secret", p.getAwsS3SecretKey(app));
        assertEquals("help@example.com", AppPreferences.getHelpEmail());
        assertEquals("OK", AppPreferences.getFormattedHelpText(app, R.string.ok));
        // Chat setting 2 is answered for custom rooms and bubble setting 3 for bubbles. No field
        // feeds the community way, so it reads 0.
        assertEquals(2, AppPreferences.getTranslateWayCustom(app));
        assertEquals(0, AppPreferences.getTranslateWayMoim(app));
        assertEquals(3, AppPreferences.getTranslateWayBubble(app));

        // clearCachedSettings empties the file only: this instance keeps answering from its cache.
        p.clearCachedSettings();
        assertEquals("https://cdn", p.getAwsProfileCdn(app));
        // A new instance reads the emptied file: the profile CDN is null and the secret key "".
        // The filebox CDN is still answered, so that value outlives both the clear and the reset.
        AppPreferences.resetInstance();
        p = AppPreferences.getInstance();
        assertNull(p.getAwsProfileCdn(app));
        assertEquals("", p.getAwsS3SecretKey(app));
        assertEquals("https://files", p.getAwsFileboxCdn(app));

        // A first read is cached, "" included, so a later write to the file goes unseen.
        assertEquals("", p.getAwsProfileHost(app));
        file.edit().putString(p.awsProfileHost, "host").commit();
        assertEquals("", p.getAwsProfileHost(app));
        // A cached null holds too: writing "" to the file afterwards still reads back as null.
        file.edit().putString(p.awsProfileCdn, "").commit();
        assertNull(p.getAwsProfileCdn(app));
    }

    @Test
    public void serverTimeRunsOnFromWhenItArrived() throws Exception {
        // The string is parsed with the server date format, and the moment it arrived is recorded.
        // getServerTime adds the device time elapsed since then, so moving the shadow clock 15 s
        // adds 15000 ms.
        AppPreferences.setServerTime("2026-01-02 03:04:05");
        assertTrue(AppPreferences.hasServerTime());
        long arrived = DateFormatter.getServerDateFormat().parse("2026-01-02 03:04:05").getTime();
        assertEquals(arrived, AppPreferences.getServerTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        assertEquals(arrived + 15000, AppPreferences.getServerTime());

        // An unparseable string falls back to device time, checked here within a 5 s tolerance.
        AppPreferences.setServerTime("not a time");
        long device = System.currentTimeMillis();
        assertTrue(Math.abs(AppPreferences.getServerTime() - device) < 5000);
    }

    @Test
    public void translateSettingsPerRoomCommunityAndCalendar() {
        // Besides storing the room info, this passes the from and to languages to the
        // TranslateManager holder.
        p.setRoomTranslateWithLang(app, "r1", true, "ko", "en");
        assertEquals("ko", TranslateManager.holder.get().getTranslateLanguage());
        assertEquals("en", TranslateManager.holder.get().getTranslateLanguageTo());
        // Turning translation off keeps the stored language "ko".
        p.setRoomTranslateOn(app, "r1", false);
        assertEquals(translate(false, "ko"), p.getRoomTranslateInfo(app, "r1"));

        p.setCommunityTranslateWithLang(app, 57, true, "ja");
        assertEquals(translate(true, "ja"), p.getCommunityTranslateInfo(app, 57));
        // Community idx 0 is not stored, so its info stays null.
        p.setCommunityTranslateOn(app, 0, true);
        assertNull(p.getCommunityTranslateInfo(app, 0));

        // Turning calendar translation on without a language gives "" as the language. The info is
        // stored as JSON under its own key.
        p.setCalendarTranslateOn(app, true);
        assertEquals(translate(true, ""), p.getCalendarTranslateInfo(app));
        assertTrue(file.getString("translate_info_calendar", "").contains("IS_TRANSLATE_ON"));
        assertNull(p.getRoomTranslateInfo(app, "never-set"));
    }

    @Test
    public void theOldTranslateFlagIsMigratedOnce() {
        // An old boolean key is read on the first get and rewritten as the JSON map under the new
        // key. The old key is then deleted, so the migration can't run twice.
        file.edit().putBoolean("translate_state_room_r2", true).commit();
        assertEquals(translate(true, ""), p.getRoomTranslateInfo(app, "r2"));
        assertFalse(file.contains("translate_state_room_r2"));
        assertEquals(translate(true, ""), gson.fromJson(file.getString("translate_info_room_r2", null), new TypeToken<HashMap<String, String>>() {
        }.getType()));
    }

    private static List<MoimInfo> moims(String json) {
        // The TypeToken carries the generic element type that Gson can't get from List.class.
        return new Gson().fromJson(json, new TypeToken<List<MoimInfo>>() {
        }.getType());
    }

    @Test
    public void alarmAndPushSettings() {
        // A fresh file reports every switch on and a pause time of -1.
        assertTrue(p.isAlarmMsgEnabled(app) && p.isAlarmMsgPrevEnabled(app) && p.isAlarmSoundEnabled(app));
        assertTrue(p.isVibrationEnabled(app) && p.isPopupAlarmEnabled(app) && p.isPopupWhenLcdOffEnabled(app));
        assertTrue(p.isMoimPushEnabled(app) && p.isEventPushEnabled(app) && p.isEventPushPreview(app));
        assertEquals(-1, p.getAlarmPauseTime(app));

        p.setAlarmMsg(app, false);
        p.toggleVibration(app);
        p.togglePopupAlarm(app);
        p.setAlarmPauseTime(app, 1234);
        p.setSoundFile(app, "bell", "content://bell");
        // The new instance sees each change, so all of them reached the file. The sound file's
        // name is kept alongside its URI.
        AppPreferences.resetInstance();
        p = AppPreferences.getInstance();
        assertFalse(p.isAlarmMsgEnabled(app) || p.isVibrationEnabled(app) || p.isPopupAlarmEnabled(app));
        assertEquals(1234, p.getAlarmPauseTime(app));
        assertEquals("bell", p.getSoundFile());
        assertEquals("content://bell", p.getSoundFileUri(app));

        // Turning the badge off also broadcasts BADGE_COUNT_UPDATE with a count of 0 as the latest
        // broadcast.
        p.toggleIconBadge(app);
        assertFalse(p.isIconBadgeEnabled());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals(ChatManager.BADGE_COUNT_UPDATE, badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));

        p.setMoimAlarmEnabled(app, 9, false);
        // Community 9 is set on its own beforehand. From the list: alarmFlag 2 enables and 0
        // disables; artistAlarmFlag 2 disables and 1 enables. Community 10 has no settingInfo, so
        // it counts as enabled and gets no post mode. Mode maps are keyed by Long idx.
        List<MoimInfo> list = moims("[{moimIdx:7,settingInfo:{alarmFlag:2,artistAlarmFlag:2,alarmComment:3,alarmPost:1}},"
                + "{moimIdx:8,settingInfo:{alarmFlag:0,artistAlarmFlag:1,alarmComment:0,alarmPost:2}},{moimIdx:10}]");
        p.saveMoimAlarmEnableList(app, list);
        p.saveMoimArtistAlarmList(app, list);
        p.saveMoimCommentAlarmSettingList(app, list);
        p.saveMoimPostAlarmSettingList(app, list);
        assertTrue(p.isMoimAlarmEnabled(app, 7));
        assertFalse(p.isMoimAlarmEnabled(app, 8));
        assertFalse(p.isMoimAlarmEnabled(app, 9));
        assertTrue(p.isMoimAlarmEnabled(app, 10));
        assertFalse(p.isMoimArtistAlarmEnabled(app, 7));
        assertTrue(p.isMoimArtistAlarmEnabled(app, 8));
        assertEquals(Integer.valueOf(3), p.getMoimCommentAlarmSettingMode(app).get(7L));
        assertEquals(Integer.valueOf(2), p.getMoimPostAlarmSettingMode(app).get(8L));
        assertFalse(p.getMoimPostAlarmSettingMode(app).containsKey(10L));

        // Removing 9's entry returns it to the enabled default.
        p.removeMoimAlarmEnable(app, 9);
        assertTrue(p.isMoimAlarmEnabled(app, 9));
        // Saving an empty list doesn't clear earlier entries: 8 stays disabled.
        p.saveMoimAlarmEnableList(app, new ArrayList<MoimInfo>());
        assertFalse(p.isMoimAlarmEnabled(app, 8));
    }

    @Test
    public void friendRequestsKeepTheirReadFlags() {
        // Saving replaces the names with the given list. An entry ends up read when it was read
        // before or the save marks it read. That is why "c", read in the second save, stays read
        // through the third save's false.
        p.saveFriendRequestReceive(Arrays.asList("a", "b"), false);
        assertEquals(Arrays.asList("a", "b"), p.getFriendRequestReceiveNames(app));
        assertTrue(p.hasUnreadFriendRequest(app));

        p.saveFriendRequestReceive(Arrays.asList("a", "b", "c"), true);
        assertFalse(p.hasUnreadFriendRequest(app));
        p.saveFriendRequestReceive(Arrays.asList("c", "d"), false);
        assertEquals(Arrays.asList("c", "d"), p.getFriendRequestReceiveNames(app));
        assertTrue(p.hasUnreadFriendRequest(app));
        // Removing "d", the only unread entry, leaves none unread. The absent "x" is ignored.
        p.removeFriendRequestReceive(Arrays.asList("d", "x"));
        assertEquals(Collections.singletonList("c"), p.getFriendRequestReceiveNames(app));
        assertFalse(p.hasUnreadFriendRequest(app));
        p.clearFriendRequestReceive();
        assertNull(p.getFriendRequestReceiveNames(app));
        // the stored list keeps its keys: "a" the friend id, "b" the read flag
        file.edit().putString("freindRequestReceive", "[{\"a\":\"e\",\"b\":false}]").commit();
        assertEquals(Collections.singletonList("e"), p.getFriendRequestReceiveNames(app));
        assertTrue(p.hasUnreadFriendRequest(app));
        p.saveFriendRequestReceive(Collections.singletonList("e"), true);
        assertEquals("[{\"a\":\"e\",\"b\":true}]", file.getString("freindRequestReceive", null));
        p.clearFriendRequestReceive();

        assertEquals(-1, p.getFriendRequestReceivePush(app));
        p.setFriendRequestReceivePush(app, 5);
        assertEquals(5, p.getFriendRequestReceivePush(app));
        p.setFriendCount(app, "12");
        assertEquals("12", p.getFriendCount(app));
        // Adding the same friend idx twice keeps a single entry.
        p.addNotificationNewFriend(app, 3);
        p.addNotificationNewFriend(app, 3);
        assertEquals(Collections.singletonList(3), p.getNotificationNewFriendList(app));

        assertFalse(p.isAutoSyncFriend());
        p.setAutoSyncFriend(true);
        // The setting survives a reset, so it reached the file.
        AppPreferences.resetInstance();
        assertTrue(AppPreferences.getInstance().isAutoSyncFriend());
    }

    @Test
    public void calendarAlarmsAndNotificationIds() {
        // The JSON map is keyed by event idx.
        p.setEventSystemAlarmList(app, "{\"5\":{},\"6\":{}}");
        assertNotNull(p.getEventSystemAlarm(app, 5));
        p.addRegistrationEventAlarmCalendar(app, 5);
        p.addRegistrationEventAlarmCalendar(app, 6);
        // Registering 5 again adds no duplicate.
        p.addRegistrationEventAlarmCalendar(app, 5);
        assertEquals(Arrays.asList(5L, 6L), p.getRegistrationEventAlarmCalendarList(app));
        Event event = new Event(5);
        event.setEventSystemAlarmInfo(new EventSystemAlarmInfo());
        CalendarManager.getInstance().updateEvents(Collections.singletonList(event));

        // Removing event 5's alarm also drops it from the registration list and clears the alarm
        // info on the calendar manager's copy of the event.
        p.removeEventSystemAlarm(app, 5);
        assertNull(p.getEventSystemAlarm(app, 5));
        assertEquals(1, p.getEventSystemAlarmList(app).size());
        assertEquals(Collections.singletonList(6L), p.getRegistrationEventAlarmCalendarList(app));
        assertNull(CalendarManager.getInstance().getEvent(5).getEventSystemAlarmInfo());

        p.saveEventNotificationId(app, 1, 10);
        p.saveEventNotificationId(app, 2, 20);
        p.saveEventNotificationId(app, 3, 30);
        p.saveEventNotificationId(app, 4, 40);
        // Newest first, at most three: the fourth save pushes {1=10} out.
        assertEquals("[{4=40}, {3=30}, {2=20}]", p.getEventNotificationIdMapList(app).toString());
        p.saveEventNotificationId(app, 2, 21);
        // Saving event 2 again moves it to the front with its new id instead of adding a second
        // entry.
        assertEquals("[{2=21}, {4=40}, {3=30}]", p.getEventNotificationIdMapList(app).toString());
        // Community ids are kept in their own list, apart from event ids.
        p.saveMoimNotificationId(app, 7, 70);
        assertEquals("[{7=70}]", p.getMoimNotificationIdMapList(app).toString());
        p.clearEventNotificationIdMapList(app);
        assertNull(p.getEventNotificationIdMapList(app));

        // The counter starts at 0 and goes up by one per call.
        assertEquals(0, p.nextEventNotificationUniqueId(app));
        assertEquals(1, p.nextEventNotificationUniqueId(app));
        file.edit().putInt("event_notification_unique_id", Integer.MAX_VALUE).commit();
        // When the stored value is Integer.MAX_VALUE, the next id is 0 rather than an overflowed
        // value.
        assertEquals(0, p.nextEventNotificationUniqueId(app));
    }

    @Test
    public void moimMarkersAndViewOptions() {
        p.setMoimNewMarker(app, 7, "m1");
        // A later marker for the same community overwrites the earlier one. Maps are keyed by Long
        // idx.
        p.setMoimNewMarker(app, 7, "m2");
        p.setMoimNewMarker(app, 8, "n1");
        assertEquals("m2", p.getMoimNewMarker(app).get(7L));
        assertEquals(2, p.getMoimNewMarker(app).size());
        p.setMoimAlbumNewMarker(app, 7, "album");
        p.setMoimCalendarNewMarker(app, 7, "cal");
        assertEquals("album", p.getMoimAlbumNewMarker(app).get(7L));
        assertEquals("cal", p.getMoimCalendarNewMarker(app).get(7L));
        // Menu markers are nested per community and keyed by menu idx. Removing drops the
        // community's whole map, so the read gives null.
        p.setMoimMenuNewMarker(app, 7, 1, "t1");
        p.setMoimMenuNewMarker(app, 7, 2, "t2");
        assertEquals("t2", p.getMoimMenuNewMarker(app, 7).get(2L));
        assertEquals(2, p.getMoimMenuNewMarker(app, 7).size());
        p.removeMoimMenuNewMarker(app, 7);
        assertNull(p.getMoimMenuNewMarker(app, 7));

        // A community with nothing stored still gets non-null default options.
        assertNotNull(p.getMoimPostsViewOptions(app, 7));
        p.setMoimPostsViewOptions(app, 7, new PostsViewOptions());
        p.setMoimCommentsViewOptions(app, 7, new PostsViewOptions());
        // Options are stored as JSON keyed by community idx, and an empty PostsViewOptions
        // serializes as {}.
        assertEquals("{\"7\":{}}", file.getString("moim_posts_view_options", null));
        p.removeMoimPostsViewOptions(app, 7);
        p.removeMoimCommentsViewOptions(app, 7);
        // Removal leaves an empty JSON object in the file, not a missing key.
        assertEquals("{}", file.getString("moim_posts_view_options", null));
        assertEquals("{}", file.getString("moim_comments_view_options", null));
    }

    @Test
    public void artistListsOpenTheDetailsLink() {
        p.recommendArtists = new ArrayList<>(Arrays.asList("a b&c", "x"));
        // The first artist is taken off the list and form-encoded into the url parameter: space
        // becomes "+" and "&" becomes "%26". The link then opens in an ACTION_VIEW activity.
        // Afterwards "x" is first in the list.
        assertTrue(p.openRecommendUrl(app));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("bubblefnc://details?moveTo=11&url=a+b%26c", opened.getDataString());
        assertEquals("x", p.getRecommendArtist(0));
        p.clearRecommendArtists();
        // With the list empty, nothing opens and false is returned.
        assertFalse(p.openRecommendUrl(app));
        p.subscribeArtists = new ArrayList<>(Collections.singletonList("s"));
        assertTrue(p.openSubscribeUrl(app));
        assertEquals("bubblefnc://details?moveTo=11&url=s", shadowOf(app).getNextStartedActivity().getDataString());
        // The subscribe list works the same way; once its only artist is used, index 0 gives null.
        assertNull(p.getSubscribeArtist(0));

        p.saveRecommendBubbleArtistList(Collections.singletonList("r1"));
        p.saveSubscribeBubbleArtistList(Collections.singletonList("s1"));
        assertEquals(Collections.singletonList("r1"), p.getRecommendBubbleArtistList(app));
        assertEquals(Collections.singletonList("s1"), p.getSubscribeBubbleArtistList(app));
        p.saveBubbleArtistStore(Collections.singletonMap("art", "store1"));
        // A null map leaves the earlier store untouched.
        p.saveBubbleArtistStore(null);
        assertEquals("store1", p.getBubbleArtistStore(app, "art"));
        assertNull(p.getBubbleArtistStore(app, "other"));
        p.addArtistAlreadyMoimJoin(app, 7);
        assertTrue(p.isArtistAlreadyMoimJoin(app, 7));
        assertFalse(p.isArtistAlreadyMoimJoin(app, 8));
        // -1 is the default before any count is saved.
        assertEquals(-1, p.getSavedArtistChangeAvailableCount(app));
        p.setSavedArtistChangeAvailableCount(app, 3);
        assertEquals(3, p.getSavedArtistChangeAvailableCount(app));
        // Agreement is recorded per key, so "j" stays unagreed.
        p.setDearUReplyTermsAgree(app, "k");
        assertTrue(p.isDearUReplyTermsAgreed(app, "k"));
        assertFalse(p.isDearUReplyTermsAgreed(app, "j"));
        assertTrue(p.isDearUSubscriptionCoachMarkVisible(app));
        p.clearDearUSubscriptionCoachMark(app);
        assertFalse(p.isDearUSubscriptionCoachMarkVisible(app));
    }

    @Test
    public void banWordsAreLoadedOncePerInstance() {
        // The first read's null is cached, so a set written straight to the file later goes
        // unseen.
        assertNull(p.getKeyCommonBanWords(app));
        file.edit().putStringSet("keyCommonBanWords", Collections.singleton("late")).commit();
        assertNull(p.getKeyCommonBanWords(app));

        Set<String> words = new HashSet<>(Arrays.asList("a", "b"));
        p.setKeyCommonBanWords(app, words);
        // Changing the caller's set after saving doesn't change what the instance returns.
        words.add("c");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), p.getKeyCommonBanWords(app));
        AppPreferences.resetInstance();
        // A new instance reads the same two words from the file.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), AppPreferences.getInstance().getKeyCommonBanWords(app));

        // -1 is the default before a version is set.
        assertEquals(-1, p.getKeyCommonBanWordVersion());
        p.setKeyCommonBanWordVersion(app, 4);
        assertEquals(4, p.getKeyCommonBanWordVersion());
    }

    @Test
    public void moreMenusComeFromTheResourceUntilTheServersListIsKept() throws Exception {
        // Until a server list is kept, the menus come from a resource with two entries.
        assertEquals("Notice", p.getMoreInfoList(app).get(0).title);
        assertEquals(2, p.getMoreInfoList(app).size());

        StubApiServer server = AppHost.startServer();
        try {
            AppHost.signIn("1001");
            AtomicReference<Boolean> result = new AtomicReference<>();
            // On success the callback gets true and the given key is written to the file. A new
            // instance then reads the three stored entries.
            p.refreshMoreMenus(app, "more_menus_refreshed", result::set);
            AppHost.waitUntil(() -> result.get() != null);
            assertTrue(result.get());
            assertTrue(file.contains("more_menus_refreshed"));
            AppPreferences.resetInstance();
            assertEquals(3, AppPreferences.getInstance().getMoreInfoList(app).size());
            assertEquals("bubblefnc://events", AppPreferences.getInstance().getMoreInfoList(app).get(1).url);

            // Signing in as user 9999 makes the refresh report false.
            AppHost.signIn("9999");
            result.set(null);
            AppPreferences.getInstance().refreshMoreMenus(app, "more_menus_refreshed", result::set);
            AppHost.waitUntil(() -> result.get() != null);
            assertFalse(result.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void remainingUiState() {
        // The stored heights default to 240 dp for true and 180 dp for false, converted to pixels.
        // Setting one side leaves the other at its default.
        assertEquals(DisplayUtil.dpToPx(app, 240), p.getSoftKeyboardHeight(app, true));
        assertEquals(DisplayUtil.dpToPx(app, 180), p.getSoftKeyboardHeight(app, false));
        p.setSoftKeyboardHeight(app, true, 500);
        assertEquals(500, p.getSoftKeyboardHeight(app, true));
        assertEquals(DisplayUtil.dpToPx(app, 180), p.getSoftKeyboardHeight(app, false));

        p.saveOverlayLastPosition(app, "r1", 0.5f);
        p.saveOverlayLastPosition(app, "r2", 0.25f);
        p.removeOverlayLastPosition(app, "r1");
        // A removed or never-saved room reads as 0f.
        assertEquals(0f, p.getOverlayLastPosition(app, "r1"), 0);
        assertEquals(0.25f, p.getOverlayLastPosition(app, "r2"), 0);
        p.saveChatRoomBackgroundItem(app, "r1", new ChatRoomBackgroundItem());
        assertNotNull(p.getChatRoomBackgroundItem(app, "r1"));
        p.removeChatRoomBackgroundItem(app, "r1");
        assertNull(p.getChatRoomBackgroundItem(app, "r1"));

        assertFalse(file.contains(p.videoProfileAutoPlayKey));
        // The first read writes the default 1 into the file.
        assertTrue(AppPreferences.isVideoAutoPlayEnabled(app));
        assertEquals(1, file.getInt(p.videoProfileAutoPlayKey, -1));
        p.setVideoProfileAutoPlay(app, 0);
        assertFalse(AppPreferences.isVideoAutoPlayEnabled(app));
        // Autoplay off doesn't stop playback here. Once the mode is 1, playback follows the Wi-Fi
        // state.
        assertTrue(AppPreferences.canPlayVideoProfile(app));
        p.setVideoProfileMode(app, 1);
        assertEquals(AppPreferences.isWifiConnected(app), AppPreferences.canPlayVideoProfile(app));

        // Enter-key mode 1 is the default before a set.
        assertEquals(1, p.getKeyboardEnterKeyMode(app));
        p.setKeyboardEnterKeyMode(app, 2);
        assertEquals(2, p.getKeyboardEnterKeyMode(app));
        p.saveMembershipCardList(app, Arrays.asList(3L, 1L));
        // The card list keeps the order it was saved in.
        assertEquals(Arrays.asList(3L, 1L), p.getMembershipCardList(app));
        p.setFirebaseToken(app, "token");
        assertEquals("token", p.getFirebaseToken(app));
        p.clearFirebaseToken();
        assertNull(p.getFirebaseToken(app));

        // As with the ban words, the first null is cached until a new instance reads the file.
        assertNull(p.getMqttTopicsCommon(app));
        file.edit().putString(p.mqttTopicsCommonKey, "topic/common").commit();
        assertNull(p.getMqttTopicsCommon(app));
        AppPreferences.resetInstance();
        assertEquals("topic/common", AppPreferences.getInstance().getMqttTopicsCommon(app));

        // -1 is the default before a value is saved.
        assertEquals(-1, p.getMainNoticeNotReshow());
        p.setMainNoticeNotReshow(app, 99);
        assertEquals(99, p.getMainNoticeNotReshow());
        assertFalse(p.isMoimTimeLineCoachMarkChecked(app));
        p.setMoimTimelineCoachMarkChecked(app, true);
        assertTrue(p.isMoimTimeLineCoachMarkChecked(app));
        assertTrue(p.isMoimImageEditGuideVisible(app));
        p.setMoimImageEditGuideVisible(app, false);
        assertFalse(p.isMoimImageEditGuideVisible(app));
    }
}
