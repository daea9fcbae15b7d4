// Stand-in for the WebProgress of com.ycbjie.webviewlib, which no registry here serves: a thin
// horizontal progress bar for a page that loads.
package com.ycbjie.webviewlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class WebProgress extends ProgressBar {

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * @param progress the page's progress, 0 to 100
     */
    public void setWProgress(int progress) {
        setProgress(progress);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
