package com.selravel.office.web;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.selravel.office.config.VideoParamKey;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ycbjie.webviewlib.view.X5WebView;
import com.ycbjie.webviewlib.widget.WebProgress;

/**
 * Loads the params' url into the web view with JavaScript on, shows the page's progress on the
 * progress bar until the page has finished, and tells the caller's callback, where one is set,
 * whether the page loaded or failed: {"status": "loaded" or "failed", "url": the page's url}.
 */
public class WebViewLoader {

    public WebViewLoader(Activity activity, JSCallback jsCallback, X5WebView webView, WebProgress webProgress,
                         JSONObject params) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgress.setWProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webProgress.hide();
                notifyCaller(jsCallback, "loaded", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                notifyCaller(jsCallback, "failed", failingUrl);
            }
        });
        webProgress.show();
        webView.loadUrl(params.getString(VideoParamKey.url.name()));
    }

    private static void notifyCaller(JSCallback jsCallback, String status, String url) {
        if (jsCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("status", status);
        data.put("url", url);
        jsCallback.invokeAndKeepAlive(data);
    }
}
