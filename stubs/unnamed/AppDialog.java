// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs), which the app names AppDialog:
// a dialog with title, content, progress, text input, single-choice list, custom view and two buttons.
// A button's callback runs before the dialog dismisses itself.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class AppDialog extends Dialog {

    public static abstract class ButtonCallback {
        public void onPositive(AppDialog dialog) {
        }

        public void onNegative(AppDialog dialog) {
        }
    }

    public interface InputCallback {
        void onInput(AppDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(AppDialog dialog, View view, int position, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(AppDialog dialog, DialogAction which);
    }

    private final Builder builder;
    private EditText input;
    private View customView;
    private ProgressBar progressBar;
    private int selected;

    AppDialog(final Builder b) {
        super(b.context);
        builder = b;
        selected = b.selected;
        Context c = b.context;
        // Builds a plain vertical layout in code with fixed padding and title size, not the
        // library's themed layouts, so the dialog looks like ordinary platform widgets.
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 32, 48, 16);
        if (b.title != null) {
            TextView title = new TextView(c);
            title.setTextSize(20);
            title.setText(b.title);
            root.addView(title);
        }
        if (b.content != null) {
            TextView content = new TextView(c);
            content.setText(b.content);
            root.addView(content);
        }
        if (b.progressMax >= 0) {
            progressBar = b.indeterminate ? new ProgressBar(c)
                    : new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
            if (!b.indeterminate) progressBar.setMax(b.progressMax);
            progressBar.setIndeterminate(b.indeterminate);
            root.addView(progressBar);
        }
        if (b.inputCallback != null) {
            input = new EditText(c);
            if (b.inputType != -1) input.setInputType(b.inputType);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            root.addView(input);
            if (b.positiveText == null) b.positiveText = c.getText(android.R.string.ok);
        }
        if (b.items != null) {
            ListView list = new ListView(c);
            // Rows use the platform's simple_list_item_single_choice layout, not the library's own
            // list item layout.
            list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_single_choice, b.items));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (selected >= 0) list.setItemChecked(selected, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selected = position;
                    if (builder.positiveText == null) {
                        sendChoice(view);
                        dismiss();
                    }
                }
            });
            root.addView(list);
        }
        if (b.customLayout != 0) {
            customView = LayoutInflater.from(c).inflate(b.customLayout, root, false);
            if (b.customScroll) {
                ScrollView scroll = new ScrollView(c);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        // Only negative then positive buttons, left to right; the library also offers a neutral
        // button and can stack or reorder buttons.
        LinearLayout buttons = new LinearLayout(c);
        addButton(buttons, b.negativeText, DialogAction.NEGATIVE, 0);
        addButton(buttons, b.positiveText, DialogAction.POSITIVE, b.positiveColor);
        root.addView(buttons);
        setContentView(root);
        setCancelable(b.cancelable);
        setOnDismissListener(b.dismissListener);
    }

    private void addButton(LinearLayout row, CharSequence text, final DialogAction which, int color) {
        if (text == null) return;
        Button button = new Button(getContext());
        button.setText(text);
        if (color != 0) button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(which);
            }
        });
        row.addView(button);
    }

    void onButton(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (builder.callback != null) builder.callback.onPositive(this);
            if (builder.itemListener != null) sendChoice(null);
            if (builder.inputCallback != null) builder.inputCallback.onInput(this, input.getText());
        } else {
            if (builder.callback != null) builder.callback.onNegative(this);
            if (builder.negativeListener != null) builder.negativeListener.onClick(this, which);
        }
        // Dismisses on every button press; the library does so only while autoDismiss is on, its
        // default, which this builder has no way to turn off.
        dismiss();
    }

    private void sendChoice(View view) {
        if (selected >= 0 && selected < builder.items.length)
            builder.itemListener.onSelection(this, view, selected, builder.items[selected]);
    }

    public EditText getInputEditText() {
        return input;
    }

    public View getCustomView() {
        return customView;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public int getCurrentProgress() {
        return progressBar.getProgress();
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText, inputHint, inputPrefill;
        CharSequence[] items;
        int progressMax = -1, inputType = -1, customLayout, positiveColor, selected = -1;
        boolean indeterminate, customScroll, cancelable = true;
        ButtonCallback callback;
        SingleButtonCallback negativeListener;
        InputCallback inputCallback;
        ListCallbackSingleChoice itemListener;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int res) {
            return title(context.getText(res));
        }

        public Builder title(CharSequence text) {
            title = text;
            return this;
        }

        public Builder content(int res) {
            return content(context.getText(res));
        }

        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder positiveText(int res) {
            positiveText = context.getText(res);
            return this;
        }

        public Builder positiveColorRes(int res) {
            positiveColor = context.getColor(res);
            return this;
        }

        public Builder negativeText(int res) {
            negativeText = context.getText(res);
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback listener) {
            negativeListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder customView(int layout, boolean scroll) {
            customLayout = layout;
            customScroll = scroll;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder items(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selected, ListCallbackSingleChoice listener) {
            this.selected = selected;
            itemListener = listener;
            return this;
        }

        public AppDialog build() {
            return new AppDialog(this);
        }

        public AppDialog show() {
            AppDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public static class AppDialogBuilder extends Builder {
        public AppDialogBuilder(Context context) {
            super(context);
        }
    }
}
