/*
 * Shows the values of a String-to-DictionaryEntity map as a list in a full-width bottom dialog and
 * reports the getCnTypeName text of the entry tapped. showAlertDialog shows the dialog, then
 * getDataList copies the map values into array, then initView sets the adapter. That order matters
 * because the adapter and the click handler both index array, which stays null until getDataList
 * runs. Rows follow the map's own iteration order, so a HashMap gives no set order while a
 * LinkedHashMap keeps insertion order. The flag picks which of the two listener callbacks a tap
 * reaches.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivobex.qianhai.R;
import com.mivobex.qianhai.entity.DictionaryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectUseDialog2 {

    private Context mContext;
    private Dialog mDialog;
    private ListView lv_select_use;
    private MyAdapter myAdapter;
    private View rootView;
    private Button btn_ensure;
    private TextView tv_address;
    private OnUseSelectListener listener;
    private TextView textView;
    private int flag;
    /**
     * Source entries; only the values are shown, and the keys are ignored.
     */
    private Map<String,DictionaryEntity> map;
    /**
     * Snapshot of the map values, rebuilt on each showAlertDialog; later map changes appear only
     * when the dialog is shown again.
     */
    private List<DictionaryEntity> array;

    public SelectUseDialog2(Context mContext, TextView textView, Map<String,DictionaryEntity> map,  int flag){
        this.mContext = mContext;
        this.textView = textView;
        this.flag = flag;
        this.map = map;
    }

    public void showAlertDialog() {
        mDialog = new Dialog(mContext, R.style.Style_CustomIosDialog);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_use, null);
        mDialog.setContentView(rootView);

        Window dialogWindow = mDialog.getWindow();
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = width;
        dialogWindow.setAttributes(lp);

        mDialog.show();
        // Must run before initView, or getCount would read a null array.
        getDataList();
        initView();

    }

    private void getDataList() {
        // A fresh list on each call, so showing the dialog twice does not add the entries twice.
        array = new ArrayList<DictionaryEntity>();

        // An empty map gives an empty list and a dialog with nothing to tap.
        for (Map.Entry<String, DictionaryEntity> entry : map.entrySet()) {
            DictionaryEntity mapValue = entry.getValue();
            array.add(mapValue);
        }
    }

    private void initView() {
        lv_select_use = (ListView) rootView.findViewById(R.id.lv_select_use);

        myAdapter = new MyAdapter();
        lv_select_use.setAdapter(myAdapter);

        lv_select_use.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                // The text is read once, so the TextView and the listener get the same string.
                String text = array.get(position).getCnTypeName();
                if (textView != null){
                    textView.setText(text);
                }
                // flag 0 is the price list, 1 the area list.
                if (flag == 0) {
                    listener.selectPriseText(text);
                } else {
                    // Every flag other than 0 lands here, so both 1 and any unexpected value reach
                    // selectAreaText.
                    listener.selectAreaText(text);
                }
            }
        });
    }

    public void setSelectListener(OnUseSelectListener listener) {
        this.listener = listener;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int position) {
            return array.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated per call; convertView is never reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_use_list,null);

            TextView tvUse = (TextView) convertView.findViewById(R.id.tv_use);

            if (tvUse != null){
                tvUse.setText(array.get(position).getCnTypeName());
            }
            return convertView;
        }

    }

    /**
     * Each callback gets the display text, not a position or the DictionaryEntity.
     */
    public interface OnUseSelectListener {
        void selectAreaText(String areaText);
        void selectPriseText(String priseText);
    }
}
