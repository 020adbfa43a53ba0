/*
 * Checks how the lookup window handles queries that start with "#", using command rows written to
 * a temporary JSON file. setUp writes the file and points the "avoscloud.file" property at it
 * before launching the window, and AVQuery reads that file again on every query. Each test then
 * drives the window through the popup menu or Start.lookUp and checks the result views or the next
 * started activity. tearDown clears the property so later test classes read the default file
 * again.
 */
package kh.android.lock_english;

import static kh.android.lock_english.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import kh.android.lock_english.activities.EntryActivity;
import kh.android.lock_english.activities.WindowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import servers.WebServices;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    private WindowActivity window;

    @Before
    public void setUp() throws Exception {
        // The file is removed when the JVM exits, so nothing is left behind between runs.
        File rows = File.createTempFile("rows", ".json");
        rows.deleteOnExit();
        // The top-level keys are the class names AVQuery looks up: "#About" is a visible command
        // whose text holds an HTML link, "#Secret" is hidden, "#Site" carries a URL and "#Entry"
        // carries only a target activity class name.
        Files.write(rows.toPath(), ("{\"Commands\": ["
                + "{\"CommandId\": \"#About\", \"Hide\": false, \"Text\": \"About <a href='https://example.org/'>page</a>\"},"
                + "{\"CommandId\": \"#Secret\", \"Hide\": true, \"Text\": \"secret\"}],"
                + "\"ComplexCommands\": ["
                + "{\"CommandId\": \"#Site\", \"Hide\": false, \"URL\": \"https://example.org/site\"},"
                + "{\"CommandId\": \"#Entry\", \"Hide\": false, \"TargetActivity\": \"" + EntryActivity.class.getName() + "\"}]}").getBytes("UTF-8"));
        // This must be set before the first lookup, because AVQuery takes the path from this
        // property each time getFirst runs.
        System.setProperty("avoscloud.file", rows.getPath());
        window = Start.launch();
    }

    @After
    public void tearDown() {
        System.clearProperty("avoscloud.file");
    }

    @Test
    public void aboutFromMenuShowsItsTextAsHtmlWithClickableLink() throws Exception {
        window.findViewById(R.id.image_menu).performClick();
        // The test expects menu item id 0 to put "#About" into the search field and look it up.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        // The menu path does not go through Start.lookUp, so the wait for the progress bar to stop
        // is needed here as well.
        Start.waitForLookup(window);
        assertEquals("#About", text(window, R.id.edit_search));
        assertEquals("#About", text(window, R.id.text_result_head));
        assertEquals("Command", text(window, R.id.text_result_subhead));
        TextView body = (TextView) window.findViewById(R.id.text_result_text);
        // Expected HTML handling: the anchor tags are dropped and only "About page" stays as text.
        assertEquals("About page", body.getText().toString());
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        // The href survives as a URLSpan over the link text.
        assertEquals("https://example.org/", links[0].getURL());
        // Without LinkMovementMethod the span would be drawn but taps would not open it.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void hiddenCommandFallsToHitokoto() throws Exception {
        // Hidden commands are expected to fall back to the sentence service over the network, so
        // the local services must run; closing them in finally resets the proxy properties even
        // when the lookup throws.
        WebServices services = new WebServices();
        try {
            Start.lookUp(window, "#Secret");
        } finally {
            services.close();
        }
        assertEquals("Hitokoto", text(window, R.id.text_result_head));
    }

    @Test
    public void complexCommandOpensItsUrlWithTextsCleared() throws Exception {
        // "#About" is looked up first so the result views hold text, which the "#Site" lookup must
        // then clear.
        Start.lookUp(window, "#About");
        Start.lookUp(window, "#Site");
        Intent intent = shadowOf(window).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/site", intent.getDataString());
        // Joining both texts and comparing with "" checks that both are empty in one assertion.
        assertEquals("", text(window, R.id.text_result_head) + text(window, R.id.text_result_text));
    }

    @Test
    public void complexCommandWithoutUrlOpensItsTargetActivity() throws Exception {
        // "#Entry" has no URL, so the test expects its TargetActivity class to be started instead.
        Start.lookUp(window, "#Entry");
        assertEquals(EntryActivity.class.getName(),
                shadowOf(window).getNextStartedActivity().getComponent().getClassName());
    }
}
