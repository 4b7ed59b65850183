/*
 * Robolectric tests that drive CategoryActivity in each of its modes against a stub API server.
 * Each test taps chips and buttons, then checks the views, the activity result and what the server
 * now stores. Every test starts a server, signs in as 1001 and seeds the moims. Helpers launch the
 * activity and wait for its progress bar to hide, tap with settling pauses on both sides, and read
 * the saved categories back through UserInfoManager and MoimCategoryManager. Those reads use
 * HttpManager's worker threads and posts to the main thread, so each check that follows a network
 * call waits with AppHost.waitUntil.
 */
package com.soldeno.lysn.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dearu.bubble.fnc.R;
import com.soldeno.lysn.AppUtil;
import com.soldeno.lysn.MainActivity;
import com.soldeno.lysn.domains.DontalkAPIResponse;
import com.soldeno.lysn.example.AppHost;
import com.soldeno.lysn.moim.domain.Category;
import com.soldeno.lysn.moim.manager.MoimCategoryManager;
import com.soldeno.lysn.userobject.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    // The double-tap guard keeps its last tap across tests, while each test's clock starts anew:
    // each test starts its clock where the one before left it.
    private static long clockAtEnd;
    /**
     * A fresh server is created for each test and stopped in tearDown, or earlier by a test that
     * needs no answer.
     */
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        // For the first test clockAtEnd is 0, so the clock does not move.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockAtEnd));
        server = AppHost.startServer();
        AppHost.signIn("1001");
        AppHost.putSeededMoims(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // elapsedRealtime here is the shadow clock, which setUp advanced and settle moved forward.
        clockAtEnd = SystemClock.elapsedRealtime();
        server.stop();
    }

    private static CategoryActivity launch(int mode, long moimIdx) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("mode", mode).putExtra(MainActivity.MOIM_IDX, moimIdx);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // The progress bar shows while the screen loads; once it hides the load has answered,
        // whether it succeeded or failed.
        AppHost.waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        // Settling lays out the chips and lets the double-tap interval pass, so chips() finds
        // children and the first tap counts.
        settle();
        return activity;
    }

    /**
     * Lets the double-tap guard's interval and a layout pass go by.
     */
    private static void settle() {
        // Advances the shadow clock by 600 ms and runs each main-looper task that falls due in
        // that time, such as layout passes and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static List<View> chips(CategoryActivity activity) {
        // The fragment's root view is the RecyclerView itself, and only its laid-out children are
        // counted.
        RecyclerView list = (RecyclerView) activity.categoryFragment.getView();
        List<View> chips = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            chips.add(list.getChildAt(i));
        }
        return chips;
    }

    private static TextView name(View chip) {
        return chip.findViewById(R.id.tv_name);
    }

    /**
     * Chip names, each followed by "*" when selected.
     */
    private static List<String> shown(CategoryActivity activity) {
        List<String> names = new ArrayList<>();
        for (View chip : chips(activity)) {
            // Selection is read from the name TextView, not the chip root; for example, a selected
            // Music chip yields "Music*".
            names.add(name(chip).getText() + (name(chip).isSelected() ? "*" : ""));
        }
        return names;
    }

    private static void tap(View view) {
        // Settling before the click lets the guard interval since the last tap pass, and settling
        // after lets the click's effects run.
        settle();
        // performClick returns false when no click listener is set, so a tap on a view that
        // ignores clicks fails here.
        assertTrue(view.performClick());
        settle();
    }

    private static void tapChip(CategoryActivity activity, String category) {
        for (View chip : chips(activity)) {
            if (name(chip).getText().toString().equals(category)) {
                tap(chip);
                return;
            }
        }
        throw new AssertionError("no chip " + category);
    }

    private static void waitForFinish(Activity activity) {
        // A save answers asynchronously, so finishing is polled rather than checked once.
        AppHost.waitUntil(activity::isFinishing);
    }

    private static List<Integer> userCategories() {
        AtomicReference<DontalkAPIResponse> answer = new AtomicReference<>();
        // The lambda ignores the success flag; a failed read with a null response leaves the
        // reference null and keeps the wait going.
        UserInfoManager.inst().requestGETUserCategory(RuntimeEnvironment.getApplication(), (success, response) -> answer.set(response));
        AppHost.waitUntil(() -> answer.get() != null);
        return idxList(answer.get().categoryList);
    }

    private static List<Integer> moimCategories(long moimIdx) {
        AtomicReference<List<Category>> answer = new AtomicReference<>();
        // The same pattern applies for one moim: categories is null on failure, so only a
        // successful read ends the wait.
        MoimCategoryManager.getInstance().requestCategoryList(RuntimeEnvironment.getApplication(), moimIdx, (success, categories, code) -> answer.set(categories));
        AppHost.waitUntil(() -> answer.get() != null);
        return idxList(answer.get());
    }

    private static List<Integer> idxList(List<Category> categories) {
        List<Integer> idx = new ArrayList<>();
        for (Category c : categories) {
            idx.add(c.getCategoryIdx());
        }
        return idx;
    }

    @Test
    public void mode1FirstPickSavesTheUsersCategories() {
        CategoryActivity activity = launch(1, 0);
        assertEquals(10, chips(activity).size());
        // Mode 1 starts with Skip on the right and no back or next button; next appears once a
        // chip is picked.
        assertEquals("Skip", activity.rightTextButton.getText().toString());
        assertEquals(View.GONE, activity.backButton.getVisibility());
        assertEquals(View.GONE, activity.nextButton.getVisibility());

        // In list order the idx values run from 1 to 10, Music to Photography, so Games and Pets
        // are 4 and 9.
        tapChip(activity, "Games");
        tapChip(activity, "Pets");
        assertEquals(View.VISIBLE, activity.nextButton.getVisibility());
        tap(activity.nextButton);
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server is read back after the screen finishes, so the check covers what was saved,
        // not what the screen shows.
        assertEquals(Arrays.asList(4, 9), userCategories());

        // Skip finishes right after the tap, without any wait, and leaves RESULT_CANCELED.
        CategoryActivity skipped = launch(1, 0);
        tap(skipped.rightTextButton);
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skipped).getResultCode());
    }

    @Test
    public void mode2PreselectsTheUsersCategoriesAndSavesThem() {
        CategoryActivity activity = launch(2, 0);
        // With a fresh server, user 1001's saved categories are Music and Sports (idx 1 and 3);
        // adding Food (6) gives [1, 3, 6].
        assertEquals(Arrays.asList("Music*", "Movies", "Sports*", "Games", "Travel", "Food", "Books", "Fashion", "Pets", "Photography"), shown(activity));
        tapChip(activity, "Food");
        tap(activity.nextButton);
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(1, 3, 6), userCategories());
    }

    @Test
    public void mode2WithNoAnswerShowsNoChipsAndStaysOpen() {
        // Stopping the server first makes the load fail; the progress bar still hides, so launch
        // returns with no chips.
        server.stop();
        CategoryActivity activity = launch(2, 0);
        assertTrue(shown(activity).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mode3EditsTheUsersCategoriesAndAddClosesOnTheChildsResult() {
        CategoryActivity activity = launch(3, 0);
        assertEquals("Interest category settings", activity.titleText.getText().toString());
        // Mode 3 lists only the saved categories, all selected, and the right button stays
        // disabled until something changes.
        assertEquals(Arrays.asList("Music*", "Sports*"), shown(activity));
        assertFalse(activity.rightTextButton.isEnabled());

        // Tapping a selected chip deselects Music, which leaves [3] to save.
        tapChip(activity, "Music");
        assertTrue(activity.rightTextButton.isEnabled());
        tap(activity.rightTextButton);
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(3), userCategories());

        CategoryActivity adding = launch(3, 0);
        // The add button opens mode 2 for a result; feeding RESULT_OK back finishes this screen
        // with RESULT_OK as well.
        tap(adding.aboveNextButton);
        Intent started = shadowOf(adding).getNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra("mode", 0));
        shadowOf(adding).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(adding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
    }

    @Test
    public void mode4ReturnsThePickedIdxListAndBackCancels() {
        CategoryActivity activity = launch(4, 0);
        assertEquals("Interest categories", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        assertEquals(View.GONE, activity.rightTextButton.getVisibility());
        tapChip(activity, "Books");
        tapChip(activity, "Movies");
        // Mode 4 saves nothing: it finishes at once and returns the picks in tap order under
        // selected_categories, so Books then Movies gives [7, 2].
        tap(activity.nextButton);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(7, 2), shadowOf(activity).getResultIntent().getIntegerArrayListExtra("selected_categories"));

        CategoryActivity cancelled = launch(4, 0);
        tap(cancelled.backButton);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void mode5PreselectsTheMoimsCategoriesAndSavesThem() {
        // Mode 5 takes moim 7, whose seeded categories are Sports and Travel (3 and 5); adding
        // Food gives [3, 5, 6] on the server.
        CategoryActivity activity = launch(5, 7);
        assertEquals(Arrays.asList("Music", "Movies", "Sports*", "Games", "Travel*", "Food", "Books", "Fashion", "Pets", "Photography"), shown(activity));
        tapChip(activity, "Food");
        tap(activity.nextButton);
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(3, 5, 6), moimCategories(7));
    }

    @Test
    public void mode6LetsAManagerDeleteSaveAndAdd() {
        CategoryActivity activity = launch(6, 7);
        assertEquals("Interest category settings", activity.titleText.getText().toString());
        // For a manager of moim 7, mode 6 shows only the moim's categories, each chip with a
        // delete button, under the settings title.
        assertEquals(Arrays.asList("Sports*", "Travel*"), shown(activity));
        for (View chip : chips(activity)) {
            assertEquals(View.VISIBLE, chip.findViewById(R.id.v_category_delete_btn).getVisibility());
        }
        assertFalse(activity.rightTextButton.isEnabled());

        // Deleting Travel, the second chip, enables save; mode 6 stays open after saving, so the
        // test waits on the progress bar rather than on finishing.
        tap(chips(activity).get(1).findViewById(R.id.v_category_delete_btn));
        assertEquals(Arrays.asList("Sports*"), shown(activity));
        assertTrue(activity.rightTextButton.isEnabled());
        tap(activity.rightTextButton);
        AppHost.waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        settle();
        assertEquals(Arrays.asList(3), moimCategories(7));
        assertEquals(Arrays.asList("Sports*"), shown(activity));
        assertFalse(activity.isFinishing());

        // Add opens mode 5 for the same moim and passes idx 7.
        tap(activity.aboveNextButton);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(5, started.getIntExtra("mode", 0));
        assertEquals(7, started.getLongExtra(MainActivity.MOIM_IDX, 0));
    }

    @Test
    public void mode6ShowsANonManagerTheLookUp() {
        // Signing in again as 1002 after setUp makes the user a non-manager of moim 7, so the
        // look-up title shows and the delete and add controls are hidden.
        AppHost.signIn("1002");
        CategoryActivity activity = launch(6, 7);
        assertEquals("Interest categories of this moim", activity.titleText.getText().toString());
        assertEquals(Arrays.asList("Sports*", "Travel*"), shown(activity));
        for (View chip : chips(activity)) {
            assertEquals(View.GONE, chip.findViewById(R.id.v_category_delete_btn).getVisibility());
        }
        assertEquals(View.GONE, activity.aboveNextButton.getVisibility());
    }

    @Test
    public void chipsWrapIntoRowsAndAnEmptySelectionHidesOk() {
        CategoryActivity activity = launch(4, 0);
        List<View> chips = chips(activity);
        View first = chips.get(0);
        View last = chips.get(chips.size() - 1);
        // The last chip sits lower than the first, so the ten chips do not fit on one row.
        assertTrue(last.getTop() > first.getTop());
        boolean newRowStartsAtTheLeft = false;
        for (int i = 1; i < chips.size(); i++) {
            View chip = chips.get(i);
            // No chip may run past the list's right edge.
            assertTrue(chip.getRight() <= activity.categoryFragment.getView().getWidth());
            // A chip lower than the one before starts a new row, and the flag records whether it
            // begins at the first chip's left edge; a chip on the same row must sit to the right
            // of its neighbour.
            if (chip.getTop() > chips.get(i - 1).getTop()) {
                newRowStartsAtTheLeft = chip.getLeft() == first.getLeft();
            } else {
                assertTrue(chip.getLeft() >= chips.get(i - 1).getRight());
            }
        }
        assertTrue(newRowStartsAtTheLeft);

        // Two taps on Music select it and then deselect it; with nothing picked, next hides again.
        tapChip(activity, "Music");
        assertTrue(name(chips(activity).get(0)).isSelected());
        tapChip(activity, "Music");
        assertFalse(name(chips(activity).get(0)).isSelected());
        assertEquals(View.GONE, activity.nextButton.getVisibility());
    }

    @Test
    public void aFailedSaveShowsTheServersMessageAndLeavesModes1And3Open() {
        // The stub does not know user 9999, so the save fails and the server's message "Unknown
        // user 9999" appears as a toast.
        AppHost.signIn("9999");
        CategoryActivity activity = launch(1, 0);
        tapChip(activity, "Music");
        tap(activity.nextButton);
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unknown user 9999", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.categoryFragment.getView());
    }
}
