// Stand-in for AgentWeb's IWebLayout (com.just.agentweb): a layout that holds the WebView AgentWeb
// shows.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    /** The view put into AgentWeb's parent. */
    ViewGroup getLayout();

    /** The WebView inside getLayout(). */
    WebView getWebView();
}
