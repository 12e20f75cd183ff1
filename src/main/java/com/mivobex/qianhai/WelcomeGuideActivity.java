/*
 * Shows the guide screen, whose single button starts push, opens MainActivity and finishes this
 * page so that Back from the main page does not return here.
 */
package com.mivobex.qianhai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 引导页：同意隐私协议后显示，点击“立即体验”进入主页面
 */
public class WelcomeGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        findViewById(R.id.btn_experience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已同意隐私协议，启动推送
                ((MyApplication) getApplication()).initJiguang();
                startActivity(new Intent(WelcomeGuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
