/*
 * Handles a chat push delivered as a scheduled job: it filters the push payload, compares the
 * pushed talk index with local messages and saved room state, and loads messages from the server
 * when the local copy lags. onStartJob checks the payload and asks ChatManager for the room's
 * messages; that callback either ends the job or calls fetchChatMessages, which loads room info,
 * may reload messages, saves state and broadcasts an update. Exits that end the job go through
 * finishJob, which depends on the handler set in onStartJob.
 */
package com.soldeno.lysn.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.soldeno.lysn.RoomInfo;
import com.soldeno.lysn.AppUtil;
import com.soldeno.lysn.ChatRoomState;
import com.soldeno.lysn.AppLog;
import com.soldeno.lysn.ChatMessage;
import com.soldeno.lysn.chatmanage.ChatManager;
import com.soldeno.lysn.userobject.UserInfoManager;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFirebaseJobService extends JobService {

    /**
     * Set in onStartJob before the message request; finishJob posts to it, and while it is null
     * finishJob does nothing.
     */
    Handler handler;

    /**
     * Returns false, leaving no work pending, for any payload it skips; returns true once the
     * message request is sent, and the job then stays open until finishJob calls jobFinished.
     */
    @Override
    public boolean onStartJob(final JobParameters job) {
        Bundle extras;
        String roomIdx;
        final String talkIdx;
        final String delFlag;
        final int talkAlarmType;

        if (job == null || job.getExtras() == null) {
            return false;
        }

        if (UserInfoManager.inst().loginStatus != UserInfoManager.LoginStatus.LoginStatusLogin) {
            return false;
        }

        extras = job.getExtras();

        HashMap pushExtra = (HashMap) extras.getSerializable("fcm_push_message");

        if (pushExtra == null) {
            return false;
        }

        // A non-null moim or calendar value, or room index "0", ends the job here.
        if (pushExtra.containsKey("moim") && pushExtra.get("moim") != null) {
            return false;
        }

        if (pushExtra.containsKey("calendar") && pushExtra.get("calendar") != null) {
            return false;
        }

        roomIdx = (String)pushExtra.get("roomidx");
        if ("0".equals(roomIdx)) {
            return false;
        }

        talkIdx = (String) pushExtra.get("talkIdx");
        delFlag = (String) pushExtra.get("del");

        // A non-numeric alarmType makes Integer.valueOf throw NumberFormatException out of
        // onStartJob; a missing one counts as 0.
        if (pushExtra.get("alarmType") != null) {
            talkAlarmType = Integer.valueOf((String) pushExtra.get("alarmType")).intValue();
        } else {
            talkAlarmType = 0;
        }
        if (!PushFilter.isPushAllowed(this, roomIdx, talkAlarmType)) {
            return false;
        }

        handler = new Handler();
        // 로컬 디비에서 roomIdx 에 해당하는 메시지를 없으면 서버에서 가져온다
        ChatManager.getInstance(this).requestChatMessages(this, roomIdx, new ChatManager.ChatMessageListener() {
            @Override
            public void onMessagesLoaded(ArrayList<ChatMessage> messages, boolean success) {
                // Keeps the highest idx; an empty list leaves it null, which sends the job to a
                // server fetch.
                ChatMessage latestMessage = null;
                for (ChatMessage message : messages) {
                    if (latestMessage == null || latestMessage.getIdx() < message.getIdx()) {
                        latestMessage = message;
                    }
                }

                if (latestMessage != null) {
                    // Example: newest local idx 40 and pushed talkIdx 42 means the pushed message
                    // is not local yet, so it is fetched; with local 42 and talkIdx 42 the job
                    // ends, unless the del value is "1", which still fetches.
                    if (latestMessage.getIdx() < AppUtil.toLong(talkIdx)) {
                        fetchChatMessages(MyFirebaseJobService.this, roomIdx, AppUtil.toLong(talkIdx), job);
                    } else {
                        if (delFlag == null || !delFlag.equals("1")) {
                            AppLog.log("MyFirebaseJobService", "onStartCommand(), message already received. do not push notification");
                            finishJob(job, false);
                        } else {
                            fetchChatMessages(MyFirebaseJobService.this, roomIdx, AppUtil.toLong(talkIdx), job);
                        }
                    }
                } else {
                    fetchChatMessages(MyFirebaseJobService.this, roomIdx, AppUtil.toLong(talkIdx), job);
                }
            }

            @Override
            public void onFailure() {
                finishJob(job, false);
            }
        });

        return true;
    }

    /**
     * Posts jobFinished to the handler instead of calling it on the callback thread. The second
     * argument is JobDispatcher's needsReschedule flag, and every call in this class passes false,
     * so no job is rescheduled.
     */
    private void finishJob(final JobParameters job, final boolean success) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyFirebaseJobService.this.jobFinished(job, success);
                }
            });
        }
    }

    /**
     * Loads room info, then compares it and the pushed talkIdx with the saved ChatRoomState to
     * choose between reloading messages and saving the state as it is.
     */
    public void fetchChatMessages(final Context context, final String roomIdx, final long talkIdx, final JobParameters job) {
        AppLog.log("MyFirebaseJobService", "getChatMessage(), roomIdx " + roomIdx);

        final boolean fromPushMessage = true;
        ChatManager.getInstance(context).loadRoomInfo(context, roomIdx, new ChatManager.RoomInfoListener() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo, boolean success, int resultCode) {
                if (success) {
                    // A successful call without room info, or a room without saved state, ends the
                    // job without loading.
                    if (roomInfo == null) {
                        finishJob(job, false);
                        return;
                    }

                    ChatRoomState roomState = ChatManager.getInstance(context).getChatRoomState(roomIdx);

                    if (roomState == null) {
                        finishJob(job, false);
                        return;
                    }

                    // Reloads when fewer messages are loaded than the saved last index, the server
                    // reports newer chats or deletions than saved, or the pushed talk is past the
                    // saved last index. Example: saved and server lastChatIdx 100 with talkIdx 103
                    // loads; everything at 100 with 100 loaded saves instead.
                    if (roomState.getLoadedChatCount() < roomState.getLastChatIdx()
                            || roomInfo.getLastChatIdx() > roomState.getLastChatIdx()
                            || roomInfo.getLastDelChatIdx() > roomState.getLastDelChatIdx()
                            || roomState.getLastChatIdx() < talkIdx) {
                        ChatManager.getInstance(context).loadChatMessages(context, roomIdx, roomState, true, fromPushMessage, new ChatManager.MessageLoadListener() {
                            @Override
                            public void onChatMessagesLoaded(ArrayList<ChatMessage> messages, ArrayList<ChatMessage> delMessages, boolean success, int error) {
                                if (success) {
                                    // save current state
                                    ChatRoomState currentRoomState = ChatManager.getInstance(context).getChatRoomState(roomIdx);
                                    // State is read again because the load may have advanced it; a
                                    // positive error is stored as saveChatState's fourth argument,
                                    // anything else as 0.
                                    if (currentRoomState != null) {
                                        ChatManager.getInstance(context).saveChatState(context, roomIdx, currentRoomState.getLastChatIdx(), error > 0 ? error : 0L, currentRoomState.getLastDelChatIdx(), 0L);
                                    }

                                    // Broadcasts a chat update, and if this room is the one held
                                    // in currentRoom it is refreshed directly as well.
                                    Intent intent = new Intent();
                                    intent.setAction(AppUtil.BROADCAST_ACTION_CHAT_UPDATE);
                                    context.sendBroadcast(intent);

                                    ChatManager currentChatManager = ChatManager.getInstance(context);
                                    if (currentChatManager.currentRoom != null && currentChatManager.currentRoom.getRoomIdx() != null && currentChatManager.currentRoom.getRoomIdx().equals(roomIdx)) {
                                        currentChatManager.currentRoom.refresh();
                                    }
                                }
                                // The job is finished from this callback when the load failed or
                                // error is 0 or negative.
                                if (!success || error <= 0) {
                                    finishJob(job, false);
                                }
                            }
                        });
                    } else {
                        // Local state is already current: saves it with 0 for the other two values
                        // and ends the job.
                        ChatManager.getInstance(context).saveChatState(context, roomInfo.getRoomIdx(), roomState.getLastChatIdx(), 0L, roomState.getLastDelChatIdx(), 0L);
                        finishJob(job, false);
                    }

                } else {
                    finishJob(job, false);
                }
            }
        });
    }

    /**
     * Returning false asks the dispatcher not to retry a stopped job; pending ChatManager
     * callbacks are not cancelled here.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

}
