/*
 * Checks the window's open and close behaviour. EntryActivity is expected to wait 300 ms, then
 * start WindowActivity with shared-element options and finish itself. The window must show over
 * the lock screen, and its card must stay hidden until the shared-element enter transition starts.
 * The fab and Back must each close the window only after a reveal animation. Time is advanced with
 * the main Looper's idleFor, so each delay is checked at exact points rather than by sleeping.
 */
package kh.android.lock_english;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.time.Duration;

import kh.android.lock_english.activities.EntryActivity;
import kh.android.lock_english.activities.WindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {

    @Test
    public void launchOpensWindowWithFabAsSharedElementAfter300ms() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.fab).getVisibility());
        // At 200 ms nothing must have started yet, which shows the launch is delayed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(entry).peekNextStartedActivity());

        // Another 100 ms brings the total to 300 ms, when the window is expected to have started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(WindowActivity.class.getName(), started.intent.getComponent().getClassName());
        // Non-null options show the start carries the activity options that a shared-element
        // transition needs.
        assertNotNull(started.options);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void windowShowsOverLockScreenAndRevealsCardAfterTransition() {
        final WindowActivity window = Start.launch();
        int flags = window.getWindow().getAttributes().flags;
        int lockScreenFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking the flags checks that all four lock-screen flags are set, whatever other window
        // flags are present.
        assertEquals(lockScreenFlags, flags & lockScreenFlags);

        // The system runs the shared-element transition as the fab moves into place.
        final View card = window.findViewById(R.id.cv_add);
        // A one-element array lets the anonymous listener write the visibility. -1 means the
        // transition never started.
        final int[] visibilityDuringTransition = {-1};
        Transition transition = window.getWindow().getSharedElementEnterTransition();
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                visibilityDuringTransition[0] = card.getVisibility();
            }
        });
        // Changing the fab's margin inside beginDelayedTransition makes the shared-element
        // transition run on the next layout, in the same way the system runs it while the fab
        // moves into place.
        TransitionManager.beginDelayedTransition((ViewGroup) card.getParent(), transition);
        View fab = window.findViewById(R.id.fab);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fab.getLayoutParams();
        params.bottomMargin = 0;
        fab.setLayoutParams(params);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        // The card is expected to be GONE while the transition runs and VISIBLE once it ends.
        assertEquals(View.GONE, visibilityDuringTransition[0]);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void fabAndBackCloseAfterTheShrinkingReveal() {
        WindowActivity window = Start.launch();
        window.findViewById(R.id.fab).performClick();
        // The click alone must not finish the window, because closing waits for the shrinking
        // reveal.
        assertFalse(window.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms the card is INVISIBLE and the window finishing, so the reveal ends within
        // that time.
        assertEquals(View.INVISIBLE, window.findViewById(R.id.cv_add).getVisibility());
        assertTrue(window.isFinishing());

        window = Start.launch();
        // Back is expected to take the same delayed close path as the fab.
        window.onBackPressed();
        assertFalse(window.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(window.isFinishing());
    }

    @Test
    public void emptyQueryDoesNothing() throws Exception {
        WindowActivity window = Start.launch();
        Start.lookUp(window, "");
        // An empty query is expected to neither show the result panel nor open an error dialog.
        assertEquals(View.GONE, window.findViewById(R.id.resultPanel).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
