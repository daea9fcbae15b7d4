/*
 * Shows a web page in a full-screen activity with a configurable top bar, driven by a JSON string
 * passed as the "params" intent extra. onCreate parses that JSON into fields, applying defaults
 * for missing keys, then inflates the layout, sizes and styles the app bar and toolbar, makes the
 * status bar transparent, and hands the web view, progress bar, parsed params and a shared JS
 * callback to WebViewLoader. The fields must be filled before any of the setup methods run,
 * because those methods read them.
 */
package com.selravel.office.video;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.selravel.office.R;
import com.selravel.office.config.VideoParamKey;
import com.selravel.office.bridge.JsCallbackHolder;
import com.selravel.office.web.WebViewLoader;
import com.taobao.weex.bridge.JSCallback;
import com.ycbjie.webviewlib.tools.AndroidBug5497Workaround;
import com.ycbjie.webviewlib.view.X5WebView;
import com.ycbjie.webviewlib.widget.WebProgress;

import java.lang.reflect.Method;

public class X5VideoPlayerActivity extends AppCompatActivity {

    /**
     * Set in initWebView and handed to WebViewLoader, which this class does not keep a reference
     * to.
     */
    private X5WebView webView;
    private WebProgress webProgress;
    private JSONObject params;
    private JSCallback jsCallback;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    /**
     * Boxed fields that onCreate replaces with defaults when the key is missing, so initToolbar
     * and adjustAppBarHeight can unbox them without a null check.
     */
    private Boolean backArrowEnabled;
    private Boolean topBarVisible;
    private Boolean topBarAutoHide;
    private String title;
    private String topBarTextColor;
    private String topBarBgColor;
    private Integer topBarHeight;
    private Integer topBarTextLength;

    /**
     * Reads the system property through reflection and returns an empty string when any step
     * throws.
     */
    private static String getEmuiVersion() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            return (String) get.invoke(systemProperties, "ro.build.version.emui");
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * On API 19 and later the status bar is first made translucent. On API 21 and later that flag
     * is removed again, except on EMUI 3.1. The content is then laid out under a status bar
     * painted with colour 0 (fully transparent). FLAG_FULLSCREEN is cleared on every version, so
     * the status bar itself stays visible.
     */
    private void setupTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isEmui3()) { //华为EMUI3.1
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void adjustAppBarHeight() {
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The cast assumes the app bar's parent in activity_video_player is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appBarLayout.getLayoutParams();
        int defaultHeight = appBarLayout.getMinimumHeight();
        // The requested height only ever raises the bar. With the default of 0, or any value at or
        // below the minimum height, the layout height is left as inflated.
        if (topBarHeight > defaultHeight) {
            params.height = topBarHeight;
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour value stops setup here.
        toolbar.setBackgroundColor(TextUtils.isEmpty(topBarBgColor) ? getResources().getColor(R.color.colorPrimaryDark)
                : Color.parseColor(topBarBgColor));
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.CENTER;
        toolbar.setLayoutParams(params);
        // setSupportActionBar must come before getSupportActionBar, and before setupBackArrow,
        // which also uses the support action bar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // With the default limit of 12, a 15-character title keeps its first 12 characters plus
        // "...". An empty or missing title falls back to the app name.
        String toolbarTitleText = TextUtils.isEmpty(title) ? getResources().getString(R.string.app_name)
                : (title.length() > topBarTextLength ? title.substring(0, topBarTextLength) + "..." : title);
        toolbarTitle.setText(toolbarTitleText);
        toolbarTitle.setTextColor(TextUtils.isEmpty(topBarTextColor) ? getResources().getColor(R.color.white)
                : Color.parseColor(topBarTextColor));
        // Runs after the text colour is known, so the arrow is tinted to match the title.
        if (backArrowEnabled) {
            setupBackArrow();
        }
        if (!topBarVisible) {
            toolbar.setVisibility(View.GONE);
        }
    }


    private static boolean isEmui3() {
        return "EmotionUI_3.1".equals(getEmuiVersion());
    }

    protected void initWebView() {
        webView = findViewById(R.id.web_view);
        webProgress = findViewById(R.id.progress);
        new WebViewLoader(this, jsCallback, webView, webProgress, params);
    }

    protected void setJsCallback(JSCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void setupBackArrow() {
        Drawable arrow = getResources().getDrawable(R.drawable.left_arrow);
        // Uses the same colour rule as the title text: white unless a colour string is given.
        int toolbarTextColor = TextUtils.isEmpty(topBarTextColor) ? getResources().getColor(R.color.white) : Color.parseColor(topBarTextColor);
        // SRC_ATOP replaces the drawable's colour while keeping its alpha shape.
        arrow.setColorFilter(toolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                X5VideoPlayerActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        String paramsJson = getIntent().getStringExtra("params");
        // Without a params extra, the method returns before any layout, toolbar or web view is set
        // up.
        if (TextUtils.isEmpty(paramsJson)) return;
        params = JSONObject.parseObject(paramsJson);
        topBarVisible = params.getBoolean(VideoParamKey.isTopBar.name());
        topBarVisible = topBarVisible == null ? true : topBarVisible;
        title = params.getString(VideoParamKey.title.name());
        topBarAutoHide = params.getBoolean(VideoParamKey.topBarAutoHide.name());
        topBarAutoHide = topBarAutoHide == null ? false : topBarAutoHide;
        topBarHeight = params.getInteger(VideoParamKey.topBarHeight.name());
        topBarHeight = topBarHeight == null ? 0 : topBarHeight;
        topBarBgColor = params.getString(VideoParamKey.topBarBgColor.name());
        topBarTextColor = params.getString(VideoParamKey.topBarTextColor.name());
        topBarTextLength = params.getInteger(VideoParamKey.topBarTextLength.name());
        topBarTextLength = topBarTextLength == null ? 12 : topBarTextLength;

        backArrowEnabled = params.getBoolean(VideoParamKey.isBackArrow.name());
        backArrowEnabled = backArrowEnabled == null ? true : backArrowEnabled;

        // The layout must be inflated here, before the steps below look up views by id.
        setContentView(R.layout.activity_video_player);
        adjustAppBarHeight();
        initToolbar();
        setupTransparentStatusBar();
        // The callback is copied from the static holder before initWebView, because WebViewLoader
        // receives it in its constructor.
        setJsCallback(JsCallbackHolder.callback);
        new AndroidBug5497Workaround(this);
        initWebView();
    }

}
