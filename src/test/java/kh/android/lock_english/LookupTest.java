/*
 * Checks word lookups and the provider setting end to end against the local WebServices, which
 * setUp starts before launching the window and tearDown closes. The int preference "provider"
 * picks the service: 0 is iciba, 1 is youdao, and any other value gives no result. Tests check the
 * three result views, the search field colour, the progress bar and the error dialog.
 */
package kh.android.lock_english;

import static kh.android.lock_english.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import kh.android.lock_english.activities.WindowActivity;
import kh.android.lock_english.translate.Translator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import servers.WebServices;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    private WebServices services;
    private WindowActivity window;

    @Before
    public void setUp() throws Exception {
        // WebServices must be created before any lookup, because it sets the proxy properties that
        // route the lookups to it.
        services = new WebServices();
        window = Start.launch();
    }

    @After
    public void tearDown() throws Exception {
        services.close();
    }

    @Test
    public void icibaLookupShowsKeyPhoneticsAndSenses() throws Exception {
        Start.lookUp(window, "record");
        assertEquals("record", text(window, R.id.text_result_head));
        // words.txt gives "record" two senses with different phonetics, and the iciba reply
        // carries one ps element for each distinct phonetic, which the window joins with " ; ".
        assertEquals("ˈrekɔːd ; rɪˈkɔːd", text(window, R.id.text_result_subhead));
        // Each iciba sense shows as its part of speech and its meaning with no space between them,
        // one line each, including a trailing newline.
        assertEquals("n.a written account of something\nv.to set down in writing\n", text(window, R.id.text_result_text));
        assertEquals(Color.parseColor("#0D8144"), ((EditText) window.findViewById(R.id.edit_search)).getCurrentTextColor());
        assertEquals(View.VISIBLE, window.findViewById(R.id.resultPanel).getVisibility());
    }

    @Test
    public void changedProviderIsSavedAndUsedByTheNextLookup() throws Exception {
        window.findViewById(R.id.image_menu).performClick();
        // The test expects menu item id 2 to open the provider choice dialog.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("iciba", "youdao"), Arrays.asList(shadowOf(dialog).getItems()));
        // With nothing saved, the checked row is 0, which is iciba.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // The dialog handles a pick by calling the callback and then dismissing, which is why the
        // next assertion expects the dialog to be closed.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(window).getInt("provider", 0));

        Start.lookUp(window, "record");
        // Youdao results use the first translation as the head, the basic phonetic as the subhead,
        // and the explains joined with newlines. Each explain is part of speech, a space, then the
        // meaning.
        assertEquals("a written account of something", text(window, R.id.text_result_head));
        assertEquals("ˈrekɔːd", text(window, R.id.text_result_subhead));
        assertEquals("n. a written account of something\nv. to set down in writing", text(window, R.id.text_result_text));
        // "good morning" has no part of speech in words.txt, so the youdao reply has no basic
        // block. The head is still taken from the translation.
        Start.lookUp(window, "good morning");
        assertEquals("a greeting said before noon", text(window, R.id.text_result_head));
    }

    @Test
    public void hashAloneShowsAHitokotoSentence() throws Exception {
        Start.lookUp(window, "#");
        assertEquals("Hitokoto", text(window, R.id.text_result_head));
        assertEquals("Command", text(window, R.id.text_result_subhead));
        // The sentence is picked at random, so the test only checks that it is one of the file's
        // lines, compared after trimming.
        assertTrue(Files.readAllLines(Paths.get("stubs/servers/sentences.txt"))
                .contains(text(window, R.id.text_result_text).trim()));
    }

    @Test
    public void failedLookupOpensErrorDialogNamingTheException() throws Exception {
        Translator.ProviderSettings.setProvider(window, 1);
        // The youdao reply for an unknown word has errorCode 60 and no translation. The test
        // expects that reply to fail with a JSONException, whose simple name is shown on the
        // neutral button.
        Start.lookUp(window, "nosuchword");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Lookup failed", shadowOf(dialog).getTitle().toString());
        assertEquals("The word could not be looked up.", shadowOf(dialog).getMessage().toString());
        assertEquals("JSONException", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(Color.BLACK, ((EditText) window.findViewById(R.id.edit_search)).getCurrentTextColor());
        // A progress bar that is no longer indeterminate shows that the failed lookup has still
        // ended.
        assertFalse(((ProgressBar) window.findViewById(R.id.progress)).isIndeterminate());
    }

    @Test
    public void providerOutsideIcibaAndYoudaoGivesNoResult() throws Exception {
        // The provider is set on the application context, because Translator reads settings
        // through App rather than through the window.
        Translator.ProviderSettings.setProvider(RuntimeEnvironment.getApplication(), 2);
        assertNull(Translator.translate("record"));
    }
}
