/*
 * Shows a translation-failure dialog with a fixed title and text and an OK button, plus a gray
 * neutral button labelled with the exception's simple class name, such as IOException.
 */
package kh.android.lock_english.translate;

import android.content.Context;
import android.graphics.Color;

import com.afollestad.materialdialogs.MaterialDialog;

import kh.android.lock_english.R;

public class ErrorDialog {
    public static void showError(Context mContext, Throwable e) {
        new MaterialDialog.Builder(mContext)
                .title(R.string.err_translate_title)
                .content(R.string.err_translate_text)
                .neutralText(e.getClass().getSimpleName())
                .neutralColor(Color.GRAY)
                .positiveText(android.R.string.ok)
                .show();
    }
}
