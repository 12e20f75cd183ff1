/*
 * Bottom-sheet dialog that offers two map apps for driving directions to one destination. The
 * constructor parses the JSON destination into a NavigationEntity and builds the views at once.
 * Tapping an option first checks that the app's package is installed. If it is, the dialog
 * launches the app with a deep-link URI and dismisses itself; if not, it shows a toast and stays
 * open. Baidu gets the coordinates as stored, while the Amap route first calls bd_decrypt, which
 * writes gg_lat and gg_lon for goToGaode to read.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivobex.qianhai.R;
import com.mivobex.qianhai.entity.NavigationEntity;
import com.mivobex.qianhai.utils.AppUtil;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;

/**
 * 导航选择的Dialog
 */
public class BottomNavigationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tv_baidu;

    private TextView tv_gaode;
    /**
     * Written only by bd_decrypt and read right after by goToGaode; they stay null until the first
     * Amap tap.
     */
    private Double gg_lon,gg_lat;
    private NavigationEntity navigationEntity;


    public BottomNavigationDialog(Context context,String navigationEntityStr) {
        super(context, R.style.BottomDialog);
        this.context = context;
        // Parsed once; every tap takes its latitude, longitude and destination name from this
        // object.
        navigationEntity= (NavigationEntity) JsonUtil.stringToObject(navigationEntityStr,NavigationEntity.class);
        init();
    }


    /**
     * Back dismisses the dialog; other keys (volume and the like) are handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //设置dialog的弹出位置
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_navigation, null);
        setContentView(view);
        // The view was inflated with a null root, so it has layout params only now that
        // setContentView has attached it; its width is then set to the full screen width in
        // pixels.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Touching outside the sheet dismisses it, and the back key dismisses it through
        // onKeyDown.
        this.setCanceledOnTouchOutside(true);

        window.setWindowAnimations(R.style.BottomDialog_Animation);
        tv_baidu = (TextView) view.findViewById(R.id.tv_baidu);
        tv_gaode = (TextView) view.findViewById(R.id.tv_gaode);
        tv_gaode.setOnClickListener(this);
        tv_baidu.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_baidu:
                boolean b = AppUtil.isInstalled(context, "com.baidu.BaiduMap");
                if (b) {
                    Intent intent = new Intent();
                    // Latitude comes before longitude and the name is not URL-encoded, so a name
                    // containing & or | changes how the URI is read.
                    intent.setData(Uri
                            .parse("baidumap://map/direction?destination=latlng:"
                                    + navigationEntity.getLat() + ","
                                    + navigationEntity.getLng() + "|name:"
                                    + navigationEntity.getPosition() + "&mode=driving"
                                    + ";package=com.baidu.BaiduMap;end"));
                    context.startActivity(intent);
                   dismiss();
                } else {
                    Tips.showToast(context,"请先安装百度地图");
                }
                break;
            case R.id.tv_gaode:
                boolean a = AppUtil.isInstalled(context, "com.autonavi.minimap");
                if (a) {
                    goToGaode(navigationEntity.getLat(),navigationEntity.getLng(),navigationEntity.getPosition());
                   dismiss();
                } else {
                    Tips.showToast(context,"请先安装高德地图");
                }
                break;
        }
    }

    private void goToGaode(String pLATITUDE,String pLONGITUDE,String tName){
        // The lat and lng strings must be decimal numbers; otherwise parseDouble throws before any
        // intent is built.
        bd_decrypt(Double.parseDouble(pLATITUDE),Double.parseDouble(pLONGITUDE));
        StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("amap")
                .append("&dlat=").append(gg_lat)
                .append("&dlon=").append(gg_lon)
                .append("&dname=").append(tName)
                .append("&dev=").append(0)
                .append("&t=").append(0);
        // Uses the converted gg_lat and gg_lon, not the raw entity values that the Baidu branch
        // sends.
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        // Pinning the package sends the intent straight to Amap, with no app chooser.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 百度地图点转高德地图
     */
    void bd_decrypt(double bd_lat, double bd_lon) {
        // Shifts the point by fixed offsets, turns it into a radius z and an angle theta, applies
        // small sine and cosine corrections to each, and then converts back to x and y, storing
        // the results in gg_lon and gg_lat rather than returning them.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
    }

}
