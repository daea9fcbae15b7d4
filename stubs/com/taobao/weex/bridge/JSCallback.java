// Stand-in for the Weex SDK's JSCallback, which no registry here serves: only the member that
// this project calls. The Weex page's module that starts the video screen hands in the real one.
package com.taobao.weex.bridge;

public interface JSCallback {

    /**
     * Sends data to the JavaScript side and keeps the callback usable for further calls.
     */
    void invokeAndKeepAlive(Object data);
}
