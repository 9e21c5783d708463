/*
 * Creates dialogs in the TransparentDialog style from a given layout, and stores each dialog in
 * its root view's tag so the layout's own code can find and dismiss it. The splash dialog is one
 * such layout.
 */
package com.mitatra.stuffmerge;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the transparent dialogs. The inflated root view holds its Dialog in its tag, where the
 * dialog layouts look for it to dismiss it.
 */
public class DialogFactory {
    public static Dialog createSplashDialog(MainActivity activity) {
        return createCommonDialog(activity, R.layout.splash_window);
    }

    public static Dialog createCommonDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        // Inflated with the caller's context, since the layouts cast getContext() to MainActivity.
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        // Set before the dialog is returned, so the tag is in place before any view in the layout
        // can be clicked.
        content.setTag(dialog);
        dialog.setContentView(content);
        dialog.getWindow().setWindowAnimations(R.style.RatingDialogAnimation);
        return dialog;
    }
}
