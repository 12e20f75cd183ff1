/*
 * A full-width bottom sheet that lists ProjectEntity names and reports the one tapped. The caller
 * passes a context, an optional TextView and the list, sets the listener with setSelectListener,
 * then calls showAlertDialog, which inflates and shows the dialog before initView attaches the
 * adapter and click handler. Both the adapter and the click handler read the shared data list by
 * position, so the list must not change while the dialog is open. A tap closes the dialog, copies
 * the name into the TextView if one was given, and passes name and id to the listener.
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
import com.mivobex.qianhai.entity.ProjectEntity;

import java.util.List;

public class SelectProjectDialog {

    private Context mContext;
    private Dialog mDialog;
    private ListView lv_select_use;
    private MyAdapter myAdapter;
    private View rootView;
    private Button btn_ensure;
    private TextView tv_address;
    /**
     * Must be set through setSelectListener before any row is tapped, because onItemClick calls it
     * without a null check.
     */
    private OnProjectSelectListener listener;
    /**
     * Optional target for the chosen name; when null, the text copy is skipped.
     */
    private TextView textView;
    private List<ProjectEntity> data;

    public SelectProjectDialog(Context mContext, TextView textView, List<ProjectEntity> data){
        this.mContext = mContext;
        this.textView = textView;
        this.data = data;
    }

    public void showAlertDialog() {
        mDialog = new Dialog(mContext, R.style.Style_CustomIosDialog);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_use, null);
        mDialog.setContentView(rootView);

        Window dialogWindow = mDialog.getWindow();
        // The default display's width in pixels; the dialog takes all of it and sits at the
        // bottom.
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = width;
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
                // Position maps straight to the data index because the adapter shows data in list
                // order and uses the position as the row id.
                mDialog.dismiss();
                if (textView != null){
                    textView.setText(data.get(position).getName());
                }
                listener.selectProject(data.get(position).getName(),data.get(position).getId());
            }
        });
    }

    public void setSelectListener(OnProjectSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter over the shared data list: count and items come straight from it, and each row id
     * equals its position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused, so no row
            // ever keeps the text of another.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_use_list,null);

            TextView tvUse = (TextView) convertView.findViewById(R.id.tv_use);

            // If the row layout lacks tv_use, the row stays blank instead of failing.
            if (tvUse != null){
                tvUse.setText(data.get(position).getName());
            }
            return convertView;
        }

    }

    /**
     * Gets the tapped ProjectEntity's name and id.
     */
    public interface OnProjectSelectListener {
        void selectProject(String name,String id);
    }
}
