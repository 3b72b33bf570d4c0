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

import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;

public class e {

    /** The dialog builder. */
    public static class a {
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

        public a(FragmentActivity activity) {
            this.activity = activity;
            textParams.g = android.view.Gravity.CENTER;
        }

        public a a(String title) {
            this.title = title;
            return this;
        }

        public a b(String text) {
            this.text = text;
            return this;
        }

        public a a(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public a a(int gravity) {
            dialogParams.a = gravity;
            return this;
        }

        public a a(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public a b(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public a a(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public a a(com.mylhyl.circledialog.a.b config) {
            config.a(dialogParams);
            return this;
        }

        public a a(com.mylhyl.circledialog.a.d config) {
            config.a(itemsParams);
            return this;
        }

        public a a(com.mylhyl.circledialog.a.f config) {
            config.a(textParams);
            return this;
        }

        public a b(com.mylhyl.circledialog.a.a config) {
            config.a(buttonParams);
            return this;
        }

        /** Shows the dialog. */
        public AlertDialog b() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(text);
            if (items != null) {
                builder.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        if (itemsParams.g != 0) view.setTextColor(itemsParams.g);
                        return view;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (itemListener != null) itemListener.onItemClick(null, null, which, which);
                    }
                });
            }
            if (positiveText != null) builder.setPositiveButton(positiveText, click(positiveListener));
            if (negativeText != null) builder.setNegativeButton(negativeText, click(negativeListener));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            if (dialogParams.a != 0) dialog.getWindow().setGravity(dialogParams.a);
            if (dialogParams.g != 0) dialog.getWindow().setWindowAnimations(dialogParams.g);
            dialog.show();
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(textParams.g);
                if (textParams.a != null) message.setPadding(textParams.a[0], textParams.a[1], textParams.a[2], textParams.a[3]);
            }
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && buttonParams.f != 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonParams.f);
            }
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
