package kh.android.lock_english;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import kh.android.lock_english.activities.EntryActivity;
import kh.android.lock_english.activities.WindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.WebServices;

/**
 * The start: runs the app under Robolectric, its host here, as a user would. It launches
 * EntryActivity, opens the WindowActivity that it starts, then looks up each query of -Dquery
 * (comma-separated) and prints what the window shows. The tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches EntryActivity as the launcher does and opens the WindowActivity it starts. */
    public static WindowActivity launch() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(WindowActivity.class, intent).setup().get();
    }

    /** Types the query, sends the IME action and waits until the lookup ends. */
    public static void lookUp(WindowActivity window, String query) throws InterruptedException {
        EditText field = (EditText) window.findViewById(R.id.edit_search);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForLookup(window);
    }

    public static void waitForLookup(WindowActivity window) throws InterruptedException {
        ProgressBar progress = (ProgressBar) window.findViewById(R.id.progress);
        for (int i = 0; i < 1000 && progress.isIndeterminate(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static String text(WindowActivity window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        WebServices services = new WebServices();
        try {
            WindowActivity window = launch();
            for (String query : System.getProperty("query", "").split(",")) {
                lookUp(window, query);
                System.out.println("> " + query);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println(shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage()
                            + "\n" + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
                    dialog.dismiss();
                } else {
                    System.out.println(text(window, R.id.text_result_head) + "\n"
                            + text(window, R.id.text_result_subhead) + "\n" + text(window, R.id.text_result_text));
                }
            }
        } finally {
            services.close();
        }
    }
}
