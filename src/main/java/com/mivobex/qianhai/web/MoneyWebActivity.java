/*
 * Loads the URL from the "url" extra into an AgentWeb view that fills fl_web. openPage is the hook
 * that subclasses override to build that view differently. The resume, pause and destroy callbacks
 * are passed on to AgentWeb, so the page follows the activity's lifecycle, and the back key walks
 * the page's history first.
 */
package com.mivobex.qianhai.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.just.agentweb.AgentWeb;
import com.mivobex.qianhai.R;

/**
 * 外部网页（钱包、ETC 等），地址在 "url" extra 中
 */
public class MoneyWebActivity extends FragmentActivity {

    /**
     * Set in onCreate from the result of openPage. onResume, onPause, onDestroy and onKeyDown all
     * assume it is non-null.
     */
    protected AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        agentWeb = openPage((FrameLayout) findViewById(R.id.fl_web), getIntent().getStringExtra("url"));
    }

    /**
     * 在 fl_web 中打开页面；外部网页用普通的 WebView
     */
    protected AgentWeb openPage(FrameLayout fl_web, String url) {
        return AgentWeb.with(this)
                .setAgentWebParent(fl_web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause runs, and destroyed before its
        // onDestroy, the reverse of onResume, where it resumes after super.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    /**
     * 返回键先让网页后退，不能后退时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when agentWeb.back() reports that the page went back. Otherwise
        // the default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && agentWeb.back()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
