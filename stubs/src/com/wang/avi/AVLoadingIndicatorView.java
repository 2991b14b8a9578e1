/*
 * Stand-in for AVLoadingIndicatorView of the AVLoadingIndicatorView library (com.wang.avi), which
 * is not served here: the platform's spinning progress indicator, shown until hide() is called.
 * Members: the ones the app calls.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
