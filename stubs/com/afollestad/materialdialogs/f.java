package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the material-dialogs library's MaterialDialog under the obfuscated names the app
 * calls; hands on to android.app.AlertDialog.
 */
public class f {
    private AlertDialog dialog;

    /** MaterialDialog.Builder */
    public static class a_2 {
        private final Context context;
        private final AlertDialog.Builder builder;
        private final f result = new f();
        private int itemsRes;
        private Integer neutralColor;

        public a_2(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        /** title */
        public a_2 a(int title) {
            builder.setTitle(title);
            return this;
        }

        /** content */
        public a_2 b(int content) {
            builder.setMessage(content);
            return this;
        }

        /** items */
        public a_2 c(int items) {
            itemsRes = items;
            return this;
        }

        /** itemsCallbackSingleChoice: a pick calls the callback, then closes the dialog. */
        public a_2 a(int selectedIndex, final g callback) {
            final CharSequence[] items = context.getResources().getTextArray(itemsRes);
            builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    View itemView = result.dialog.getListView().getChildAt(which);
                    callback.a(result, itemView, which, items[which]);
                    d.dismiss();
                }
            });
            return this;
        }

        /** neutralText */
        public a_2 d(CharSequence text) {
            builder.setNeutralButton(text, null);
            return this;
        }

        /** neutralColor */
        public a_2 e(int color) {
            neutralColor = color;
            return this;
        }

        /** positiveText */
        public a_2 d(int text) {
            builder.setPositiveButton(text, null);
            return this;
        }

        /** show */
        public f c() {
            result.dialog = builder.show();
            if (neutralColor != null)
                result.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(neutralColor);
            return result;
        }
    }

    /** ListCallbackSingleChoice */
    public interface g {
        boolean a(f dialog, View itemView, int which, CharSequence text);
    }
}
