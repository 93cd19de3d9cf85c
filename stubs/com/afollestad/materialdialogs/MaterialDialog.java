// Stand-in for the dialog builder library (the registry's material-dialogs 0.9.6.0 is built on the
// pre-AndroidX support library): a builder over android.app.AlertDialog with only the members the
// app calls, under the library's names.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private boolean cancelable = true;
        private SingleButtonCallback onPositive;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        /** Whether back or a touch outside closes the dialog. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder items(CharSequence[] items) {
            this.items = items;
            return this;
        }

        /** The callback gets the checked item when the positive button is pressed. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /** Builds and shows the dialog; the positive button runs the callbacks and closes it. */
        public MaterialDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(cancelable);
            final EditText input = inputCallback == null ? null : new EditText(context);
            if (input != null) {
                input.setHint(inputHint);
                input.setText(inputPrefill);
                builder.setView(input);
            }
            final int[] checked = {selectedIndex};
            if (items != null) {
                builder.setSingleChoiceItems(items, selectedIndex, (d, which) -> checked[0] = which);
            }
            final MaterialDialog[] holder = new MaterialDialog[1];
            // Without positive text, the input and single-choice callbacks never run in this stub;
            // the library, when no positive button is shown, sends the single choice as soon as an
            // item is tapped and closes the dialog.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, which) -> {
                    MaterialDialog dialog = holder[0];
                    if (input != null) {
                        inputCallback.onInput(dialog, input.getText());
                    }
                    if (singleChoiceCallback != null && checked[0] >= 0) {
                        ListView list = dialog.dialog.getListView();
                        View itemView = list.getChildAt(checked[0] - list.getFirstVisiblePosition());
                        singleChoiceCallback.onSelection(dialog, itemView, checked[0], items[checked[0]]);
                    }
                    if (onPositive != null) {
                        onPositive.onClick(dialog, DialogAction.POSITIVE);
                    }
                });
            }
            holder[0] = new MaterialDialog(builder.create());
            holder[0].dialog.show();
            return holder[0];
        }
    }
}
