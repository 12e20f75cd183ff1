/*
 * Filter sheet built around a plain Dialog rather than a Dialog subclass. The constructor only
 * stores three maps. showAlertDialog builds and shows a new bottom, full-width Dialog on each
 * call, then initView fills three RadioGroups with one styled button per map entry. The confirm
 * button collects the checked choice in each group and reports it through OnMoreSelectListener,
 * while the reset button only reports a reset; both then dismiss. setSelectMoreListener must be
 * called before either button is tapped, since both use listener without a null check.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivobex.qianhai.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreDialog implements View.OnClickListener {
    private List<RadioButton> useButtons,floorButtons,decorationButtons;
    private Button btn_ensure,btn_reset;
    private RadioGroup rg_floor,rg_use,rg_decoration;
    private Context mContext;
    private Dialog mDialog;
    private View rootView;
    private OnMoreSelectListener listener;
    private TextView tv_address;
    /**
     * Each value must be a JSONObject with a cnTypeName string, which becomes the button label;
     * the keys are only printed.
     */
    private Map<String,Object> floorMap;
    private Map<String,Object> useMap;
    private Map<String,Object> decorationMap;

    public MoreDialog(Context context, Map<String,Object> floorMap,Map<String,Object> useMap,Map<String,Object> decorationMap) {
        this.mContext = context;
        this.floorMap = floorMap;
        this.useMap = useMap;
        this.decorationMap = decorationMap;
    }

    public void showAlertDialog() {
        // A new Dialog and new views are created on each call, so no check state carries over from
        // an earlier showing.
        mDialog = new Dialog(mContext,R.style.Style_CustomIosDialog);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.task_detail_popupwindow, null);
        mDialog.setContentView(rootView);
        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The full display width in pixels; the window is stretched to it and pinned to the
        // bottom.
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        p.width = width;
        dialogWindow.setAttributes(p);
        mDialog.show();
        // initView runs after show() but reads from rootView, which already holds the inflated
        // views.
        initView();
    }

    private void initView() {
        btn_ensure = (Button) rootView.findViewById(R.id.btn_investment_insure);
        btn_ensure.setOnClickListener(this);
        btn_reset = (Button) rootView.findViewById(R.id.btn_investment_reset);
        btn_reset.setOnClickListener(this);
        rg_floor = (RadioGroup) rootView.findViewById(R.id.rg_floor);
        rg_use = (RadioGroup) rootView.findViewById(R.id.rg_use);
        rg_decoration = (RadioGroup) rootView.findViewById(R.id.rg_decoration);
        // The lists are rebuilt on every showing, so their indexes always match the buttons of the
        // current dialog.
        useButtons = new ArrayList<>();
        floorButtons = new ArrayList<>();
        decorationButtons = new ArrayList<>();
        //楼层
        Iterator<Map.Entry<String, Object>> IT = floorMap.entrySet().iterator();
        while(IT.hasNext())
        {
            Map.Entry<String, Object> entry = IT.next();
            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            // A value that is not a JSONObject throws ClassCastException here, outside the try,
            // and stops the rest of initView.
            JSONObject jsonObject = (JSONObject) entry.getValue();
            // If cnTypeName is missing, the JSONException is caught after the button was created
            // but before it was added, so that entry gets no button and later buttons move up one
            // index.
            try {
                RadioButton radioButton = new RadioButton(mContext);
                RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // The margins and padding are raw pixels, while setTextSize(15) is in scaled
                // pixels.
                rl.setMargins(10, 0, 0, 0);
                radioButton.setLayoutParams(rl);
                radioButton.setPadding(20, 10, 20, 10);
                radioButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_invest_more));
                // Removing the radio circle leaves the selector_invest_more background as the only
                // sign of the checked state.
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setText(jsonObject.getString("cnTypeName"));
                radioButton.setTextColor(mContext.getResources().getColor(R.color.investment_pop_text));
                radioButton.setTextSize(15);
                floorButtons.add(radioButton);
                rg_floor.addView(radioButton);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //用途
        Iterator<Map.Entry<String, Object>> ITuse = useMap.entrySet().iterator();
        while(ITuse.hasNext())
        {
            Map.Entry<String, Object> entry = ITuse.next();
            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            JSONObject jsonObject = (JSONObject) entry.getValue();
            try {
                RadioButton radioButton = new RadioButton(mContext);
                RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rl.setMargins(10, 0, 0, 0);
                radioButton.setLayoutParams(rl);
                radioButton.setPadding(20, 10, 20, 10);
                radioButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_invest_more));
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setText(jsonObject.getString("cnTypeName"));
                radioButton.setTextColor(mContext.getResources().getColor(R.color.investment_pop_text));
                radioButton.setTextSize(15);
                useButtons.add(radioButton);
                rg_use.addView(radioButton);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //装修
        Iterator<Map.Entry<String, Object>> ITdecoration = decorationMap.entrySet().iterator();
        while(ITdecoration.hasNext())
        {
            Map.Entry<String, Object> entry = ITdecoration.next();
            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            JSONObject jsonObject = (JSONObject) entry.getValue();
            try {
                RadioButton radioButton = new RadioButton(mContext);
                RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rl.setMargins(10, 0, 0, 0);
                radioButton.setLayoutParams(rl);
                radioButton.setPadding(20, 10, 20, 10);
                radioButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_invest_more));
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setText(jsonObject.getString("cnTypeName"));
                radioButton.setTextColor(mContext.getResources().getColor(R.color.investment_pop_text));
                radioButton.setTextSize(15);
                decorationButtons.add(radioButton);
                rg_decoration.addView(radioButton);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_investment_insure: //确定
                // An empty string is what the listener receives for a group in which nothing is
                // checked.
                String useText = "";
                String floorText = "";
                String decorationText = "";
                for (int i = 0; i < useButtons.size(); i++) {
                    if (useButtons.get(i).isChecked()) {
                        // Use and decoration are reported as 1-based positions, so checking the
                        // third use button gives "3"; if several were checked, the last one would
                        // win.
                        useText = String.valueOf(i+1);
                    }
                }
                for (int i = 0; i < floorButtons.size(); i++) {
                    if (floorButtons.get(i).isChecked()) {
                        // Floor is reported as the button's label text, not as a position.
                        floorText = floorButtons.get(i).getText().toString();
                    }
                }
                for (int i = 0; i < decorationButtons.size(); i++) {
                    if (decorationButtons.get(i).isChecked()) {
                        decorationText = String.valueOf(i+1);
                    }
                }
                listener.selectMoreText(useText,floorText, decorationText);
                mDialog.dismiss();
                break;
            case R.id.btn_investment_reset: //重置
                // Reset does not uncheck anything itself; the checks vanish anyway because the
                // next showAlertDialog builds new buttons.
                listener.selectReset();
                mDialog.dismiss();
                break;
        }
    }


    public void setSelectMoreListener(OnMoreSelectListener l) {
        this.listener = l;
    }

    public interface OnMoreSelectListener {
        void selectMoreText(String purpose, String floor, String decoration);
        void selectReset();
    }
}
