/*
 * Gives AgentWeb a custom layout: a TwinklingRefreshLayout inflated once in the constructor, with
 * the WebView found inside it. Both getters return those same instances on every call.
 */
package com.mivobex.qianhai.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.mivobex.qianhai.R;

public class WebLayout  implements IWebLayout {

    private Activity mActivity;
    private final TwinklingRefreshLayout mTwinklingRefreshLayout;
    private  WebView mWebView = null;

    public WebLayout(Activity activity){
        this.mActivity = activity;
        this.mTwinklingRefreshLayout =  (TwinklingRefreshLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web,null);
        // Needs a view with id webView in fragment_twk_web; otherwise findViewById gives null and
        // getWebView returns null.
        mWebView = (WebView) mTwinklingRefreshLayout.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
