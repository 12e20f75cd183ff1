/*
 * Inflates the fragment_life layout in onCreateView and keeps references to the root view and its
 * ll_life container. initViews reads mView, so it must run after inflation. No data is loaded or
 * bound here.
 */
package com.mivobex.qianhai.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivobex.qianhai.R;

public class LifeFragment extends Fragment {
    private View mView;
    private LinearLayout ll_life;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_life, null);
        initViews();
        return mView;
    }

    private void initViews() {
        ll_life = mView.findViewById(R.id.ll_life);
    }

}
