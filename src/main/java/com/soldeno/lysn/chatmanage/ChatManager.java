/*
 * Keeps each chat room's messages and load state on the device and fetches newer ones from the
 * server. A singleton holds an application context, and all storage goes through one preferences
 * file, with per-room keys for messages and state plus one shared unread count. loadChatMessages
 * sends the room's last message idx and last deletion sequence. When asked to keep, it merges the
 * answer into the stored messages before saving the new state. requestChatMessages answers from
 * the device when it can; otherwise it loads from zero and answers from what was stored.
 */
package com.soldeno.lysn.chatmanage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeno.lysn.ApiBaseUrl;
import com.soldeno.lysn.ChatMessage;
import com.soldeno.lysn.ChatRoomState;
import com.soldeno.lysn.RoomInfo;
import com.soldeno.lysn.domains.DontalkAPIResponseBase;
import com.soldeno.lysn.preference.AppPreferences;
import com.soldeno.lysn.userobject.UserInfoManager;
import com.soldeno.network.ApiCallback;
import com.soldeno.network.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Chat rooms' messages and load state. The device keeps each room's messages and state in the
 * "bubblefnc_chat" preferences as Gson JSON, and loads what is newer from the server.
 */
public class ChatManager {
    /**
     * Action of the broadcast that updateBadge sends, together with the badge_count and
     * badge_count_package_name extras.
     */
    public static final String BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * One Gson is used for every read and write of stored JSON, and getGson hands the same
     * instance out.
     */
    private static final Gson gson = new Gson();
    private static ChatManager instance;

    /**
     * The room open on screen, refreshed when a push loads messages for it; null while none is.
     */
    public CurrentRoom currentRoom;
    /**
     * Application context from the last getInstance call that had a non-null context; prefs()
     * needs it, so getInstance must first be called with a context before any storage method runs.
     */
    private Context context;

    public interface CurrentRoom {
        String getRoomIdx();

        void refresh();
    }

    public interface ChatMessageListener {
        void onMessagesLoaded(ArrayList<ChatMessage> messages, boolean success);

        void onFailure();
    }

    public interface RoomInfoListener {
        void onRoomInfo(RoomInfo roomInfo, boolean success, int resultCode);
    }

    /**
     * error is 0 on success, otherwise the server's errorCode or -1 when no answer came.
     */
    public interface MessageLoadListener {
        /**
         * messages and delMessages are null when success is false and non-null lists when it is
         * true.
         */
        void onChatMessagesLoaded(ArrayList<ChatMessage> messages, ArrayList<ChatMessage> delMessages, boolean success, int error);
    }

    public static class RoomInfoResponse extends DontalkAPIResponseBase {
        public RoomInfo roomInfo;
    }

