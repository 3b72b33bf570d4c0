/*
 * Stand-in for the CircleDialog library (not served by an open registry), under the names the app
 * calls: a plain AlertDialog with the title, text, items and buttons that were set.
 */
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;

public class CircleDialog {

    /** The dialog builder. */
    public static class Builder {
        private final FragmentActivity activity;
        private final DialogParams dialogParams = new DialogParams();
        private final ItemsParams itemsParams = new ItemsParams();
        private final TextParams textParams = new TextParams();
        private final ButtonParams buttonParams = new ButtonParams();
        private String title, text, positiveText, negativeText;
        private View.OnClickListener positiveListener, negativeListener;
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private boolean cancelOnTouchOutside = true;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            textParams.gravity = android.view.Gravity.CENTER;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setGravity(int gravity) {
            dialogParams.gravity = gravity;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(itemsParams);
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(buttonParams);
            return this;
        }

        /** Shows the dialog. */
        public AlertDialog show() {
            // This stub builds and shows a plain AlertDialog and returns it, whereas the library
            // shows its own dialog as a DialogFragment through the activity's fragment manager.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(text);
            if (items != null) {
                builder.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        if (itemsParams.textColor != 0) view.setTextColor(itemsParams.textColor);
                        return view;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The parent and view passed here are null and the id equals the position,
                        // unlike the library's list, which passes its own ListView and the tapped
                        // row, so a listener may only use the position.
                        if (itemListener != null) itemListener.onItemClick(null, null, which, which);
                    }
                });
            }
            if (positiveText != null) builder.setPositiveButton(positiveText, click(positiveListener));
            if (negativeText != null) builder.setNegativeButton(negativeText, click(negativeListener));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            if (dialogParams.gravity != 0) dialog.getWindow().setGravity(dialogParams.gravity);
            if (dialogParams.animStyle != 0) dialog.getWindow().setWindowAnimations(dialogParams.animStyle);
            dialog.show();
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(textParams.gravity);
                if (textParams.padding != null) message.setPadding(textParams.padding[0], textParams.padding[1], textParams.padding[2], textParams.padding[3]);
            }
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null && buttonParams.textSize != 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonParams.textSize);
            return dialog;
        }

        private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onClick(((AlertDialog) dialog).getButton(which));
                    dialog.dismiss();
                }
            };
        }
    }
}
