/*
 * Shows the user centre page and switches it between a logged-in and a not-logged-in state. Each
 * onStart rereads the saved login JSON from the userInfo preferences and fills in name and phone.
 * When logged in, it also asks the server for user info; the reply sets isStaff and calls
 * initButtons, which combines it with the stored enterprise status to show the company buttons and
 * the person/company radio group. The radio group swaps the person and company lists, and onClick
 * opens the matching web page or activity. Requests are tagged with this fragment and cancelled in
 * onStop.
 */
package com.mivobex.qianhai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.basic.SettingActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.LoginData;
import com.mivobex.qianhai.entity.RegCallBack;
import com.mivobex.qianhai.entity.User;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.web.WebActivity;

public class MyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private View mView;
    private LinearLayout ll_show_all;
    private TextView tv_not_login;
    private LinearLayout ll_my_center_title;
    private RadioGroup rg_manage;
    private RadioButton rb_company;
    private RadioButton rb_person;
    private TextView tv_my_order;
    private TextView tv_my_message;
    private TextView tv_update_password;
    private TextView tv_setting;
    private TextView tv_company_info;
    private TextView tv_company_member;
    private TextView tv_name;
    private TextView tv_phone;
    private LinearLayout ll_company;
    private LinearLayout ll_person;
    private Button btn_joinEnterprise;
    private Button btn_openEnterprise;
    private LinearLayout ll_company_buttons;
    /**
     * Parsed again from preferences on every onStart, and null when nothing usable is stored.
     */
    private LoginData loginData;
    /**
     * Set only by the user-info reply and read by initButtons. It keeps its last value when a
     * request fails or is cancelled.
     */
    private boolean isStaff;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my, null);
        // initView needs mView, so it runs after inflating, and the views are ready before onStart
        // calls initData.
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the saved login data is read again each time the fragment
        // becomes visible, such as after returning from another screen.
        initData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // 离开页面时取消未返回的请求，onStart 会重新请求
        OkGo.getInstance().cancelTag(this);
    }

    private void initView() {
        ll_show_all = mView.findViewById(R.id.ll_show_all);
        tv_not_login = mView.findViewById(R.id.tv_not_login);
        tv_not_login.setOnClickListener(this);
        ll_my_center_title = mView.findViewById(R.id.ll_my_center_title);
        rg_manage = mView.findViewById(R.id.rg_manage);
        // The listener is set before the check call at the end of this method, so that call runs
        // onCheckedChanged.
        rg_manage.setOnCheckedChangeListener(this);
        tv_my_order = mView.findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);
        tv_my_message = mView.findViewById(R.id.tv_my_message);
        tv_my_message.setOnClickListener(this);
        tv_update_password = mView.findViewById(R.id.tv_update_password);
        tv_update_password.setOnClickListener(this);
        tv_setting = mView.findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        tv_company_info = mView.findViewById(R.id.tv_company_info);
        tv_company_info.setOnClickListener(this);
        tv_company_member = mView.findViewById(R.id.tv_company_member);
        tv_company_member.setOnClickListener(this);
        tv_phone = mView.findViewById(R.id.tv_phone);
        tv_name = mView.findViewById(R.id.tv_name);
        btn_joinEnterprise = mView.findViewById(R.id.btn_joinEnterprise);
        btn_joinEnterprise.setOnClickListener(this);
        btn_openEnterprise = mView.findViewById(R.id.btn_openEnterprise);
        btn_openEnterprise.setOnClickListener(this);
        ll_company = mView.findViewById(R.id.ll_company_list);
        ll_person = mView.findViewById(R.id.ll_person_list);
        ll_company_buttons = mView.findViewById(R.id.ll_company_buttons);
        // Selecting person fires onCheckedChanged, which shows ll_person and hides ll_company at
        // start.
        rg_manage.check(R.id.rb_person);

    }

    private void initData() {
        // Login data is stored as JSON under userCount in the private userInfo preferences.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userInfo = sp.getString("userCount", "");
        // May be null, and every use below checks it first.
        loginData = (LoginData) JsonUtil.stringToObject(userInfo, LoginData.class);
        User user = null;
        if (loginData != null) {
            user = loginData.getUser();
        }
        // Without a user, the name and phone views keep their previous text.
        if (user != null) {
            tv_name.setText(user.getName());
            tv_phone.setText(user.getPhoneNum());
        }
        //开启员工权限操作

        if (loginData != null) {
            // The token comes from the stored login data, not from MyApplication.
            String token = loginData.getToken();
            ll_show_all.setVisibility(View.VISIBLE);
            tv_not_login.setVisibility(View.GONE);
            
            // Tagged with this fragment so onStop can cancel it if it is still pending.
            OkGo.<String>get(Urls.URL_API_HOST + Urls.getUserInfo)
                    .tag(this)
                    .headers("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // If parsing gives null, the reply is ignored. getCode must be
                            // non-null for the comparisons below.
                            RegCallBack registerData = (RegCallBack) JsonUtil.stringToObject(response.body(), RegCallBack.class);
                            if (registerData != null){
                                // Code "0" (in no company) clears isStaff and rebuilds the
                                // buttons. Any other code sets isStaff and rebuilds them; "1006"
                                // also opens the SMS login screen first.
                                if (registerData.getCode().equals("0")){
                                    isStaff=false;
                                    initButtons();
                                }else {
                                    if (registerData.getCode().equals("1006")) {
                                        Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                                        startActivity(intent);
                                    }
                                    isStaff=true;
                                    initButtons();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Failures are only logged; isStaff and the button visibility stay as
                            // they were.
                            Log.i("My error","----"+response.body()+"----");
                        }
                    });
        } else {
            // When not logged in, the content block is hidden and initButtons is not run.
            ll_show_all.setVisibility(View.GONE);
            tv_not_login.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Company buttons show only for enterprise status "0" or "4" while isStaff is false. The radio
     * group shows only for status "1".
     */
    private void initButtons() {
        // Uses the enterprise status saved with the login data, not the server reply, and does
        // nothing without login data. Example: status 4 with isStaff true hides the company
        // buttons, and status 10 hides both the buttons and the radio group.
        if (loginData != null) {
            //是否企业普通账户
            if (loginData.getUserEnterpriseStatus().equals("0") || loginData.getUserEnterpriseStatus().equals("4")) {
                if (!isStaff){
                    ll_company_buttons.setVisibility(View.VISIBLE);
                }else {
                    ll_company_buttons.setVisibility(View.GONE);
                }
            } else {
                ll_company_buttons.setVisibility(View.GONE);
            }
            //管理员账户可以切换
            if (loginData.getUserEnterpriseStatus().equals("1")) {
                rg_manage.setVisibility(View.VISIBLE);
            } else {
                rg_manage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Either id leaves exactly one of the two lists visible; any other id leaves both
        // unchanged.
        switch (checkedId) {
            case R.id.rb_person:
                ll_company.setVisibility(View.GONE);
                ll_person.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_company:
                ll_person.setVisibility(View.GONE);
                ll_company.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each web entry passes its page address to WebActivity as the url extra. The
        // not-logged-in text opens the SMS login screen, and setting opens SettingActivity.
        switch (v.getId()) {
            case R.id.tv_not_login:
                intent = new Intent(getActivity(), LoginSmsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_my_order:
                // These entries build the Intent from MyApplication's context, while the login and
                // enterprise buttons use the host activity; in both cases the fragment starts it.
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.my_order);
                startActivity(intent);
                break;
            case R.id.tv_my_message:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.my_message);
                startActivity(intent);
                break;
            case R.id.tv_update_password:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.my_password);
                startActivity(intent);
                break;
            case R.id.tv_setting:
                startActivity(new Intent(MyApplication.getMyContext(), SettingActivity.class));
                break;
            case R.id.tv_company_info:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.my_company_info);
                startActivity(intent);
                break;
            case R.id.tv_company_member:
                intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.my_company_member);
                startActivity(intent);
                break;
            case R.id.btn_joinEnterprise:
                // The join and open enterprise buttons can only be tapped while initButtons has
                // made ll_company_buttons visible.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", Urls.my_joinEnterprise);
                startActivity(intent);
                break;
            case R.id.btn_openEnterprise:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", Urls.my_openEnterprise);
                startActivity(intent);
                break;

        }
    }
}
