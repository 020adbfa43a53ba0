package kh.android.lock_english.translate;

import android.content.Context;
import android.graphics.Color;

import com.afollestad.materialdialogs.f;

import kh.android.lock_english.R;

public class ErrorDialog {
    /**
     * Only the exception's simple class name is passed on, not its message.
     */
    public static void showError(Context mContext, Throwable e) {
        new f.a_2(mContext)
                .a(R.string.err_translate_title)
                .b(R.string.err_translate_text)
                .d(e.getClass().getSimpleName())
                .e(Color.GRAY)
                .d(android.R.string.ok)
                .c();
    }
}
