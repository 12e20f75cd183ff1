/*
 * A centered dialog that lists a string array, with an int flag deciding which listener callback a
 * tap fires. The caller passes a context, an optional TextView, the items and the flag, sets the
 * listener, then calls showAlertDialog, which sizes the window to 90 percent of the screen width,
 * shows it and wires up the list. The adapter and the click handler index the same items array, so
 * a row position is also the array index passed to the listener.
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

public class SelectUseDialog {

    private Context mContext;
    private Dialog mDialog;
    private ListView lv_select_use;
    private MyAdapter myAdapter;
    private View rootView;
    private Button btn_ensure;
    private TextView tv_address;
    private OnUseSelectListener listener;
    private TextView textView;
    /**
     * 0 sends taps to selectUseText and 1 to selectPriseText; any other value calls neither, but
     * the tap still closes the dialog and updates the TextView.
     */
    private int flag;
    private String[] items;

    public SelectUseDialog(Context mContext, TextView textView, String[] items, int flag){
        this.mContext = mContext;
        this.textView = textView;
        this.items = items;
        this.flag = flag;
    }

    public void showAlertDialog() {
        mDialog = new Dialog(mContext, R.style.Style_CustomIosDialog);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_use, null);
        mDialog.setContentView(rootView);

        Window dialogWindow = mDialog.getWindow();
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // For example, a 1080-pixel screen gives (int)(1080 * 0.9) = 972 pixels; the cast drops
        // any fraction.
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);

        mDialog.show();
        initView();

    }

    private void initView() {
        lv_select_use = (ListView) rootView.findViewById(R.id.lv_select_use);

        myAdapter = new MyAdapter();
        lv_select_use.setAdapter(myAdapter);

        lv_select_use.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss and must already be set, since it is called
                // without a null check when flag is 0 or 1.
                if (flag == 0){
                    listener.selectUseText(position);
                }else if (flag == 1) {
                    listener.selectPriseText(position);
                }
                mDialog.dismiss();
                if (textView != null){
                    // items[position] is the same string that row showed.
                    textView.setText(items[position]);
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
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored and a row is inflated on each call, so recycled rows never
            // carry stale text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_use_list,null);

            TextView tvUse = (TextView) convertView.findViewById(R.id.tv_use);

            if (tvUse != null){
                tvUse.setText(items[position]);
            }
            return convertView;
        }

    }

    /**
     * Callbacks get only the row position; the caller maps it back to its own copy of the items.
     */
    public interface OnUseSelectListener {
        void selectUseText(int position);
        void selectPriseText(int position);
    }
}
