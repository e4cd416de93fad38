/*
 * Builds its content in code: a padded TextView is the whole dialog, and the title bar is removed
 * before the content is set.
 */
package com.bridetra.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog with one line of text, shown when the text is set.
 */
public class TipDialog extends Dialog {

    private final TextView tipTextView;

    public TipDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; the platform rejects a window feature requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipTextView = new TextView(activity);
        tipTextView.setPadding(30, 30, 30, 30);
        setContentView(tipTextView);
    }

    public void setTipText(String text) {
        tipTextView.setText(text);
        // Each call updates the text and shows the dialog; calling again while it is showing only
        // changes the text.
        show();
    }
}
