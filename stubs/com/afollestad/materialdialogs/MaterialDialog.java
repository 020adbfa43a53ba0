package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the material-dialogs library's MaterialDialog; hands on to android.app.AlertDialog.
 */
public class MaterialDialog {
    private AlertDialog dialog;

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private final MaterialDialog result = new MaterialDialog();
        private int itemsRes;
        private Integer neutralColor;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(int content) {
            builder.setMessage(content);
            return this;
        }

        public Builder items(int items) {
            itemsRes = items;
            return this;
        }

        /** A pick calls the callback, then closes the dialog. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, final ListCallbackSingleChoice callback) {
            final CharSequence[] items = context.getResources().getTextArray(itemsRes);
            builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    View itemView = result.dialog.getListView().getChildAt(which);
                    // The boolean returned by the callback is ignored, and the dialog always
                    // closes after a pick. In material-dialogs, that return value decides whether
                    // the choice is accepted.
                    callback.onSelection(result, itemView, which, items[which]);
                    d.dismiss();
                }
            });
            return this;
        }

        public Builder neutralText(CharSequence text) {
            builder.setNeutralButton(text, null);
            return this;
        }

        public Builder neutralColor(int color) {
            neutralColor = color;
            return this;
        }

        public Builder positiveText(int text) {
            builder.setPositiveButton(text, null);
            return this;
        }

        public MaterialDialog show() {
            result.dialog = builder.show();
            if (neutralColor != null)
                result.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(neutralColor);
            return result;
        }
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }
}
