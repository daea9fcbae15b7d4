/*
 * Robolectric tests of X5VideoPlayerActivity. Each test starts the screen with a JSON string in
 * the "params" extra, then checks the toolbar, the title, the back arrow, the web view, the
 * progress bar and the caller's callback. The callback is set through the static JsCallbackHolder
 * before the screen starts, and the screen reports the page's load and failure to it. The tests
 * call the web view's clients by hand to act as the page loading.
 */
package com.selravel.office.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selravel.office.R;
import com.selravel.office.bridge.JsCallbackHolder;
import com.ycbjie.webviewlib.view.X5WebView;
import com.ycbjie.webviewlib.widget.WebProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class X5VideoPlayerActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so the params have
     * been applied and the views laid out before get() returns.
     */
    private static X5VideoPlayerActivity start(String params) {
        Intent intent = new Intent().putExtra("params", params);
        return Robolectric.buildActivity(X5VideoPlayerActivity.class, intent).setup().get();
    }

    /**
     * The back arrow is found as the first ImageButton among the toolbar's children. A null result
     * means the toolbar shows no back arrow.
     */
    private static ImageButton navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The callback is a static field, so without clearing it, one test's callback would still be
     * set when the next test starts.
     */
    @After
    public void forgetCallback() {
        JsCallbackHolder.callback = null;
    }

    @Test
    public void topBarShowsTheCutTitleInTheGivenColours() {
        // No topBarTextLength is given, so the default of 12 applies. "Quarterly results meeting"
        // has 25 characters, so its first 12, "Quarterly re", are kept and "..." is added.
        X5VideoPlayerActivity activity = start("{\"title\":\"Quarterly results meeting\","
                + "\"topBarBgColor\":\"#112233\",\"topBarTextColor\":\"#445566\"}");

        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals("Quarterly re...", title.getText().toString());
        assertEquals(Color.parseColor("#445566"), title.getCurrentTextColor());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The status bar colour is expected to be 0, which is fully transparent, whatever
        // topBarBgColor is set to.
        assertEquals(0, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void backArrowClosesTheScreen() {
        X5VideoPlayerActivity activity = start("{\"title\":\"Video\"}");

        ImageButton back = navigationButton(activity.findViewById(R.id.toolbar));
        assertNotNull(back);
        back.performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLoadsWithProgressAndTellsTheCaller() {
        List<Object> told = new ArrayList<>();
        // JSCallback's only method takes an Object, so a method reference to List.add can serve as
        // the callback, recording each report in order.
        JsCallbackHolder.callback = told::add;
        String url = "http://localhost/video.html";
        X5VideoPlayerActivity activity = start("{\"url\":\"" + url + "\"}");

        X5WebView webView = activity.findViewById(R.id.web_view);
        // The test casts the wrapped view to the framework WebView so that Robolectric's
        // ShadowWebView can read the last URL loaded and the clients that were set.
        android.webkit.WebView page = (android.webkit.WebView) webView.getView();
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        WebProgress progress = activity.findViewById(R.id.progress);
        // Progress is passed on unchanged: a value of 40 from the chrome client shows as 40, and
        // the bar stays visible until the page finishes.
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // When the page finishes, the bar hides and exactly one report is sent. The report is a
        // fastjson JSONObject, which is a Map, so its "status" and "url" are read through Map.
        shadow.getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(1, told.size());
        assertEquals("loaded", ((Map<?, ?>) told.get(0)).get("status"));
        assertEquals(url, ((Map<?, ?>) told.get(0)).get("url"));

        // The callback stays usable after the first report, so a later error adds a second entry
        // with "failed" and the URL that failed.
        shadow.getWebViewClient().onReceivedError(page, -2, "unreachable", url);
        assertEquals("failed", ((Map<?, ?>) told.get(1)).get("status"));
        assertEquals(url, ((Map<?, ?>) told.get(1)).get("url"));
    }

    @Test
    public void withoutParamsTheScreenStaysEmpty() {
        // Without a "params" extra, the test expects no layout to be set at all, so neither the
        // toolbar nor the web view can be found.
        X5VideoPlayerActivity activity = Robolectric.buildActivity(X5VideoPlayerActivity.class).setup().get();

        assertNull(activity.findViewById(R.id.toolbar));
        assertNull(activity.findViewById(R.id.web_view));
    }

    @Test
    public void defaultsFillWhatParamsLeaveOut() {
        // An empty object leaves every key out, so every default shows: the app name as the title,
        // white text, colorPrimaryDark behind it and a back arrow.
        X5VideoPlayerActivity activity = start("{}");

        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark),
                ((ColorDrawable) toolbar.getBackground()).getColor());
        assertNotNull(navigationButton(toolbar));

        // A title of exactly the cut length is kept whole.
        title = start("{\"title\":\"Twelve chars\"}").findViewById(R.id.toolbar_title);
        assertEquals("Twelve chars", title.getText().toString());
    }

    @Test
    public void topBarAndBackArrowCanBeTurnedOff() {
        // With both keys false, the toolbar is GONE and has no navigation button among its
        // children.
        X5VideoPlayerActivity activity = start("{\"isTopBar\":false,\"isBackArrow\":false}");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertNull(navigationButton(toolbar));
    }

    @Test
    public void topBarHeightOnlyGrowsTheBar() {
        // A height of 500 becomes the app bar's layout height. A height of 10 is below the
        // minimum, so the layout height falls back to getMinimumHeight().
        View appBar = start("{\"topBarHeight\":500}").findViewById(R.id.appbar);
        assertEquals(500, appBar.getLayoutParams().height);

        appBar = start("{\"topBarHeight\":10}").findViewById(R.id.appbar);
        assertEquals(appBar.getMinimumHeight(), appBar.getLayoutParams().height);
    }
}
