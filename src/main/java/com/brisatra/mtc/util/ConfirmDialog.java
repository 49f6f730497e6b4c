/*
 * Wraps a title-less Dialog around one inflated layout. The Builder collects the activity, the
 * layout and whether the dialog can be cancelled, then builds and shows it in one step. getView
 * gives the caller the inflated root, for finding buttons and setting listeners.
 */
package com.brisatra.mtc.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A popup showing one layout; build() shows it at once, and the caller wires the layout's views.
 */
public class ConfirmDialog {
    private final Dialog dialog;
    private final View view;

    private ConfirmDialog(Builder builder) {
        dialog = new Dialog(builder.activity);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with no parent means the root view's own layout_width and layout_height
        // attributes are not applied.
        view = builder.activity.getLayoutInflater().inflate(builder.layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);
        if (dialog.getWindow() != null) {
            // The transparent window background lets the layout's own background and shape show
            // without the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Stays 0 unless setLayout is called, and inflating resource 0 throws, so setLayout is
         * required before build.
         */
        private int layout;
        /**
         * True by default: the back key and touches outside close the dialog.
         */
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
