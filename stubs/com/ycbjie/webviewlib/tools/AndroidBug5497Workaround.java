// Stand-in for the AndroidBug5497Workaround of com.ycbjie.webviewlib, which no registry here
// serves. With a translucent status bar, adjustResize no longer shrinks the content when the soft
// keyboard shows; this fits the content view's height to the visible part of the window instead.
package com.ycbjie.webviewlib.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private final View content;
    private int lastVisibleHeight;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::fitToVisibleFrame);
    }

    private void fitToVisibleFrame() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom;
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        int rootHeight = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A keyboard covers more than a quarter of the window; anything less is the system bars.
        params.height = rootHeight - visibleHeight > rootHeight / 4 ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
