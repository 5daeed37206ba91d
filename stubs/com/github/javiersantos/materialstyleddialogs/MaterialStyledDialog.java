// Stand-in for the MaterialStyledDialogs library (not served here): a framework AlertDialog whose
// title sits on a coloured header.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
    public interface SingleButtonCallback {
        void onClick(Dialog dialog, int which);
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private int title;
        private int headerColor;
        private String positiveText, negativeText;
        private SingleButtonCallback positive, negative;

        public Builder(Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        /**
         * This stub ignores the style, unlike MaterialStyledDialogs, which lays the header out in
         * the given style.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setHeaderColor(int color) {
            this.headerColor = color;
            return this;
        }

        public Builder setDescription(String description) {
            builder.setMessage(description);
            return this;
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positive = callback;
            return this;
        }

        public Builder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            negative = callback;
            return this;
        }

        public Dialog show() {
            TextView header = new TextView(context);
            header.setText(title);
            header.setTextSize(22);
            header.setTextColor(0xFFFFFFFF);
            header.setPadding(48, 48, 48, 48);
            header.setBackgroundColor(context.getResources().getColor(headerColor));
            AlertDialog dialog = builder.setCustomTitle(header).create();
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, (d, which) -> {
                if (positive != null) positive.onClick(dialog, which);
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, (d, which) -> {
                if (negative != null) negative.onClick(dialog, which);
            });
            dialog.show();
            return dialog;
        }
    }
}
