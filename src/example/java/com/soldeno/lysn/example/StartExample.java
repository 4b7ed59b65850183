/*
 * Drives the app once under Robolectric, with system properties choosing the branch. run sets
 * things up in a fixed order: server first, then the signed-in user, then the device's moims.
 * Either branch runs after that, and the server is stopped in a finally block. The open path waits
 * for CategoryActivity's progress bar to go, then reads labels, selection and visibility straight
 * from the view tree. The push path hands MyFirebaseJobService a job and waits for its finished
 * callback only when onStartJob says work is still pending, then reads back what ChatManager
 * stored for the room.
 */
package com.soldeno.lysn.example;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dearu.bubble.fnc.R;
import com.firebase.jobdispatcher.JobParameters;
import com.soldeno.lysn.ChatMessage;
import com.soldeno.lysn.ChatRoomState;
import com.soldeno.lysn.MainActivity;
import com.soldeno.lysn.category.CategoryActivity;
import com.soldeno.lysn.chatmanage.ChatManager;
import com.soldeno.lysn.fcm.MyFirebaseJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubApiServer;

/**
 * The README's start: runs the app under Robolectric against the stub API server. With -Dpush=ROOM
 * (and -DtalkIdx=N) it delivers a chat push to MyFirebaseJobService; otherwise it opens
 * CategoryActivity with -Dmode=1..6 (and -Dmoim=IDX for modes 5 and 6) and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server must be up first, because startServer sets the base URL property that every
        // later API call reads.
        StubApiServer server = AppHost.startServer();
        // Defaults to user 1001 when -Duser is absent; the idx set here is what ChatManager sends
        // as useridx.
        AppHost.signIn(System.getProperty("user", "1001"));
        // Seeds the device's moim list from the same data file the stub server serves, so the
        // device and the server start out agreeing.
        AppHost.putSeededMoims(app);
        try {
            if (System.getProperty("push") != null) {
                push(app, System.getProperty("push"), System.getProperty("talkIdx", "0"));
            } else {
                // Without -Dmode and -Dmoim this opens mode 4 with moim 7; a non-numeric value
                // throws NumberFormatException before any screen opens.
                open(app, Integer.parseInt(System.getProperty("mode", "4")), Long.parseLong(System.getProperty("moim", "7")));
            }
        } finally {
            // Runs even when a branch throws, so the server does not outlive the run.
            server.stop();
        }
    }

    private void open(Application app, int mode, long moimIdx) {
        Intent intent = new Intent(app, CategoryActivity.class).putExtra("mode", mode).putExtra(MainActivity.MOIM_IDX, moimIdx);
        // setup() drives the activity through create, start and resume, so its loading has begun
        // by the time get() returns.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.custom_progressbar);
        // The progress bar turning GONE is taken as the end of loading; waitUntil pumps the main
        // looper so that server answers arrive, and fails after about ten seconds.
        AppHost.waitUntil(() -> progress.getVisibility() == View.GONE);
        System.out.println("== CategoryActivity, mode " + mode + (mode >= 5 ? ", moim " + moimIdx : ""));
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_dontalk_title_bar_text)).getText());
        // Null when the layout holds no RecyclerView, which the loop below treats as no chips.
        RecyclerView chips = find((ViewGroup) activity.findViewById(R.id.ll_moim_linear_layout));
        for (int i = 0; chips != null && i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            TextView name = chip.findViewById(R.id.tv_name);
            // A chip counts as deletable only when its delete view is VISIBLE; INVISIBLE and GONE
            // both print without the mark.
            boolean deletable = chip.findViewById(R.id.v_category_delete_btn).getVisibility() == View.VISIBLE;
            System.out.println("chip: " + name.getText() + (name.isSelected() ? " [selected]" : "") + (deletable ? " [delete]" : ""));
        }
        printButton(activity, R.id.view_dontalk_title_bar_back, "back");
        printButton(activity, R.id.tv_dontalk_title_bar_right_text_btn, "right");
        printButton(activity, R.id.tv_above_next_btn, "above next");
        printButton(activity, R.id.tv_btn_next, "next");
    }

    /**
     * Depth-first search that checks each child before descending into it, so the first match in
     * child order wins; null when there is none.
     */
    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            RecyclerView found = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Hidden buttons, whether INVISIBLE or GONE, print nothing; a visible but disabled one is
     * marked as disabled.
     */
    private static void printButton(CategoryActivity activity, int id, String label) {
        TextView button = activity.findViewById(id);
        if (button.getVisibility() == View.VISIBLE) {
            System.out.println("button " + label + ": \"" + button.getText() + "\"" + (button.isEnabled() ? "" : " (disabled)"));
        }
    }

    private void push(Application app, String roomIdx, String talkIdx) {
        HashMap<String, String> message = new HashMap<>();
        message.put("roomidx", roomIdx);
        message.put("talkIdx", talkIdx);
        Bundle extras = new Bundle();
        extras.putSerializable("fcm_push_message", message);
        // Stays null until the job-finished callback runs, so null versus set tells whether the
        // service has called it.
        AtomicReference<Boolean> finished = new AtomicReference<>();
        // The callback ignores the reschedule flag and only records that the job finished.
        JobParameters job = new JobParameters(extras, (j, reschedule) -> finished.set(true));
        MyFirebaseJobService service = Robolectric.setupService(MyFirebaseJobService.class);
        // false means the service finished its work inside onStartJob, so there is nothing to wait
        // for; true means it reports later through the callback.
        boolean pending = service.onStartJob(job);
        System.out.println("== push for room " + roomIdx + ", talkIdx " + talkIdx + ": onStartJob returned " + pending);
        if (pending) {
            AppHost.waitUntil(() -> finished.get() != null);
        }
        System.out.println("job finished: " + (finished.get() != null));
        // Null when nothing is saved for the room, in which case nothing more is printed.
        ChatRoomState state = ChatManager.getInstance(app).getChatRoomState(roomIdx);
        System.out.println("room state: " + (state == null ? "none" : "lastChatIdx " + state.getLastChatIdx() + ", lastDelChatIdx " + state.getLastDelChatIdx() + ", loaded " + state.getLoadedChatCount()));
        if (state == null) {
            return;
        }
        // The device holds the room's messages now, so they are answered at once.
        ChatManager.getInstance(app).requestChatMessages(app, roomIdx, new ChatManager.ChatMessageListener() {
            @Override
            public void onMessagesLoaded(ArrayList<ChatMessage> messages, boolean success) {
                // success is not checked here, because with messages held requestChatMessages
                // always passes them with true.
                for (ChatMessage m : messages) {
                    System.out.println("message " + m.getIdx() + " from " + m.getUseridx() + ": " + m.getText());
                }
            }

            // A failed load prints nothing further.
            @Override
            public void onFailure() {
            }
        });
    }
}
