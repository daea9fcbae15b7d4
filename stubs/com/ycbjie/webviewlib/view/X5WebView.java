// Stand-in for the X5WebView of com.ycbjie.webviewlib, which no registry here serves: the X5 web
// view of tbssdk with the constructors that layout inflation needs.
package com.ycbjie.webviewlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
