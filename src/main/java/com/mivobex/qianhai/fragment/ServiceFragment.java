/*
 * Shows a grid of service tiles and turns each tap into a web page opened in a separate activity.
 * onCreateView inflates the layout, initViews binds the tiles and makes this fragment their single
 * click listener, and only then is the status bar styled around the title bar. onClick reads the
 * stored login string on every tap and switches on the tapped view's id. Each case puts a "url"
 * extra on an Intent for MoneyWebActivity or WebActivity. Some tiles first require a stored login,
 * and two of them also require an enterprise status of "1" in the parsed login data.
 */
package com.mivobex.qianhai.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.basic.LoginSmsActivity;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.LoginData;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;
import com.mivobex.qianhai.web.MoneyWebActivity;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.CustomIosDialog;

public class ServiceFragment extends Fragment implements View.OnClickListener {
    private View mView;
    /**
     * Tile containers from fragment_service; the ones bound in initViews are clicked through
     * onClick, where their ids are the switch keys that choose the page to open.
     */
    private LinearLayout ll_repair, ll_intout, ll_online, ll_office, ll_rent, ll_visitor, ll_parking,
            ll_parking_service, ll_repeat_rent,ll_no_rent, ll_in_apply, ll_ETC,ll_talents,ll_drop_out;
    private LinearLayout ll_invest, ll_pay,ll_company;
    private TextView tv_title_name;
    /**
     * Never gets a click listener; it is only handed to ImmersionBar as the title bar view in
     * onCreateView.
     */
    private LinearLayout ll_title_bar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews finds every child through mView, so it has to be
        // assigned before initViews runs.
        mView = inflater.inflate(R.layout.fragment_service, null);
        initViews();

