package com.selravel.office.bridge;

import com.taobao.weex.bridge.JSCallback;

/**
 * Hands the caller's callback to X5VideoPlayerActivity: the caller sets it before it starts the
 * screen, which then tells it whether the page loaded.
 */
public class JsCallbackHolder {
    public static JSCallback callback;
}
