/*
 * Shows the fixed Urls.testMoney page in a plain AgentWeb view inside this fragment's fl_web
 * container. The view is built in onCreateView and destroyed in onDestroyView. Pause and resume
 * are not passed on to it.
 */
package com.mivobex.qianhai.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;

/**
 * 钱包页面（Urls.testMoney）
 */
public class MoneyWebFragment extends Fragment {

    private AgentWeb agentWeb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_web, container, false);
        FrameLayout fl_web = (FrameLayout) mView.findViewById(R.id.fl_web);
        // AgentWeb is bound to the host activity, but its parent is this fragment's own layout, so
        // the page lives exactly as long as this view.
        agentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(fl_web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .createAgentWeb()
                .ready()
                .go(Urls.testMoney);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // The page is destroyed with the view rather than the fragment, because each onCreateView
        // builds a new AgentWeb.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }
}