    /**
     * The messages after a message idx and the deletions after a deletion sequence, with the
     * room's newest of each.
     */
    public static class ChatMessagesResponse extends DontalkAPIResponseBase {
        /**
         * Either list may be missing from the answer; onSuccess treats a missing one as empty.
         */
        public ArrayList<ChatMessage> messages;
        public ArrayList<ChatMessage> delMessages;
        public long lastChatIdx;
        public long lastDelChatIdx;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Creates the instance on the first call; each call with a non-null context replaces the
     * stored context with its application context, so an Activity passed in is not kept.
     */
    public static synchronized ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * The room's messages held on the device; when it holds none, they are loaded from the server
     * first.
     */
    public void requestChatMessages(final Context context, final String roomIdx, final ChatMessageListener listener) {
        // Held messages are answered at once on the calling thread with no request; only an empty
        // device copy triggers a load.
        ArrayList<ChatMessage> messages = readMessages(roomIdx);
        if (!messages.isEmpty()) {
            listener.onMessagesLoaded(messages, true);
            return;
        }
        // An all-zero state asks for everything after idx 0 and deletion sequence 0, with keep on
        // so the answer is stored; fromPushMessage is off, so the unread count stays as it is.
        loadChatMessages(context, roomIdx, new ChatRoomState(0, 0, 0, 0, 0), true, false, new MessageLoadListener() {
            @Override
            public void onChatMessagesLoaded(ArrayList<ChatMessage> loaded, ArrayList<ChatMessage> delMessages, boolean success, int error) {
                if (success) {
                    // The answer is read back from the device rather than taken from loaded, so
                    // the caller gets the merged, deletion-filtered, sorted copy.
                    listener.onMessagesLoaded(readMessages(roomIdx), true);
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    public void loadRoomInfo(Context context, String roomIdx, final RoomInfoListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomidx", roomIdx);
        params.put("useridx", UserInfoManager.inst().getMyUserIdx());
        HttpManager.getInstance().request(context, HttpManager.GET, ApiBaseUrl.getBaseUrl() + "/api/v1/chat/room/info/", params, new ApiCallback<RoomInfoResponse>() {
            @Override
            public void onSuccess(RoomInfoResponse response) {
                // A null answer or ret false counts as failure, and roomInfo is passed on only for
                // a success.
                boolean success = response != null && response.ret;
                // resultCode is -1 for a null answer and otherwise the server's errorCode, even
                // when the call succeeded.
                listener.onRoomInfo(success ? response.roomInfo : null, success, response == null ? -1 : response.errorCode);
            }

            @Override
            public void onFailure(Throwable e, String response) {
                listener.onRoomInfo(null, false, -1);
            }
        });
    }

    /**
     * Null when the device holds no state for the room.
     */
    public ChatRoomState getChatRoomState(String roomIdx) {
        // Gson returns null for the missing string, which is how an unknown room yields null.
        return gson.fromJson(prefs().getString("chat_state_" + roomIdx, null), ChatRoomState.class);
    }

    /**
     * Loads what is newer than roomState: new messages are added to the device's copy and deleted
     * ones dropped from it (when keep is set), and the room's state moves on. Messages that a push
     * brought count as unread for the icon badge.
     */
    public void loadChatMessages(final Context context, final String roomIdx, ChatRoomState roomState, final boolean keep, final boolean fromPushMessage, final MessageLoadListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomidx", roomIdx);
        params.put("useridx", UserInfoManager.inst().getMyUserIdx());
        // Only the two positions are taken from roomState; its counts are not sent.
        params.put("lastChatIdx", roomState.getLastChatIdx());
        params.put("lastDelChatIdx", roomState.getLastDelChatIdx());
        HttpManager.getInstance().request(context, HttpManager.GET, ApiBaseUrl.getBaseUrl() + "/api/v1/chat/messages/", params, new ApiCallback<ChatMessagesResponse>() {
            @Override
            public void onSuccess(ChatMessagesResponse response) {
                // A null answer maps to -1, and ret false maps to the server's errorCode.
                if (response == null || !response.ret) {
                    listener.onChatMessagesLoaded(null, null, false, response == null ? -1 : response.errorCode);
                    return;
                }
                // Missing lists become empty ones, so the merge and the listener never see null on
                // success.
                ArrayList<ChatMessage> messages = response.messages == null ? new ArrayList<ChatMessage>() : response.messages;
                ArrayList<ChatMessage> delMessages = response.delMessages == null ? new ArrayList<ChatMessage>() : response.delMessages;
                // With keep off nothing is written: the caller gets only the lists, and the stored
                // messages, state and unread count stay as they were.
                if (keep) {
                    keepMessages(roomIdx, messages, delMessages);
                    // Runs after keepMessages because saveChatState counts the stored messages;
                    // the other order would save the old count. Both remaining counts are saved as
                    // 0, and the positions come from the answer, not from roomState.
                    saveChatState(context, roomIdx, response.lastChatIdx, 0L, response.lastDelChatIdx, 0L);
                    if (fromPushMessage && !messages.isEmpty()) {
                        // Adds every message in the answer, including any the device already held;
                        // e.g. an unread count of 2 and an answer of 3 messages gives 5.
                        prefs().edit().putInt("unread_count", prefs().getInt("unread_count", 0) + messages.size()).commit();
                    }
                }
                // error 0 marks success.
                listener.onChatMessagesLoaded(messages, delMessages, true, 0);
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // No answer at all: no lists, failure and -1.
                listener.onChatMessagesLoaded(null, null, false, -1);
            }
        });
    }

    /**
     * The loaded count is taken from the messages the device holds.
     */
    public void saveChatState(Context context, String roomIdx, long lastChatIdx, long remainChatCount, long lastDelChatIdx, long remainDelChatCount) {
        // Example: after the device keeps messages 1, 3 and 4, a call with lastChatIdx 4 saves
        // loadedChatCount 3.
        ChatRoomState state = new ChatRoomState(readMessages(roomIdx).size(), lastChatIdx, remainChatCount, lastDelChatIdx, remainDelChatCount);
        prefs().edit().putString("chat_state_" + roomIdx, gson.toJson(state)).commit();
    }

    /**
     * Sends the launcher the unread count, or 0 while the icon badge is off.
     */
    public void updateBadge(Context context) {
        // With the badge setting off the launcher is sent 0, but the stored unread count is left
        // as it is.
        int count = AppPreferences.getInstance().isIconBadgeEnabled() ? prefs().getInt("unread_count", 0) : 0;
        Intent intent = new Intent(BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Every key this class uses lives in this one file.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("bubblefnc_chat", Context.MODE_PRIVATE);
    }

    private ArrayList<ChatMessage> readMessages(String roomIdx) {
        ArrayList<ChatMessage> messages = gson.fromJson(prefs().getString("chat_messages_" + roomIdx, null), new TypeToken<ArrayList<ChatMessage>>() {
        }.getType());
        // A missing stored list gives an empty list, never null.
        return messages == null ? new ArrayList<ChatMessage>() : messages;
    }

    private void keepMessages(String roomIdx, ArrayList<ChatMessage> messages, ArrayList<ChatMessage> delMessages) {
        // Merges by idx: a new message whose idx is already held is skipped, every held message
        // whose idx appears in the deletions is dropped, and the rest are sorted by ascending idx.
        // For example, held 1, 2, 3 with new 3, 4 and deleted 2 gives 1, 3, 4.
        ArrayList<ChatMessage> held = readMessages(roomIdx);
        Set<Long> ids = new HashSet<>();
        for (ChatMessage message : held) {
            ids.add(message.getIdx());
        }
        for (ChatMessage message : messages) {
            if (ids.add(message.getIdx())) {
                held.add(message);
            }
        }
        // Deletions are applied after the merge, so a message that comes in both as new and as
        // deleted in one answer is not kept.
        Set<Long> deleted = new HashSet<>();
        for (ChatMessage message : delMessages) {
            deleted.add(message.getIdx());
        }
        for (Iterator<ChatMessage> it = held.iterator(); it.hasNext(); ) {
            if (deleted.contains(it.next().getIdx())) {
                it.remove();
            }
        }
        // Sorting keeps the stored list in idx order whatever order the server sent.
        Collections.sort(held, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage a, ChatMessage b) {
                return Long.compare(a.getIdx(), b.getIdx());
            }
        });
        prefs().edit().putString("chat_messages_" + roomIdx, gson.toJson(held)).commit();
    }
}