        // Must come after initViews, since ll_title_bar is only assigned there and would otherwise
        // still be null when passed to titleBar; it also asks for dark status-bar icons.
        ImmersionBar.with(this).titleBar(ll_title_bar).statusBarDarkFont(true,0.2f).init();
        return mView;
    }

    /**
     * Each view bound here with setOnClickListener(this) sends its taps to onClick, including the
     * title text; ll_title_bar is bound for styling only.
     */
    private void initViews() {
        tv_title_name = (TextView) mView.findViewById(R.id.tv_title_name);
        tv_title_name.setOnClickListener(this);
        ll_title_bar = (LinearLayout) mView.findViewById(R.id.ll_title_bar);
        ll_repair = (LinearLayout) mView.findViewById(R.id.ll_repair);
        ll_repair.setOnClickListener(this);
        ll_intout = (LinearLayout) mView.findViewById(R.id.ll_intout);
        ll_intout.setOnClickListener(this);
        ll_online = (LinearLayout) mView.findViewById(R.id.ll_online);
        ll_online.setOnClickListener(this);
        ll_office = (LinearLayout) mView.findViewById(R.id.ll_office);
        ll_office.setOnClickListener(this);
        ll_rent = (LinearLayout) mView.findViewById(R.id.ll_rent);
        ll_rent.setOnClickListener(this);
        ll_visitor = (LinearLayout) mView.findViewById(R.id.ll_visitor);
        ll_visitor.setOnClickListener(this);
        ll_parking = (LinearLayout) mView.findViewById(R.id.ll_parking);
        ll_parking.setOnClickListener(this);
        ll_parking_service = (LinearLayout) mView.findViewById(R.id.ll_parking_service);
        ll_parking_service.setOnClickListener(this);
        ll_repeat_rent = (LinearLayout) mView.findViewById(R.id.ll_repeat_rent);
        ll_repeat_rent.setOnClickListener(this);
        ll_no_rent = (LinearLayout) mView.findViewById(R.id.ll_no_rent);
        ll_no_rent.setOnClickListener(this);
        ll_ETC = (LinearLayout) mView.findViewById(R.id.ll_ETC);
        ll_ETC.setOnClickListener(this);
        ll_in_apply = (LinearLayout) mView.findViewById(R.id.ll_in_apply);
        ll_in_apply.setOnClickListener(this);
        ll_talents = (LinearLayout) mView.findViewById(R.id.ll_talents);
        ll_talents.setOnClickListener(this);
        ll_drop_out = (LinearLayout) mView.findViewById(R.id.ll_drop_out);
        ll_drop_out.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Read fresh on every tap rather than cached, so a login finished in LoginSmsActivity
        // takes effect on the next tap without any refresh of this fragment.
        SharedPreferences shareInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //用来读取用户登录信息
        String userCount = shareInfo.getString("userCount", "");
        // Cases are matched by view id; a tap on a view with no case here falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.tv_title_name:
                // The title tap uses Urls.testMoney as a complete address, without the
                // WEB_LOCATION prefix that the WebActivity cases add, and it opens
                // MoneyWebActivity instead of WebActivity.
                Intent intent002 = new Intent(MyApplication.getMyContext(), MoneyWebActivity.class);
                intent002.putExtra("url", Urls.testMoney);
                startActivity(intent002);
                break;
            case R.id.ll_ETC:
                //ETC办理
                Intent intentETC = new Intent(MyApplication.getMyContext(), MoneyWebActivity.class);
                // Like the title tap, this passes a full URL constant to MoneyWebActivity and has
                // no login check.
                intentETC.putExtra("url", Urls.ETC);
                startActivity(intentETC);
                break;
            case R.id.ll_online:
                //在线客服
                if (userCount.equals("")){
                    new CustomIosDialog(getActivity()).setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }else{
                    Intent intent3 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                    // WebActivity addresses are built as the shared WEB_LOCATION base followed by
                    // a per-feature path constant.
                    intent3.putExtra("url", Urls.WEB_LOCATION + Urls.online);
                    startActivity(intent3);
                }
                break;
            case R.id.ll_drop_out:
                // Opens directly with no login check, as do the office, rent, renewal, withdrawal,
                // decoration and talent tiles.
                Intent intent8 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent8.putExtra("url", Urls.WEB_LOCATION + Urls.drop_out_apply);
                startActivity(intent8);
                break;
            case R.id.ll_in_apply:
                Intent intent7 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent7.putExtra("url", Urls.WEB_LOCATION + Urls.decoration_apply);
                startActivity(intent7);
                break;
            case R.id.ll_intout:
                //物品出入申请
                if (userCount.equals("")){
                    new CustomIosDialog(getActivity()).setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }else{
                    // The stored JSON is parsed only in this case and the visitor case, because
                    // only they need the enterprise status field.
                    LoginData user = (LoginData) JsonUtil.stringToObject(userCount, LoginData.class);
                    // Only the exact string "1" opens the page. Any other status shows a toast
                    // saying the feature is open only to enterprise administrators, and no page is
                    // opened.
                    if (user.getUserEnterpriseStatus().equals("1")) {
                        Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                        intent.putExtra("url", Urls.WEB_LOCATION + Urls.thingInOut);
                        startActivity(intent);
                    }else {
                        Tips.showToast(getActivity(),"该功能只对企业管理员开放");
                    }
                }
                break;

            case R.id.ll_office:
                //联合办公申请
                Intent intent9 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent9.putExtra("url", Urls.WEB_LOCATION + Urls.joint_office);
                startActivity(intent9);
                break;
            case R.id.ll_rent:
                //租赁申请
                Intent intent12 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent12.putExtra("url", Urls.WEB_LOCATION + Urls.hire);
                startActivity(intent12);
                break;
            case R.id.ll_visitor:
                //访客申请
                if (userCount.equals("")){
                    new CustomIosDialog(getActivity()).setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }else{
                    LoginData user = (LoginData) JsonUtil.stringToObject(userCount, LoginData.class);
                    // The status string is compared as text, so "1" passes and a value such as "0"
                    // shows the toast instead.
                    if (user.getUserEnterpriseStatus().equals("1")) {
                        Intent intent11 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                        intent11.putExtra("url", Urls.WEB_LOCATION + Urls.visitor_order);
                        startActivity(intent11);
                    }else {
                        Tips.showToast(getActivity(),"该功能只对企业管理员开放");
                    }
                }
                break;
            case R.id.ll_parking:
                //车位缴费
                if (userCount.equals("")){
                    new CustomIosDialog(getActivity()).setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }else{
                    Intent intent5 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                    intent5.putExtra("url", Urls.WEB_LOCATION + Urls.parking_pay);
                    startActivity(intent5);
                }
                break;
            case R.id.ll_parking_service:
                //停车服务
                if (userCount.equals("")){
                    new CustomIosDialog(getActivity()).setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }else{
                    Intent intent6 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                    intent6.putExtra("url", Urls.WEB_LOCATION + Urls.parking_service);
                    startActivity(intent6);
                }
                break;
            case R.id.ll_repeat_rent:
                //续租申请
                Intent intent2 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent2.putExtra("url", Urls.WEB_LOCATION + Urls.renewal_apply);
                startActivity(intent2);
                break;
            case R.id.ll_no_rent:
                //撤租申请
                Intent intent = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent.putExtra("url", Urls.WEB_LOCATION + Urls.withdrawal_apply);
                startActivity(intent);
                break;
            case R.id.ll_repair:
                //设备维修
                if (userCount.equals("")){
                    new CustomIosDialog(getActivity()).setMessage("系统检测到您还未登录，请先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent=new Intent(getActivity(), LoginSmsActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).createDialog().show();
                }else{
                    Intent intent1 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                    intent1.putExtra("url", Urls.WEB_LOCATION + Urls.repair);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_talents:
                //人才简历
                Intent intent10 = new Intent(MyApplication.getMyContext(), WebActivity.class);
                intent10.putExtra("url",Urls.WEB_LOCATION + Urls.talent);
                startActivity(intent10);
                break;
        }
    }
}
