/*
 * Runs the push-handling job service the way the job dispatcher would, against a stub API server
 * with user 1001 signed in and a fresh preferences instance. Each test builds a push map, puts it
 * in the job's extras and calls onStartJob. When the job reports pending work, the helper waits
 * until the finish callback sets the shared finished flag. Results are read back through the chat
 * manager's room state and held messages, and by counting recorded chat-update broadcasts. Between
 * deliveries, changes by another room member are made by posting JSON straight to the stub server.
 */
package com.soldeno.lysn.fcm;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.soldeno.lysn.AppUtil;
import com.soldeno.lysn.ChatMessage;
import com.soldeno.lysn.chatmanage.ChatManager;
import com.soldeno.lysn.example.AppHost;
import com.soldeno.lysn.preference.AppPreferences;
import com.soldeno.lysn.userobject.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseJobServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubApiServer server;
    /**
     * Only the JobParameters callback sets this to true, and deliver clears it before each start,
     * so a true left over from an earlier delivery can't end the next wait.
     */
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.signIn("1001");
        // Taking a fresh instance means settings cached by an earlier test, such as the alarm
        // flags the refusal test changes, are not answered from an old instance.
        AppPreferences.resetInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Holds the push's string fields; tests add "del", "moim" or "calendar" keys to the returned
     * map to change how the job treats it.
     */
    private static HashMap<String, String> push(String roomIdx, String talkIdx) {
        HashMap<String, String> push = new HashMap<>();
        push.put("roomidx", roomIdx);
        push.put("talkIdx", talkIdx);
        return push;
    }

    /**
     * Plays the dispatcher: starts the job and, when it stays pending, waits for jobFinished.
     */
    private boolean deliver(HashMap<String, String> push) {
        Bundle extras = new Bundle();
        // HashMap is Serializable, so the whole map can travel in the Bundle under this one key.
        extras.putSerializable("fcm_push_message", push);
        finished = false;
        // A true return means the job goes on working and will report back through the lambda,
        // which ignores the reschedule flag. A false return means the push was refused.
        boolean pending = Robolectric.setupService(MyFirebaseJobService.class).onStartJob(new JobParameters(extras, (job, reschedule) -> finished = true));
        if (pending) {
            // Only pending starts wait, because a refused job never calls back.
            AppHost.waitUntil(() -> finished);
        }
        return pending;
    }

    /**
     * What another member of the room does on the server.
     */
    private void asOtherMember(String path, String json) throws Exception {
        // Writing a body makes HttpURLConnection send a POST. Any answer other than 200 fails the
        // test here, before the next push is delivered.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Returns the idx of each message the chat manager holds for the room, or an empty list when
     * no room state exists. The assertions only pass if the listener fills the list before
     * requestChatMessages returns. On failure the list stays empty.
     */
    private List<Long> held(String roomIdx) {
        List<Long> idx = new ArrayList<>();
        if (ChatManager.getInstance(app).getChatRoomState(roomIdx) == null) {
            return idx;
        }
        ChatManager.getInstance(app).requestChatMessages(app, roomIdx, new ChatManager.ChatMessageListener() {
            @Override
            public void onMessagesLoaded(ArrayList<ChatMessage> messages, boolean success) {
                for (ChatMessage m : messages) {
                    idx.add(m.getIdx());
                }
            }

            @Override
            public void onFailure() {
            }
        });
        return idx;
    }

    private int chatUpdateBroadcasts() {
        int count = 0;
        // Counts every chat-update broadcast recorded since the test began, not just those from
        // the last delivery.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (AppUtil.BROADCAST_ACTION_CHAT_UPDATE.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aPushLoadsTheRoomAndThenWhatIsNewer() throws Exception {
        // The first push for a room that isn't held yet loads all of it: messages 1, 2 and 3.
        assertTrue(deliver(push("501", "3")));
        assertTrue(finished);
        assertEquals(Arrays.asList(1L, 2L, 3L), held("501"));

        // After another member posts a fourth message, a push naming talkIdx 4 adds only the newer
        // message. Across both deliveries exactly one chat-update broadcast is recorded.
        asOtherMember("/api/v1/chat/message/", "{\"roomidx\":\"501\",\"useridx\":\"1002\",\"text\":\"See you\"}");
        assertTrue(deliver(push("501", "4")));
        assertTrue(finished);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), held("501"));
        assertEquals(4, ChatManager.getInstance(app).getChatRoomState("501").getLastChatIdx());
        assertEquals(1, chatUpdateBroadcasts());
    }

    @Test
    public void aPushForAHeldMessageFinishesAtOnceAndDelLoadsTheDeletion() throws Exception {
        deliver(push("501", "3"));
        // The server-side deletion goes unseen by a plain push whose talkIdx 3 is already held:
        // the list stays 1, 2, 3 and nothing is broadcast.
        asOtherMember("/api/v1/chat/message/delete/", "{\"roomidx\":\"501\",\"useridx\":\"1002\",\"idx\":1}");

        assertTrue(deliver(push("501", "3")));
        assertEquals(Arrays.asList(1L, 2L, 3L), held("501"));
        assertEquals(0, chatUpdateBroadcasts());

        HashMap<String, String> deletion = push("501", "3");
        // With "del" set, the job loads the deletion instead. Message 1 is dropped, lastDelChatIdx
        // becomes 1 and one broadcast follows.
        deletion.put("del", "1");
        assertTrue(deliver(deletion));
        assertEquals(Arrays.asList(2L, 3L), held("501"));
        assertEquals(1, ChatManager.getInstance(app).getChatRoomState("501").getLastDelChatIdx());
        assertEquals(1, chatUpdateBroadcasts());
    }

    @Test
    public void aPushForARoomThatCannotLoadFinishesTheJob() {
        // The stub server can't supply room 999, yet the job still calls its finish callback and
        // keeps no room state.
        assertTrue(deliver(push("999", "1")));
        assertTrue(finished);
        assertNull(ChatManager.getInstance(app).getChatRoomState("999"));
    }

    @Test
    public void refusedPushesReturnFalseAndLoadNothing() {
        // Each refusal below returns false: logged out, a "moim" key, a "calendar" key, room "0",
        // message alarms off, and a pause time one minute ahead.
        UserInfoManager.inst().loginStatus = UserInfoManager.LoginStatus.LoginStatusLogout;
        assertFalse(deliver(push("501", "3")));
        AppHost.signIn("1001");

        HashMap<String, String> moim = push("501", "3");
        moim.put("moim", "7");
        assertFalse(deliver(moim));
        HashMap<String, String> calendar = push("501", "3");
        calendar.put("calendar", "1");
        assertFalse(deliver(calendar));
        assertFalse(deliver(push("0", "3")));

        AppPreferences.getInstance().setAlarmMsg(app, false);
        assertFalse(deliver(push("501", "3")));
        AppPreferences.getInstance().setAlarmMsg(app, true);
        AppPreferences.getInstance().setAlarmPauseTime(app, System.currentTimeMillis() + 60000);
        assertFalse(deliver(push("501", "3")));

        // None of the refused pushes left room state or messages behind.
        assertNull(ChatManager.getInstance(app).getChatRoomState("501"));
        assertTrue(held("501").isEmpty());
        // A pause time one millisecond in the past no longer counts, so the same push is accepted.
        AppPreferences.getInstance().setAlarmPauseTime(app, System.currentTimeMillis() - 1);
        assertTrue(deliver(push("501", "3")));
    }
}
